package com.lorlelio.servicemandu.model.services;

import com.google.gson.annotations.SerializedName;

/**
 * Request body with a session id and a category id. The category id is a long here, while the
 * other requests use int ids.
 */
public class SubCategoryRequest {
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("categoryId")
    public long categoryId;

    public SubCategoryRequest(String sessionId, long categoryId) {
        this.sessionId = sessionId;
        this.categoryId = categoryId;
    }
}
