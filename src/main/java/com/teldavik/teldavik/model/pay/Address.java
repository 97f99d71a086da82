/*
 * Holds one delivery address and parcels it as eight strings. CREATOR reads them back, in the same
 * order, into a new instance.
 */
package com.teldavik.teldavik.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {
    public String id;
    public String userId;
    public String name;
    public String addr;
    public String phone;
    public String status;
    public String createTime;
    public String updateTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(addr);
        dest.writeString(phone);
        dest.writeString(status);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }

    /**
     * Android finds this field by name to rebuild Address objects from a parcel. It relies on the
     * implicit no-argument constructor.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            Address add = new Address();
            add.id = in.readString();
            add.userId = in.readString();
            add.name = in.readString();
            add.addr = in.readString();
            add.phone = in.readString();
            add.status = in.readString();
            add.createTime = in.readString();
            add.updateTime = in.readString();
            return add;
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

}
