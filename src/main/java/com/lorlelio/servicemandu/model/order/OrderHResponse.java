/*
 * Receives a code, a message and a details list of OrderHistoryModel entries, which Gson fills
 * through the implicit no-argument constructor; details stays null when the JSON lacks it.
 */
package com.lorlelio.servicemandu.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderHResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public ArrayList<OrderHistoryModel> details;

}
