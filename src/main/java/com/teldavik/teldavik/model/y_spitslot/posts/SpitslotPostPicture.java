/*
 * Carries the width and height of a post image and parcels them as two ints, which readFromParcel
 * reads back in the same order. SpitslotPostData writes arrays of these with writeParcelableArray
 * and restores them through this CREATOR.
 */
package com.teldavik.teldavik.model.y_spitslot.posts;

import android.os.Parcel;
import android.os.Parcelable;

public class SpitslotPostPicture implements Parcelable {
    public int                         width;
    public int                         height;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Width must stay before height to match readFromParcel, which reads the two ints by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(width);
        dest.writeInt(height);

    }

    public static final Creator<SpitslotPostPicture> CREATOR = new Creator<SpitslotPostPicture>() {
        public SpitslotPostPicture createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public SpitslotPostPicture[] newArray(int size) {
            return createArray(size);
        }

        public SpitslotPostPicture readFromParcel(Parcel in) {
            SpitslotPostPicture item = new SpitslotPostPicture();

            item.width               = in.readInt();
            item.height              = in.readInt();

            return item;
        }

        public SpitslotPostPicture[] createArray(int size) {
            return new SpitslotPostPicture[size];
        }
    };
}
