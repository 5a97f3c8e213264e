/*
 * Request body with one string value.
 */
package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

public class LoginReq2 {
    /**
     * The Java field is named username, but Gson reads and writes it under the JSON key mobile.
     */
    @SerializedName("mobile")
    public String username;

    public LoginReq2(String username) {
        this.username = username;
    }
}
