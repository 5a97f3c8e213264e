/*
 * Holds contact details, a subject and a description for feedback, plus the session id, each sent
 * by Gson under its SerializedName key.
 */
package com.lorlelio.servicemandu.model.more;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("subject")
    public String subject;
    @SerializedName("description")
    public String description;
    @SerializedName("sessionId")
    public String sessionId;

    /**
     * Arguments map to fields in declaration order, with sessionId last.
     */
    public FeedbackRequest(String name,String email,String mobileNo,String subject,String description,String sessionId){
        this.name=name;
        this.email=email;
        this.mobileNo=mobileNo;
        this.subject=subject;
        this.description=description;
        this.sessionId=sessionId;
    }
}
