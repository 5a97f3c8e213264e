/*
 * Carries the fields of an existing address to be changed, identified by addressId, along with the
 * session id. Gson names each JSON field from its SerializedName annotation.
 */
package com.lorlelio.servicemandu.model.address;

import com.google.gson.annotations.SerializedName;

public class EditAddressRequest {
    @SerializedName("name")
    public String name;
    @SerializedName("address")
    public String address;
    @SerializedName("landmark")
    public String landmark;
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("alternateMobileNo")
    public String alternateMobileNo;
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("addressType")
    public String addressType;
    /**
     * Unlike AddAddressRequest this is a boxed Boolean, so null can be passed; by default Gson
     * then leaves the field out of the JSON.
     */
    @SerializedName("defaultAddress")
    public Boolean defaultAddress;
    @SerializedName("areaId")
    public int  areaId;
    @SerializedName("addressId")
    public long addressId;

    /**
     * isDefaultAddress is stored in defaultAddress, and addressId comes last, after areaId.
     */
    public EditAddressRequest(String name, String address, String landmark,
                             String mobileNo, String alternateMobileNo, String sessionId,
                             String addressType, Boolean isDefaultAddress, int areaId,long addressId) {
        this.name = name;
        this.address = address;
        this.landmark = landmark;
        this.mobileNo = mobileNo;
        this.alternateMobileNo = alternateMobileNo;
        this.sessionId = sessionId;
        this.addressType = addressType;
        this.defaultAddress = isDefaultAddress;
        this.areaId=areaId;
        this.addressId=addressId;
    }
}
