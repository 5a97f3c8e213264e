/*
 * Gson-mapped user profile with an id, contact details, login type, image, a registration flag and
 * a session id. Two static slots sit beside it: one shared current user and one terms string. Each
 * getter fills its slot lazily when it is empty, and each setter replaces the slot.
 */
package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

public class UserModel {
    private static volatile UserModel userUniqueI;
    private static volatile String appTncI;

    @SerializedName("userId")
    public long userId;
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("loginType")
    public String loginType;
    @SerializedName("image")
    public String image;
    @SerializedName("fullyRegistered")
    public boolean fullyRegistered;
    @SerializedName("sessionId")
    public String sessionId;

    /**
     * If no user was set, this stores and returns a blank UserModel with default values, meaning
     * userId 0, null strings and fullyRegistered false, so callers never receive null.
     */
    public static UserModel getUserUniqueI() {
        if (userUniqueI == null) {
            userUniqueI = new UserModel();
        }
        return userUniqueI;
    }

    public static void setUserUniqueI(UserModel userUniqueI) {
        UserModel.userUniqueI = userUniqueI;
    }

    /**
     * Falls back to an empty string instead of null, so callers can call string methods on the
     * result directly.
     */
    public static String getAppTncI() {
        if (appTncI == null) {
            appTncI = "";
        }
        return appTncI;
    }

    public static void setAppTncI(String appTncI) {
        UserModel.appTncI = appTncI;
    }
}
