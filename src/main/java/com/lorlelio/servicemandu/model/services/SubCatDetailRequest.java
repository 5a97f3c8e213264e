/*
 * Request body that pairs a session id with an integer service id, serialized by Gson as sessionId
 * and serviceId.
 */
package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

public class SubCatDetailRequest {
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("serviceId")
    public int serviceId;

    public SubCatDetailRequest(String sessionId, int serviceId) {
        this.sessionId = sessionId;
        this.serviceId = serviceId;
    }
}
