/*
 * Holds one past order: its order date, time and placement date, order id, service id and name,
 * description, status and any rejection reason, all mapped by Gson. A static list shared across
 * the process keeps these entries; the getter builds an empty list on its first call, and the
 * setter replaces the list whole.
 */
package com.lorlelio.servicemandu.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderHistoryModel {
    @SerializedName("orderDate")
    public String orderDate;
    @SerializedName("orderTime")
    public String orderTime;
    @SerializedName("placeOrderDate")
    public String placeOrderDate;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("serviceId")
    public int serviceId;
    @SerializedName("service")
    public String service;
    @SerializedName("description")
    public String description;
    @SerializedName("status")
    public String status;
    @SerializedName("rejectionReason")
    public String rejectionReason;


    /**
     * Static, so Gson leaves it out of each order's JSON by default.
     */
    private static volatile ArrayList<OrderHistoryModel> orderHistoryUniqueInstance;

    public static ArrayList<OrderHistoryModel> getOrderHistoryUniqueInstance() {
        if(orderHistoryUniqueInstance==null){
            orderHistoryUniqueInstance=new ArrayList<>();
        }
        return orderHistoryUniqueInstance;
    }

    public static void setOrderHistoryUniqueInstance(ArrayList<OrderHistoryModel> orderHistoryUniqueInstance) {
        OrderHistoryModel.orderHistoryUniqueInstance = orderHistoryUniqueInstance;
    }
}
