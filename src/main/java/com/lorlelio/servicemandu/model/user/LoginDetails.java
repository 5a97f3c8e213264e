package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped holder for a single session id field.
 */
public class LoginDetails {
    @SerializedName("sessionId")
    public String sessionId;
}
