/*
 * Carries one video comment across Android components as a Parcelable: writeToParcel writes its
 * ten string fields in a fixed order and CREATOR reads them back in exactly that order into a new
 * instance.
 */
package com.teldavik.teldavik.model.video.comment;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCommentInfo implements Parcelable {

    public String id;
    public String video_id;
    public String user_id;
    public String message;
    public String create_time;
    public String nick_name;
    public String avatar;
    public String iden;
    public String label;
    public String domain;

    /**
     * Each readString here must sit at the same position as its writeString in writeToParcel;
     * inserting a field in only one place shifts every later value into the wrong field.
     */
    public static final Parcelable.Creator<VideoCommentInfo> CREATOR = new Parcelable.Creator<VideoCommentInfo>() {
        @Override
        public VideoCommentInfo createFromParcel(Parcel source) {
            VideoCommentInfo videoCommentInfo = new VideoCommentInfo();
            videoCommentInfo.id = source.readString();
            videoCommentInfo.video_id = source.readString();
            videoCommentInfo.user_id = source.readString();
            videoCommentInfo.message = source.readString();
            videoCommentInfo.create_time = source.readString();
            videoCommentInfo.nick_name = source.readString();
            videoCommentInfo.avatar = source.readString();
            videoCommentInfo.iden = source.readString();
            videoCommentInfo.label = source.readString();
            videoCommentInfo.domain = source.readString();

            return videoCommentInfo;
        }

        @Override
        public VideoCommentInfo[] newArray(int size) {
            // Only allocates the array; its slots start as null.
            return new VideoCommentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero states the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // VideoInfo also reaches this method, since it writes commentList with
        // writeParcelableArray, which calls it for each comment.
        dest.writeString(this.id);
        dest.writeString(this.video_id);
        dest.writeString(this.user_id);
        dest.writeString(this.message);
        dest.writeString(this.create_time);
        dest.writeString(this.nick_name);
        dest.writeString(this.avatar);
        dest.writeString(this.iden);
        dest.writeString(this.label);
        dest.writeString(this.domain);
    }
}
