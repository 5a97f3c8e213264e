/*
 * Holds one notification's title, message, type and date, all as text mapped by Gson. A static
 * list shared across the process keeps NotificationModel entries; it is created empty on the first
 * get call and replaced whole by set.
 */
package com.lorlelio.servicemandu.model.notification;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationModel {
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    @SerializedName("notificationType")
    public String notificationType;
    @SerializedName("date")
    public String date;

    public NotificationModel(String title,String message,String notificationType,String date){
        this.title=title;
        this.message=message;
        this.notificationType=notificationType;
        this.date=date;
    }


    /**
     * Static, so Gson skips it by default; volatile, so a list set on one thread is visible to
     * readers on others.
     */
    private static volatile ArrayList<NotificationModel> notificationUniqueI;

    public static ArrayList<NotificationModel> getNotificationUniqueI() {
        if(notificationUniqueI==null)
        {
            notificationUniqueI=new ArrayList<>();
        }
        return notificationUniqueI;
    }

    public static void setNotificationUniqueI(ArrayList<NotificationModel> notificationUniqueI) {
        NotificationModel.notificationUniqueI = notificationUniqueI;
    }
}
