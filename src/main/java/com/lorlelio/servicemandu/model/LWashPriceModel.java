/*
 * Holds one priced entry with its id, name and price text, and optionally the name of its
 * category.
 */
package com.lorlelio.servicemandu.model;

public class LWashPriceModel {
    public String name;
    public String price;
    public long priceId;
    public String catName;

    public LWashPriceModel(long priceId, String name, String price) {
        this.priceId = priceId;
        this.name = name;
        this.price = price;
    }

    /**
     * Use this form when the entry must carry its category name; the three-argument form leaves
     * catName null.
     */
    public LWashPriceModel(long priceId, String name, String price, String catName) {
        this.priceId = priceId;
        this.name = name;
        this.price = price;
        this.catName = catName;
    }
}
