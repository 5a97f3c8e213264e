/*
 * Gson reads a reply's code and message, and its details object, into one SubCatDetail.
 */
package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

public class SubCatDetailResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public SubCatDetail details;
}
