package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Password-change request body with the current password, the new password, its confirmation and
 * the session id. Gson writes each value under the key of the same name.
 */
public class ChangePasswordRequest {

    @SerializedName("password")
    public String password;
    @SerializedName("newPassword")
    public String newPassword;
    @SerializedName("confirmPassword")
    public String confirmPassword;
    @SerializedName("sessionId")
    public String sessionId;

    /**
     * All four parameters are strings in the same order as the fields, so swapped arguments still
     * compile.
     */
    public ChangePasswordRequest(String password, String newPassword, String confirmPassword, String sessionId) {
        this.password = password;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.sessionId = sessionId;
    }
}
