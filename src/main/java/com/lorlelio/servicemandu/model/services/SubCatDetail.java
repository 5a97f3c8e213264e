/*
 * Gson target for a category name and its description; it declares no constructor, so only the
 * implicit no-argument one exists.
 */
package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

public class SubCatDetail {
    @SerializedName("categoryName")
    public String categoryName;
    @SerializedName("description")
    public String description;

}
