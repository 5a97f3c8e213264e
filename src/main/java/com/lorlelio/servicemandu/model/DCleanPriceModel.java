/*
 * A plain holder for one priced item: a numeric id, a display name and a price kept as text.
 */
package com.lorlelio.servicemandu.model;

public class DCleanPriceModel {

    public String price;
    public String name;
    public long priceId;
    public DCleanPriceModel(long priceId, String name, String price) {

        this.price=price;
        this.name=name;
        this.priceId=priceId;
    }

}
