/*
 * Holds a code and message pair that Gson maps to and from the JSON fields code and message.
 */
package com.lorlelio.servicemandu.model;

import com.google.gson.annotations.SerializedName;

public class BasicAPIResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    public BasicAPIResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
