/*
 * Login request body with a username, password, device id and gcm id. Gson serializes each one
 * under the matching key, and the constructor takes all four strings in that order.
 */
package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("gcmId")
    public String gcmId;

    public LoginRequest(String username, String password, String deviceId, String gcmId) {
        this.username = username;
        this.password = password;
        this.deviceId = deviceId;
        this.gcmId = gcmId;
    }
}
