/*
 * Holds a name, email, mobile number, area of expertise and description, each sent by Gson under
 * its SerializedName key. Unlike the other request models here, it carries no session id.
 */
package com.lorlelio.servicemandu.model.more;

import com.google.gson.annotations.SerializedName;

public class BePartnerRequest {
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("expertise")
    public String expertise;
    @SerializedName("description")
    public String description;

    public BePartnerRequest(String name,String email,String mobileNo,String expertise,String description){
        this.name=name;
        this.email=email;
        this.mobileNo=mobileNo;
        this.expertise=expertise;
        this.description=description;
    }
}
