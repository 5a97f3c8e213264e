/*
 * Carries a new order's service id, address id, session id, description, date and time. It serves
 * both as a Gson JSON body and as a Parcelable, so it can pass between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order and types, because a
 * parcel is read back in the order it was written.
 */
package com.lorlelio.servicemandu.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlaceOrderRequest implements Parcelable {

    @SerializedName("serviceId")
    public int serviceId;
    @SerializedName("addressId")
    public long addressId;
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("description")
    public String description;
    @SerializedName("orderDate")
    public String orderDate;
    @SerializedName("orderTime")
    public String orderTime;
    public PlaceOrderRequest(int serviceId, long addressId, String sessionId, String description,String orderDate,String orderTime){
        this.serviceId=serviceId;
        this.addressId=addressId;
        this.sessionId=sessionId;
        this.description=description;
        this.orderDate=orderDate;
        this.orderTime=orderTime;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serviceId);
        dest.writeLong(this.addressId);
        dest.writeString(this.sessionId);
        dest.writeString(this.description);
        dest.writeString(this.orderDate);
        dest.writeString(this.orderTime);
    }

    /**
     * Reads an int, a long, then four strings, matching writeToParcel; changing one side without
     * the other shifts every later value.
     */
    protected PlaceOrderRequest(Parcel in) {
        this.serviceId = in.readInt();
        this.addressId = in.readLong();
        this.sessionId = in.readString();
        this.description = in.readString();
        this.orderDate = in.readString();
        this.orderTime = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<PlaceOrderRequest> CREATOR = new Parcelable.Creator<PlaceOrderRequest>() {
        @Override
        public PlaceOrderRequest createFromParcel(Parcel source) {
            return new PlaceOrderRequest(source);
        }

        @Override
        public PlaceOrderRequest[] newArray(int size) {
            return new PlaceOrderRequest[size];
        }
    };
}
