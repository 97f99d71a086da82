/*
 * Carries one video, with its comments and related videos, across Android components as a
 * Parcelable. writeToParcel writes 34 string fields, then for commentList and then video_about a
 * length followed by the array only when that length is above zero; CREATOR reads the same
 * sequence back. Because video_about holds VideoInfo objects, each related video is written and
 * read through these same methods, so nested lists travel too.
 */
package com.teldavik.teldavik.model.video.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;

public class VideoInfo implements Parcelable {

    public String id;
    public String title;
    public String keyword;
    public String image;
    public String introduction;
    public String url;
    public String type;
    public String price;
    public String score;
    public String weight;
    public String create_time;
    public String offline_time;
    public String comment_count;
    public String favorite_count;
    public String download_count;
    public String hit_count;
    public String top_classic_id;
    public String classic_id;
    public String seq;
    public String isPlayTime;
    public String liveStartTime;
    public String dailyDate;
    public String no;
    public String crowd;
    public String lecturer;
    public String recommend;
    public String duration;
    public String source;
    public String del_flag;
    public String videoSeriesId;
    public String userLastDuration;
    public String userMaxDuration;
    public String userPlayCount;
    public String userPlayTime;

    /**
     * Related videos; null and empty both come back as null after a round trip, since an empty
     * array is written as length 0 with no array.
     */
    public VideoInfo[] video_about;

    /**
     * Same rule as video_about: after unparceling, an empty list comes back null, so readers must
     * null-check it.
     */
    public VideoCommentInfo[] commentList;

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            // The 34 reads below follow the exact order of the writes in writeToParcel; a Parcel
            // is positional, so any mismatch shifts all later fields and the list lengths.
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.id = source.readString();
            videoInfo.title = source.readString();
            videoInfo.keyword = source.readString();
            videoInfo.image = source.readString();
            videoInfo.introduction = source.readString();
            videoInfo.url = source.readString();
            videoInfo.type = source.readString();
            videoInfo.price = source.readString();
            videoInfo.score = source.readString();
            videoInfo.weight = source.readString();
            videoInfo.create_time = source.readString();
            videoInfo.offline_time = source.readString();
            videoInfo.comment_count = source.readString();
            videoInfo.favorite_count = source.readString();
            videoInfo.download_count = source.readString();
            videoInfo.hit_count = source.readString();
            videoInfo.top_classic_id = source.readString();
            videoInfo.classic_id = source.readString();
            videoInfo.seq = source.readString();
            videoInfo.isPlayTime = source.readString();
            videoInfo.liveStartTime = source.readString();
            videoInfo.dailyDate = source.readString();
            videoInfo.no = source.readString();
            videoInfo.crowd = source.readString();
            videoInfo.lecturer = source.readString();
            videoInfo.recommend = source.readString();
            videoInfo.duration = source.readString();
            videoInfo.source = source.readString();
            videoInfo.del_flag = source.readString();
            videoInfo.videoSeriesId = source.readString();
            videoInfo.userLastDuration = source.readString();
            videoInfo.userMaxDuration = source.readString();
            videoInfo.userPlayCount = source.readString();
            videoInfo.userPlayTime = source.readString();

            // The length written just before the array decides whether an array follows; for 0
            // nothing else was written, so reading an array here would consume the next field's
            // bytes.
            int commentLength = source.readInt();
            if (commentLength > 0) {
                // readParcelableArray returns a Parcelable[], which cannot be cast to
                // VideoCommentInfo[] as a whole, so elements are cast one by one into a new typed
                // array; the class loader lets the platform find the comment class.
                Parcelable[] commentObj = source.readParcelableArray(VideoCommentInfo.class.getClassLoader());
                // Sized from the stored length: writing 3 comments stores 3, then this loop copies
                // items 0 to 2.
                videoInfo.commentList = new VideoCommentInfo[commentLength];
                for (int i = 0; i < commentLength; i++) {
                    videoInfo.commentList[i] = (VideoCommentInfo)commentObj[i];
                }
            }

            int videoAboutLength = source.readInt();
            if (videoAboutLength > 0) {
                // Each related VideoInfo is rebuilt by this same CREATOR, recursively, including
                // its own comments and related videos.
                Parcelable[] videoAboutObj = source.readParcelableArray(VideoInfo.class.getClassLoader());
                videoInfo.video_about = new VideoInfo[videoAboutLength];
                for (int i = 0; i < videoAboutLength; i++) {
                    videoInfo.video_about[i] = (VideoInfo)videoAboutObj[i];
                }
            }

            return videoInfo;
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero states no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.keyword);
        dest.writeString(this.image);
        dest.writeString(this.introduction);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeString(this.price);
        dest.writeString(this.score);
        dest.writeString(this.weight);
        dest.writeString(this.create_time);
        dest.writeString(this.offline_time);
        dest.writeString(this.comment_count);
        dest.writeString(this.favorite_count);
        dest.writeString(this.download_count);
        dest.writeString(this.hit_count);
        dest.writeString(this.top_classic_id);
        dest.writeString(this.classic_id);
        dest.writeString(this.seq);
        dest.writeString(this.isPlayTime);
        dest.writeString(this.liveStartTime);
        dest.writeString(this.dailyDate);
        dest.writeString(this.no);
        dest.writeString(this.crowd);
        dest.writeString(this.lecturer);
        dest.writeString(this.recommend);
        dest.writeString(this.duration);
        dest.writeString(this.source);
        dest.writeString(this.del_flag);
        dest.writeString(this.videoSeriesId);
        dest.writeString(this.userLastDuration);
        dest.writeString(this.userMaxDuration);
        dest.writeString(this.userPlayCount);
        dest.writeString(this.userPlayTime);

        // Null is written as length 0, the same as an empty array, so the reader cannot tell them
        // apart.
        if (this.commentList == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.commentList.length);
        }
        // The array is written only when non-empty, matching the reader, which reads one only for
        // a positive length.
        if (this.commentList != null && this.commentList.length > 0) {
            dest.writeParcelableArray(this.commentList, 0);
        }

        if (this.video_about == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.video_about.length);
        }
        // Flags 0 are passed down, so each nested VideoInfo writes itself with this same layout.
        if (this.video_about != null && this.video_about.length > 0) {
            dest.writeParcelableArray(this.video_about, 0);
        }
    }
}
