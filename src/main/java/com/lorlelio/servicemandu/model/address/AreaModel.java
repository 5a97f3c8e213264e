/*
 * An id and name pair used alike for regions, cities and areas. Three separate static lists keep
 * one set of each, shared across the process; each getter creates its list empty on first call,
 * and each setter replaces it whole.
 */
package com.lorlelio.servicemandu.model.address;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AreaModel {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    /**
     * All three lists are static, so Gson leaves them out by default, and volatile, so a list set
     * on one thread is seen by readers on other threads.
     */
    private static volatile ArrayList<AreaModel> regionListUniqueI,cityListUniqueI,areaListUniqueI;

    public static ArrayList<AreaModel> getRegionListUniqueI() {
        if(regionListUniqueI==null){
            regionListUniqueI=new ArrayList<>();
        }
        return regionListUniqueI;
    }

    public static void setRegionListUniqueI(ArrayList<AreaModel> regionListUniqueI) {
        AreaModel.regionListUniqueI = regionListUniqueI;
    }

    public static ArrayList<AreaModel> getCityListUniqueI() {
        if(cityListUniqueI==null){
            cityListUniqueI=new ArrayList<>();
        }
        return cityListUniqueI;
    }

    public static void setCityListUniqueI(ArrayList<AreaModel> cityListUniqueI) {
        AreaModel.cityListUniqueI = cityListUniqueI;
    }

    public static ArrayList<AreaModel> getAreaListUniqueI() {
        if(areaListUniqueI==null){
            areaListUniqueI=new ArrayList<>();
        }
        return areaListUniqueI;
    }

    public static void setAreaListUniqueI(ArrayList<AreaModel> areaListUniqueI) {
        AreaModel.areaListUniqueI = areaListUniqueI;
    }
}
