/*
 * Gson reads a reply's code, message and details; details here is a single string.
 */
package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

public class OfferDetailResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public String details;
}
