/*
 * Holds one user voucher and parcels it as five strings. CREATOR hands the parcel to a private
 * constructor, which reads the strings back in the same order.
 */
package com.teldavik.teldavik.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class Voucher implements Parcelable {

    public String id;
    public String voucherId;
    public String voucherName;
    public String amount;
    public String expiryTime;

    @Override
    public String toString() {
        return "Voucher{" +
                "id='" + id + '\'' +
                ", voucherId='" + voucherId + '\'' +
                ", voucherName='" + voucherName + '\'' +
                ", amount='" + amount + '\'' +
                ", expiryTime='" + expiryTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(voucherId);
        dest.writeString(voucherName);
        dest.writeString(amount);
        dest.writeString(expiryTime);
    }

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel source) {
            // Delegates to the private constructor, which is reachable here because this anonymous
            // class is nested inside Voucher.
            return new Voucher(source);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    /**
     * Declaring this constructor removes Java's implicit public no-argument constructor, so
     * Voucher has no public constructor at all.
     */
    private Voucher(Parcel source) {
        id = source.readString();
        voucherId = source.readString();
        voucherName = source.readString();
        amount = source.readString();
        expiryTime = source.readString();
    }
}
