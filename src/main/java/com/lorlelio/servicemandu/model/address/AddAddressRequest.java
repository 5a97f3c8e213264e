/*
 * Carries the fields for creating an address, including the session id that goes with the request.
 * Gson writes each public field under the JSON name given by its SerializedName annotation.
 */
package com.lorlelio.servicemandu.model.address;

import com.google.gson.annotations.SerializedName;

public class AddAddressRequest {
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
    @SerializedName("defaultAddress")
    public boolean defaultAddress;
    @SerializedName("areaId")
    public int  areaId;

    /**
     * Arguments are stored in declaration order, except that isDefaultAddress lands in the
     * defaultAddress field. Because defaultAddress is a primitive boolean and areaId a primitive
     * int, both are always written, as false and 0 unless set.
     */
    public AddAddressRequest(String name, String address, String landmark,
                             String mobileNo, String alternateMobileNo, String sessionId,
                             String addressType, boolean isDefaultAddress, int areaId) {
        this.name = name;
        this.address = address;
        this.landmark = landmark;
        this.mobileNo = mobileNo;
        this.alternateMobileNo = alternateMobileNo;
        this.sessionId = sessionId;
        this.addressType = addressType;
        this.defaultAddress = isDefaultAddress;
        this.areaId=areaId;
    }
}
