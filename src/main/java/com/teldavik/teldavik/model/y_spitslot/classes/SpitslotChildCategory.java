/*
 * Carries one child category as five strings and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the CREATOR's readFromParcel
 * reads them back positionally in that same order, so both sides must change together.
 */
package com.teldavik.teldavik.model.y_spitslot.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class SpitslotChildCategory implements Parcelable {
    public String              id;
    public String              name;
    public String              image;
    public String              level;
    public String              parent_id;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings are written without names, so the order here is the only thing that maps each value
     * back to its field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(level);
        dest.writeString(parent_id);
    }

    /**
     * Android finds this public static final field by its exact name when unparceling;
     * createFromParcel and newArray just delegate to the two helpers below.
     */
    public static final Creator<SpitslotChildCategory> CREATOR = new Creator<SpitslotChildCategory>() {
        public SpitslotChildCategory createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public SpitslotChildCategory[] newArray(int size) {
            return createArray(size);
        }

        public SpitslotChildCategory readFromParcel(Parcel in) {
            SpitslotChildCategory item  = new SpitslotChildCategory();
            item.id                     = in.readString();
            item.name                   = in.readString();
            item.image                  = in.readString();
            item.level                  = in.readString();
            item.parent_id              = in.readString();
            return item;
        }

        public SpitslotChildCategory[] createArray(int size) {
            return new SpitslotChildCategory[size];
        }
    };
}
