/*
 * Gson-serialized request body that pairs a session id with an integer service type id, written
 * under the JSON keys sessionId and serviceTypeId.
 */
package com.lorlelio.servicemandu.model.price;

import com.google.gson.annotations.SerializedName;

public class PriceRequest {
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("serviceTypeId")
    public int serviceTypeId;

    public PriceRequest(String sessionId, int serviceTypeId) {
        this.sessionId = sessionId;
        this.serviceTypeId = serviceTypeId;
    }
}
