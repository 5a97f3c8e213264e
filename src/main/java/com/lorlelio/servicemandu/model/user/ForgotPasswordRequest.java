package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that holds only a username, serialized by Gson under the key username.
 */
public class ForgotPasswordRequest {
    @SerializedName("username")
    public String username;

    public ForgotPasswordRequest(String username) {
        this.username = username;
    }
}
