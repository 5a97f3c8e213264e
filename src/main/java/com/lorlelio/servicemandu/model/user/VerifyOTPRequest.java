/*
 * Request body with a username, password, device id and gcm id. It has the same fields and JSON
 * keys as LoginRequest and is serialized by Gson.
 */
package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

public class VerifyOTPRequest {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("gcmId")
    public String gcmId;

    public VerifyOTPRequest(String username, String password, String deviceId, String gcmId) {
        this.username = username;
        this.password = password;
        this.deviceId = deviceId;
        this.gcmId = gcmId;
    }
}
