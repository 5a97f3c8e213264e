/*
 * Groups a list of LWashPriceModel entries under one category id and name. The list reference is
 * stored as given, so later changes to that list show through here.
 */
package com.lorlelio.servicemandu.model;

import java.util.ArrayList;

public class LWashCategoryModel {
    public String categoryName;
    public long categoryId;
    public ArrayList<LWashPriceModel> priceModel;

    public LWashCategoryModel(long categoryId, String categoryName, ArrayList<LWashPriceModel> priceModel) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.priceModel = priceModel;
    }
}
