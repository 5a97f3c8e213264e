/*
 * Describes one saved address with its area, city and region ids and names, mapped to JSON fields
 * by Gson. A static list shared across the process holds AddressModel entries; the getter creates
 * an empty list on first use, and the setter replaces the whole list.
 */
package com.lorlelio.servicemandu.model.address;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddressModel {
    @SerializedName("id")
    public long id;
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
    @SerializedName("addressType")
    public String addressType;
    /**
     * Boxed Boolean, so a missing or null JSON value stays null rather than becoming false.
     */
    @SerializedName("defaultAddress")
    public Boolean defaultAddress;
    @SerializedName("areaId")
    public int  areaId;
    @SerializedName("areaName")
    public String areaName;
    @SerializedName("cityId")
    public int  cityId;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("regionId")
    public int  regionId;
    @SerializedName("regionName")
    public String regionName;

    /**
     * Gson skips static fields by default, so this list never appears in the JSON for an address.
     */
    private static volatile ArrayList<AddressModel> addressListUniqueI;

    public static ArrayList<AddressModel> getAddressListUniqueI() {
        if(addressListUniqueI==null){
            addressListUniqueI=new ArrayList<>();
        }
        return addressListUniqueI;
    }

    /**
     * Passing null here makes the next get call create a fresh empty list.
     */
    public static void setAddressListUniqueI(ArrayList<AddressModel> addressListUniqueI) {
        AddressModel.addressListUniqueI = addressListUniqueI;
    }
}
