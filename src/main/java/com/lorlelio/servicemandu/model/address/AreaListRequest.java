/*
 * Holds a city id and a session id that Gson sends as the JSON fields cityId and sessionId.
 */
package com.lorlelio.servicemandu.model.address;

import com.google.gson.annotations.SerializedName;

public class AreaListRequest {
    @SerializedName("cityId")
    public int cityId;
    @SerializedName("sessionId")
    public String sessionId;

    public AreaListRequest(int cityId, String sessionId) {
        this.cityId = cityId;
        this.sessionId = sessionId;
    }
}
