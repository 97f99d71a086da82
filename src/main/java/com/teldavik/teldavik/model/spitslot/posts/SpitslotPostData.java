/*
 * Carries one post from the post list and makes it Parcelable so it can be passed between Android
 * components. writeToParcel emits fourteen strings, then, for each array, a length int followed by
 * the array only when that length is above zero. readFromParcel in the CREATOR consumes the same
 * sequence and uses each length to decide whether an array follows. The two methods must therefore
 * change together, field for field.
 */
package com.teldavik.teldavik.model.spitslot.posts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class SpitslotPostData implements Parcelable {

    public String tid;
    public String fid;
    public String userid;
    public String nickname;
    public String avatar;
    public String title;
    public String content;
    public String tags;
    public String audiotime;
    public String dateline;
    public String comments;
    public String displayerorder;
    public String status;
    public String fname;
    public String[] attpic;
    public SpitslotPostPicture[] pic_info;

    @Override
    public String toString() {
        return "SpitslotPostData{" +
                "tid='" + tid + '\'' +
                ", fid='" + fid + '\'' +
                ", userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", tags='" + tags + '\'' +
                ", audiotime='" + audiotime + '\'' +
                ", dateline='" + dateline + '\'' +
                ", comments='" + comments + '\'' +
                ", displayerorder='" + displayerorder + '\'' +
                ", status='" + status + '\'' +
                ", fname='" + fname + '\'' +
                ", attpic=" + Arrays.toString(attpic) +
                ", pic_info=" + Arrays.toString(pic_info) +
                '}';
    }

    @Override
    public int describeContents() {
        return 16;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(fid);
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(tags);
        dest.writeString(audiotime);
        dest.writeString(dateline);
        dest.writeString(comments);
        dest.writeString(displayerorder);
        dest.writeString(status);
        dest.writeString(fname);
        // A null array is written as length 0, the same as an empty one, so after a round trip an
        // empty attpic or pic_info comes back as null.
        if (attpic == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(attpic.length);
        }
        // Arrays are only written when non-empty, matching the length check on read
        if (attpic != null && attpic.length > 0) {   dest.writeStringArray(attpic);  }
        if (pic_info == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(pic_info.length);
        }
        // writeParcelableArray also writes its own count and each element's class name, which
        // readParcelableArray consumes on the other side.
        if (pic_info != null && pic_info.length > 0) dest.writeParcelableArray(pic_info, 0);
    }

    public static final Parcelable.Creator<SpitslotPostData> CREATOR
            = new Parcelable.Creator<SpitslotPostData>() {
        @Override
        public SpitslotPostData createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public SpitslotPostData[] newArray(int size) {
            return newArrayOf(size);
        }

        // Reads must follow the exact order of writeToParcel: fourteen strings, then each length
        // int and its optional array.
        public SpitslotPostData readFromParcel(Parcel source) {
            SpitslotPostData postData = new SpitslotPostData();
            postData.tid = source.readString();
            postData.fid = source.readString();
            postData.userid = source.readString();
            postData.nickname = source.readString();
            postData.avatar = source.readString();
            postData.title = source.readString();
            postData.content = source.readString();
            postData.tags = source.readString();
            postData.audiotime = source.readString();
            postData.dateline = source.readString();
            postData.comments = source.readString();
            postData.displayerorder = source.readString();
            postData.status = source.readString();
            postData.fname = source.readString();
            int len_att_pic = source.readInt();
            // readStringArray fills a preallocated array and expects the stored count to equal its
            // length, which the earlier length int guarantees; for example, length 3 makes a
            // three-slot array.
            if (len_att_pic > 0) {
                postData.attpic = new String[len_att_pic];
                source.readStringArray(postData.attpic);
            }
            // This int is read after the attpic block even when no string array was written,
            // because the write side skips that array in exactly the same case.
            int len_pic_info = source.readInt();
            if (len_pic_info > 0) {
                // The class loader lets the parcel create SpitslotPostPicture elements; the loop
                // then casts each one into a typed array of the recorded length.
                Parcelable[] data = source.readParcelableArray(SpitslotPostPicture.class.getClassLoader());
                postData.pic_info = new SpitslotPostPicture[len_pic_info];
                for (int k = 0; k < len_pic_info; k++) {
                    postData.pic_info[k] = (SpitslotPostPicture) data[k];
                }
            }
            return postData;
        }

        public SpitslotPostData[] newArrayOf(int size) {
            return new SpitslotPostData[size];
        }
    };
}
