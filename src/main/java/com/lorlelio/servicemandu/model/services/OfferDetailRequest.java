/*
 * Request body that carries a session id and an offer id, both strings, serialized by Gson under
 * the keys sessionId and offerId.
 */
package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

public class OfferDetailRequest {
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("offerId")
    public String offerId;

    public OfferDetailRequest(String sessionId, String offerId) {
        this.sessionId = sessionId;
        this.offerId = offerId;
    }
}
