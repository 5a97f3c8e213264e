/*
 * Gson reads a reply's code, message and details into public fields; details here is one string.
 */
package com.lorlelio.servicemandu.model;

import com.google.gson.annotations.SerializedName;

public class TermsAndConditionsResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public String details;
}
