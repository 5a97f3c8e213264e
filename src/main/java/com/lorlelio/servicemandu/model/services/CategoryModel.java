/*
 * Gson fills a category's id, name, description and image. A static list shared by the app holds
 * the categories; get creates an empty one when none is set, so it never returns null. set
 * replaces the list, and setting null makes the next get start a new empty list.
 */
package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryModel {
    private static volatile ArrayList<CategoryModel> serviceListUniqueI;

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("image")
    public String image;

    public static ArrayList<CategoryModel> getServiceListUniqueI() {
        if (serviceListUniqueI == null) {
            serviceListUniqueI = new ArrayList<>();
        }
        return serviceListUniqueI;
    }

    public static void setServiceListUniqueI(ArrayList<CategoryModel> serviceListUniqueI) {
        CategoryModel.serviceListUniqueI = serviceListUniqueI;
    }
}
