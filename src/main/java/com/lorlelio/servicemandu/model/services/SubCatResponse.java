/*
 * Gson reads a reply's code and message, and its details array, into a list of SubCatModel.
 */
package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubCatResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public ArrayList<SubCatModel> details;
}
