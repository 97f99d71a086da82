/*
 * Holds one child entry of a SpitslotTabCategory and lets it cross Android component boundaries as
 * a Parcelable. writeToParcel writes the six strings in a fixed order, and the CREATOR's
 * readFromParcel reads them back in that same order into a new instance. Any added field must go
 * into both methods at the same position, or later fields receive the wrong values.
 */
package com.teldavik.teldavik.model.spitslot.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class SpitslotChildCategory implements Parcelable {

    public String fid;
    public String fup;
    public String name;
    public String desc;
    public String icon;
    public String threads;

    @Override
    public String toString() {
        return "SpitslotChildCategory{" +
                "fid='" + fid + '\'' +
                ", fup='" + fup + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", threads='" + threads + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 4;
    }

    /**
     * Null strings survive the round trip, since Parcel.writeString records null and readString
     * returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(fup);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(threads);
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only sizes arrays
     * and leaves them unfilled.
     */
    public static final Parcelable.Creator<SpitslotChildCategory> CREATOR
            = new Parcelable.Creator<SpitslotChildCategory>() {

        @Override
        public SpitslotChildCategory createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public SpitslotChildCategory[] newArray(int size) {
            return newArrayOf(size);
        }

        public SpitslotChildCategory readFromParcel(Parcel source) {
            SpitslotChildCategory childCategory = new SpitslotChildCategory();
            childCategory.fid = source.readString();
            childCategory.fup = source.readString();
            childCategory.name = source.readString();
            childCategory.desc = source.readString();
            childCategory.icon = source.readString();
            childCategory.threads = source.readString();
            return childCategory;
        }

        public SpitslotChildCategory[] newArrayOf(int size) {
            return new SpitslotChildCategory[size];
        }
    };
}
