/*
 * Gson-mapped sub-category entry with an id, name, image, price, price type and special
 * requirement. A static list of these entries is shared across the process, and the getter and
 * setter below expose it.
 */
package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubCatModel {
    private static volatile ArrayList<SubCatModel> subCatModelArrayList;

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public String image;
    /**
     * Price is a boxed Long, so it can be null when the JSON has no price; assigning it to a
     * primitive long in that case would throw a NullPointerException.
     */
    @SerializedName("price")
    public Long price;
    @SerializedName("priceType")
    public String priceType;
    @SerializedName("specialRequirement")
    public String specialRequirement;

    /**
     * Does not set specialRequirement, so objects built through this constructor keep it null.
     */
    public SubCatModel(int id, String name,  String image, Long price, String priceType) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.price = price;
        this.priceType = priceType;
    }

    /**
     * Creates the list lazily, so the first caller gets an empty list rather than null.
     */
    public static ArrayList<SubCatModel> getSubCatModelArrayList() {
        if (subCatModelArrayList == null) {
            subCatModelArrayList = new ArrayList<>();
        }
        return subCatModelArrayList;
    }

    public static void setSubCatModelArrayList(ArrayList<SubCatModel> subCatModelArrayList) {
        SubCatModel.subCatModelArrayList = subCatModelArrayList;
    }
}
