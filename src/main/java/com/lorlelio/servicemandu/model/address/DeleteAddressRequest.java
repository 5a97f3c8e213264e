/*
 * Names one address by its long id, together with the session id, for Gson to send as addressId
 * and sessionId.
 */
package com.lorlelio.servicemandu.model.address;

import com.google.gson.annotations.SerializedName;

public class DeleteAddressRequest {
    @SerializedName("addressId")
    public long addressId;
    @SerializedName("sessionId")
    public String sessionId;

    public DeleteAddressRequest(long addressId, String sessionId) {
        this.addressId = addressId;
        this.sessionId = sessionId;
    }
}
