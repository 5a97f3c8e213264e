/*
 * One name and price pair, both strings, that appears in the subcat list of an LWashPriceDetail
 * category.
 */
package com.lorlelio.servicemandu.model.price.laundrywash;

import com.google.gson.annotations.SerializedName;

public class LWashSubCat {
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;

    public LWashSubCat(String name, String price) {

        this.name = name;
        this.price = price;
    }

}
