/*
 * Holds a session id and a page number that Gson sends as the JSON fields sessionId and page.
 */
package com.lorlelio.servicemandu.model.order;

import com.google.gson.annotations.SerializedName;

public class OrderHRequest {
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("page")
    public int page;
    public OrderHRequest(String sessionId,int page){
        this.sessionId=sessionId;
        this.page=page;
    }
}
