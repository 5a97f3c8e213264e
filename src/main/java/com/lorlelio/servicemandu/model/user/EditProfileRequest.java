/*
 * Request body for a profile edit. Gson writes fullname under the JSON key "name", next to email
 * and sessionId; there is no mobile number field.
 */
package com.lorlelio.servicemandu.model.user;

import com.google.gson.annotations.SerializedName;

public class EditProfileRequest {
    @SerializedName("name")
    public String fullname;
    @SerializedName("email")
    public String email;
    @SerializedName("sessionId")
    public String sessionId;

    public EditProfileRequest(String fullname, String email, String sessionId) {
        this.fullname = fullname;
        this.email = email;
        this.sessionId = sessionId;
    }
}
