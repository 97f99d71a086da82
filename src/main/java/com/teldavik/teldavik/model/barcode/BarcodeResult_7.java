/*
 * Scan result carrying request fields, start and server times, a streaming type and a VideoInfo,
 * made Parcelable so it can travel in an Intent or Bundle. writeToParcel writes the seven fields
 * in a fixed order, and readFromParcel, reached through CREATOR, reads them back in that same
 * order. Adding, removing or reordering a field in one method without the other shifts every later
 * read.
 */
package com.teldavik.teldavik.model.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldavik.teldavik.model.video.list.VideoInfo;

public class BarcodeResult_7 implements Parcelable {

    public String requestType;
    public String requestData;
    public long startTime;
    public long serverTime;
    public String streamingType;
    public String type;
    public VideoInfo video;

    @Override
    public String toString() {
        return "BarcodeResult_7{" +
                "requestType='" + requestType + '\'' +
                ", requestData='" + requestData + '\'' +
                ", startTime=" + startTime +
                ", serverTime=" + serverTime +
                ", streamingType='" + streamingType + '\'' +
                ", type='" + type + '\'' +
                ", video=" + video +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestType);
        dest.writeString(requestData);
        dest.writeLong(startTime);
        dest.writeLong(serverTime);
        dest.writeString(streamingType);
        dest.writeString(type);
        // video goes in as a nested Parcelable, so VideoInfo must implement Parcelable. A null
        // video is written as null and read back as null.
        dest.writeParcelable(video, 0);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public static final
     * CREATOR.
     */
    public static final Creator<BarcodeResult_7> CREATOR = new Creator() {
        public BarcodeResult_7 createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public BarcodeResult_7[] newArray(int size) {
            return createArray(size);
        }
    };

    private static BarcodeResult_7 readFromParcel(Parcel in) {
        BarcodeResult_7 entity = new BarcodeResult_7();
        entity.requestType = in.readString();
        entity.requestData = in.readString();
        entity.startTime = in.readLong();
        entity.serverTime = in.readLong();
        entity.streamingType = in.readString();
        entity.type = in.readString();
        // This class's loader resolves VideoInfo's own CREATOR while the nested object is read.
        entity.video = in.readParcelable(BarcodeResult_7.class.getClassLoader());
        return entity;
    }

    private static BarcodeResult_7[] createArray(int size) {
        return new BarcodeResult_7[size];
    }


}
