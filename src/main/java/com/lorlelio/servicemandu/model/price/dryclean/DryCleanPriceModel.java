/*
 * Gson-mapped name and price pair, with both values kept as strings. A static list of these
 * entries is held for the whole process, and callers read it through the getter or swap it out
 * through the setter.
 */
package com.lorlelio.servicemandu.model.price.dryclean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DryCleanPriceModel {

    private static volatile ArrayList<DryCleanPriceModel> DCleanPriceListUniqueI;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;

    public DryCleanPriceModel(String name, String price) {

        this.name = name;
        this.price = price;
    }

    /**
     * Creates an empty list on the first call. A caller gets null only if it reads the field
     * directly; if the setter stored null, the next call here replaces it with a fresh empty list.
     */
    public static ArrayList<DryCleanPriceModel> getDCleanPriceListUniqueI() {
        if (DCleanPriceListUniqueI == null) {
            DCleanPriceListUniqueI = new ArrayList<>();
        }
        return DCleanPriceListUniqueI;
    }

    public static void setDCleanPriceListUniqueI(ArrayList<DryCleanPriceModel> DCleanPriceListUniqueI) {
        DryCleanPriceModel.DCleanPriceListUniqueI = DCleanPriceListUniqueI;
    }
}
