/*
 * Carries a file attached to a reply as a name and a URL, and parcels the two strings in an order
 * that readFromParcel reads back unchanged. SpitslotReplyData parcels arrays of these and restores
 * them through this CREATOR.
 */
package com.teldavik.teldavik.model.y_spitslot.reply;

import android.os.Parcel;
import android.os.Parcelable;

public class FileData implements Parcelable {
    public String         name      ;
    public String         fileUrl   ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name     );
        dest.writeString(fileUrl  );
    }

    /**
     * Android finds this field under this exact name; both Creator methods delegate to the helpers
     * below.
     */
    public static final Creator<FileData> CREATOR = new Creator<FileData>() {
        public FileData createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public FileData[] newArray(int size) {
            return createArray(size);
        }

        public FileData readFromParcel(Parcel in) {
            FileData item = new FileData();

            item.name     = in.readString();
            item.fileUrl  = in.readString();
            return item;
        }

        public FileData[] createArray(int size) {
            return new FileData[size];
        }
    };
}
