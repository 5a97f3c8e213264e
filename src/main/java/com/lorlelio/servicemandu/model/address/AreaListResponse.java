/*
 * Gson reads a reply's code and message, and its details array, into a list of AreaModel.
 */
package com.lorlelio.servicemandu.model.address;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AreaListResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public ArrayList<AreaModel> details;
}
