/*
 * Holds the session id and the order id, kept as a string, that Gson sends as sessionId and
 * orderId.
 */
package com.lorlelio.servicemandu.model.order;

import com.google.gson.annotations.SerializedName;

public class CancelOrderRequest {
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("orderId")
    public String orderId;


    public CancelOrderRequest(String sessionId,String orderId){
        this.sessionId=sessionId;
        this.orderId=orderId;
    }
}
