/*
 * Pairs an untyped data object and a text label with an int type, where the constants give OFFER
 * as 0 and SERVICE as 1; any int is accepted.
 */
package com.lorlelio.servicemandu.model;

public class HomeDataTypeModel {
    public static final int OFFER = 0;
    public static final int SERVICE = 1;
    public int type;
    public Object data;
    public String text;

    public HomeDataTypeModel(int type, String text, Object data) {
        this.type = type;
        this.data = data;
        this.text = text;
    }
}
