/*
 * Gson fills an offer's id, title, date and image. A static list shared by the app holds the
 * offers; get creates an empty list when none is set, and set replaces it. HomeOfferPAdapter's
 * page positions index this list.
 */
package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OfferModel {
    private static volatile ArrayList<OfferModel> offerListUniqueI;

    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("date")
    public String date;
    @SerializedName("image")
    public String image;

    public static ArrayList<OfferModel> getOfferListUniqueI() {
        if (offerListUniqueI == null) {
            offerListUniqueI = new ArrayList<>();
        }
        return offerListUniqueI;
    }

    public static void setOfferListUniqueI(ArrayList<OfferModel> offerListUniqueI) {
        OfferModel.offerListUniqueI = offerListUniqueI;
    }
}
