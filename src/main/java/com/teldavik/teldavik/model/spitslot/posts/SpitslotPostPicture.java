/*
 * Holds a picture's width and height as text, parcelled as two strings in width-then-height order
 * that readFromParcel reads back the same way; SpitslotPostData stores these in pic_info and
 * parcels them as a typed array.
 */
package com.teldavik.teldavik.model.spitslot.posts;

import android.os.Parcel;
import android.os.Parcelable;

public class SpitslotPostPicture implements Parcelable {

    public String width;
    public String height;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(width);
        dest.writeString(height);
    }

    /**
     * Android finds this field by name during unparcelling, including through the class loader
     * that SpitslotPostData passes for its pic_info array.
     */
    public static final Creator<SpitslotPostPicture> CREATOR
            = new Creator<SpitslotPostPicture>() {

        @Override
        public SpitslotPostPicture createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public SpitslotPostPicture[] newArray(int size) {
            return newArrayOf(size);
        }

        public SpitslotPostPicture readFromParcel(Parcel source) {
            SpitslotPostPicture postPicture = new SpitslotPostPicture();
            postPicture.width = source.readString();
            postPicture.height = source.readString();
            return postPicture;
        }

        public SpitslotPostPicture[] newArrayOf(int size) {
            return new SpitslotPostPicture[size];
        }
    };
}
