/*
 * Wraps a single session id so Gson can send it as the JSON field sessionId.
 */
package com.lorlelio.servicemandu.model;

import com.google.gson.annotations.SerializedName;

public class BasicAPIRequest {
    @SerializedName("sessionId")
    public String sessionId;

    public BasicAPIRequest(String sessionId) {
        this.sessionId = sessionId;
    }
}
