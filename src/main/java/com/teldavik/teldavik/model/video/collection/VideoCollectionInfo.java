/*
 * Carries one video collection across Android components as a Parcelable. writeToParcel writes the
 * twelve fields in a fixed order, eleven as strings and seriesCount as an int, and CREATOR reads
 * them back in that same order into a new instance; toString prints every field.
 */
package com.teldavik.teldavik.model.video.collection;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCollectionInfo implements Parcelable {

    public String  id;
    public String  name;
    public String lecturer;
    public int seriesCount;
    public String keyword;
    public String image;
    public String isLive;
    public String introduction;
    public String videoId;
    public String seq;
    public String userLastDuration;
    public String price;

    /**
     * Rebuilds instances from a Parcel; the reads here must mirror writeToParcel field for field,
     * since a Parcel carries no field names and one misplaced read shifts every later value.
     */
    public static final Creator<VideoCollectionInfo> CREATOR = new Creator<VideoCollectionInfo>() {
        @Override
        public VideoCollectionInfo createFromParcel(Parcel source) {
            VideoCollectionInfo videoCollectionInfo = new VideoCollectionInfo();
            videoCollectionInfo.id = source.readString();
            videoCollectionInfo.name = source.readString();
            videoCollectionInfo.lecturer = source.readString();
            // seriesCount is the only int; reading it with readString, or moving it, would throw
            // off every read after it.
            videoCollectionInfo.seriesCount = source.readInt();
            videoCollectionInfo.keyword = source.readString();
            videoCollectionInfo.image = source.readString();
            videoCollectionInfo.isLive = source.readString();
            videoCollectionInfo.introduction = source.readString();
            videoCollectionInfo.videoId = source.readString();
            videoCollectionInfo.seq = source.readString();
            videoCollectionInfo.userLastDuration = source.readString();
            videoCollectionInfo.price = source.readString();

            return videoCollectionInfo;
        }

        @Override
        public VideoCollectionInfo[] newArray(int size) {
            // Only allocates the array; its slots start as null.
            return new VideoCollectionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero states the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here, and readString returns them as null on the other side.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.lecturer);
        dest.writeInt(this.seriesCount);
        dest.writeString(this.keyword);
        dest.writeString(this.image);
        dest.writeString(this.isLive);
        dest.writeString(this.introduction);
        dest.writeString(this.videoId);
        dest.writeString(this.seq);
        dest.writeString(this.userLastDuration);
        dest.writeString(this.price);
    }

    /**
     * Quotes each string field but not the int seriesCount; a null field shows as 'null' inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "VideoCollectionInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", lecturer='" + lecturer + '\'' +
                ", seriesCount=" + seriesCount +
                ", keyword='" + keyword + '\'' +
                ", image='" + image + '\'' +
                ", isLive='" + isLive + '\'' +
                ", introduction='" + introduction + '\'' +
                ", videoId='" + videoId + '\'' +
                ", seq='" + seq + '\'' +
                ", userLastDuration='" + userLastDuration + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
