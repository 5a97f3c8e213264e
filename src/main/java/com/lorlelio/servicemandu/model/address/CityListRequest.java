/*
 * Holds a region id and a session id that Gson sends as the JSON fields regionId and sessionId.
 */
package com.lorlelio.servicemandu.model.address;

import com.google.gson.annotations.SerializedName;

public class CityListRequest {
    @SerializedName("regionId")
    public int regionId;
    @SerializedName("sessionId")
    public String sessionId;

    public CityListRequest(int regionId, String sessionId) {
        this.regionId = regionId;
        this.sessionId = sessionId;
    }
}
