/*
 * Holds one date entry split into day, date and month text, a separate value string, and whether
 * the entry is selected.
 */
package com.lorlelio.servicemandu.model.order;

public class OrderDateModel {
    public String day;
    public String date;
    public String month;
    public String value;
    public boolean isSelected;

    public OrderDateModel(String day, String date, String month,String value, boolean isSelected) {
        this.day = day;
        this.date = date;
        this.month = month;
        this.value=value;
        this.isSelected = isSelected;
    }
}
