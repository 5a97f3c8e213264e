/*
 * Gson reads a reply's code and message, and its details array, into a list of NotificationModel.
 */
package com.lorlelio.servicemandu.model.notification;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public ArrayList<NotificationModel> details;
}
