/*
 * Gson reads a reply's code and message, and its details array, into a list of LWashPriceDetail
 * entries.
 */
package com.lorlelio.servicemandu.model.price.laundrywash;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LWashPriceResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public ArrayList<LWashPriceDetail> details;
}
