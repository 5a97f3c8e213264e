/*
 * Registration request body with a name, email, mobile number, password, type, device id and gcm
 * id. All seven are strings, and Gson writes each under its own JSON key.
 */
package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {

    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("password")
    public String password;
    @SerializedName("type")
    public String type;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("gcmId")
    public String gcmId;

    /**
     * The parameters follow field order, and all seven are strings, so swapping two arguments
     * still compiles and sends the values under the wrong keys.
     */
    public RegisterRequest(String name, String email, String mobileNo, String password, String type, String deviceId, String gcmId) {
        this.name = name;
        this.email = email;
        this.mobileNo = mobileNo;
        this.password = password;
        this.type = type;
        this.deviceId = deviceId;
        this.gcmId = gcmId;
    }
}
