/*
 * Gson reads a reply's code and message, and its details object, into one UserModel.
 */
package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

public class UserDetailResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public UserModel details;
}
