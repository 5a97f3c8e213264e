/*
 * Social-login request body with a name, email, mobile number, image, login type, login id, device
 * id and gcm id. All eight are strings, and Gson serializes each under the key of the same name.
 */
package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

public class SocialLoginRequest {
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("image")
    public String image;
    @SerializedName("loginType")
    public String loginType;
    @SerializedName("loginId")
    public String loginId;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("gcmId")
    public String gcmId;

    /**
     * The eight string parameters map to fields in the order shown, so a misordered call still
     * compiles and puts values under the wrong JSON keys.
     */
    public SocialLoginRequest(String name, String email, String mobileNo, String image,
                              String loginType, String loginId, String deviceId, String gcmId) {
        this.name = name;
        this.email = email;
        this.mobileNo = mobileNo;
        this.image = image;
        this.loginType = loginType;
        this.loginId = loginId;
        this.deviceId = deviceId;
        this.gcmId = gcmId;
    }

}
