/*
 * Gson-mapped price category that holds a name under the key cat and its LWashSubCat entries under
 * subcat. A static list of these categories is shared across the process through the getter and
 * setter below.
 */
package com.lorlelio.servicemandu.model.price.laundrywash;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LWashPriceDetail {
    private static volatile ArrayList<LWashPriceDetail> LWashPriceListUniqueI;
    @SerializedName("cat")
    public String cat;
    @SerializedName("subcat")
    public ArrayList<LWashSubCat> subcat;

    public LWashPriceDetail(String cat, ArrayList<LWashSubCat> subcat) {
        this.cat = cat;
        this.subcat = subcat;
    }

    /**
     * Builds an empty list when none is stored, including after setLWashPriceListUniqueI(null), so
     * callers can add to or iterate the result without a null check.
     */
    public static ArrayList<LWashPriceDetail> getLWashPriceListUniqueI() {
        if (LWashPriceListUniqueI == null) {
            LWashPriceListUniqueI = new ArrayList<>();
        }
        return LWashPriceListUniqueI;
    }

    public static void setLWashPriceListUniqueI(ArrayList<LWashPriceDetail> LWashPriceListUniqueI) {
        LWashPriceDetail.LWashPriceListUniqueI = LWashPriceListUniqueI;
    }
}
