/*
 * Gson reads a reply's code and message, and its details array, into a list of DryCleanPriceModel
 * entries.
 */
package com.lorlelio.servicemandu.model.price.dryclean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DryCleanPriceResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public ArrayList<DryCleanPriceModel> details;
}
