/*
 * Carries one post with its author details, images, image sizes and comments, and lets Android
 * pass it between components as a Parcelable. writeToParcel writes twenty strings in a fixed
 * order, then each of the three arrays as a count followed by its contents. The CREATOR's
 * readFromParcel must consume exactly the same sequence, so any field added, removed or reordered
 * on one side has to be mirrored on the other. Comments are SpitslotReplyData objects, which
 * parcel their own files and child replies.
 */
package com.teldavik.teldavik.model.y_spitslot.posts;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldavik.teldavik.model.y_spitslot.reply.SpitslotReplyData;

import java.util.Arrays;

public class SpitslotPostData implements Parcelable {
    public String                  id;
    public String                  feedback_id;
    public String                  user_id;
    public String                  classic_id; //分类id
    public String                  title;
    public String                  keyword; //search key word
    /**
     * Counts, flags, weights and times are all kept as strings, so any arithmetic on them needs
     * parsing first.
     */
    public String                  comment_count; //评论数量
    public String                  content;
    public String                  is_top; //是否置顶
    public String                  weight; //权重
    public String                  create_time; //create time
    public String                  audio      ; //音频
    public String                  audiotime; //音频时间
    public String                  top_end_time;  //置顶结束时间
    public String                  uid; //用户id
    public String                  nick_name; //用户昵称
    public String                  avatar; //用户头像

    /**
     * These three are parceled after avatar but, unlike the other fields, are not included in
     * toString.
     */
    public String                  iden;
    public String                  label;
    public String                  domain;

    public String                  image  []; //缩略图数组
    public SpitslotPostPicture     imageInfo[];
    public SpitslotReplyData       commentList[];   //评论数组

    @Override
    public String toString() {
        return "SpitslotPostData{" +
                "id='"             + id + '\'' +
                ", feedback_id='"  + feedback_id + '\'' +
                ", user_id='"      + user_id + '\'' +
                ", classic_id='"   + classic_id + '\'' +
                ", title='"        + title + '\'' +
                ", keyword='"      + keyword + '\'' +
                ", comment_count='" + comment_count + '\'' +
                ", content='"      + content + '\'' +
                ", is_top='"       + is_top + '\'' +
                ", weight='"       + weight + '\'' +
                ", create_time='"  + create_time + '\'' +
                ", audio='"        + audio      + '\'' +
                ", audiotime='"    + audiotime + '\'' +
                ", top_end_time='" + top_end_time + '\'' +
                ", uid='"          + uid + '\'' +
                ", nick_name='"    + nick_name + '\'' +
                ", avatar='"       + avatar + '\'' +
                ", image="         + Arrays.toString(image) +
                ", imageInfo="         + Arrays.toString(imageInfo) +
                ", commentList="   + Arrays.toString(commentList) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not forwarded; the nested array writes pass 0 instead.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Readers take these strings back by position with no field names, so swapping two writes
        // would silently land values in the wrong fields.
        dest.writeString(id);
        dest.writeString(feedback_id);
        dest.writeString(user_id);
        dest.writeString(classic_id);
        dest.writeString(title);
        dest.writeString(keyword);
        dest.writeString(comment_count);
        dest.writeString(content);
        dest.writeString(is_top);
        dest.writeString(weight);
        dest.writeString(create_time);
        dest.writeString(audio      );
        dest.writeString(audiotime);
        dest.writeString(top_end_time);
        dest.writeString(uid);
        dest.writeString(nick_name);
        dest.writeString(avatar);
        dest.writeString(iden);
        dest.writeString(label);
        dest.writeString(domain);

        // arrays are only written when non-empty, matching the reader which skips them on a count of 0
        int size;
        if(image == null)
            dest.writeInt(0);
        else {
            size = image.length;
            dest.writeInt(size);
        }
        // writeStringArray writes its own length as well; the leading count lets the reader
        // allocate an array of the right size for readStringArray to fill.
        if(image != null && image.length > 0)
            dest.writeStringArray(image);

        // For example, two pictures write 2 and then both pictures, each tagged with its class
        // name by writeParcelableArray, while an empty array writes only 0.
        if(imageInfo == null)
            dest.writeInt(0);
        else {
            size = imageInfo.length;
            dest.writeInt(size);
        }
        if(imageInfo != null && imageInfo.length > 0)
            dest.writeParcelableArray(imageInfo, 0);

        // Each comment is written through SpitslotReplyData.writeToParcel, which recurses into
        // that reply's own child replies.
        if(commentList == null)
            dest.writeInt(0);
        else {
            size = commentList.length;
            dest.writeInt(size);
        }
        if(commentList != null && commentList.length > 0)
            dest.writeParcelableArray(commentList, 0);
    }

    /**
     * Android looks this field up by name to rebuild posts; both Creator methods delegate to the
     * helpers below.
     */
    public static final Creator<SpitslotPostData> CREATOR = new Creator<SpitslotPostData>() {
        public SpitslotPostData createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public SpitslotPostData[] newArray(int size) {
            return createArray(size);
        }

        // A count of zero or less leaves the matching array null, so a null array and an empty
        // array both come back as null.
        public SpitslotPostData readFromParcel(Parcel in) {
            SpitslotPostData item = new SpitslotPostData();

            item.id                 = in.readString();
            item.feedback_id        = in.readString();
            item.user_id            = in.readString();
            item.classic_id         = in.readString();
            item.title              = in.readString();
            item.keyword            = in.readString();
            item.comment_count      = in.readString();
            item.content            = in.readString();
            item.is_top             = in.readString();
            item.weight             = in.readString();
            item.create_time        = in.readString();
            item.audio         = in.readString();
            item.audiotime          = in.readString();
            item.top_end_time       = in.readString();
            item.uid                = in.readString();
            item.nick_name          = in.readString();
            item.avatar             = in.readString();
            item.iden               = in.readString();
            item.label              = in.readString();
            item.domain             = in.readString();

            // For example, a count of 3 allocates a three-element array, which readStringArray
            // then fills from the strings written after the count.
            int size = in.readInt();
            if(size  > 0) {
                item.image = new String[size];
                in.readStringArray(item.image);
            }

            int size1 = in.readInt();
            if(size1 > 0) {
                // readParcelableArray returns an untyped Parcelable array and needs this class
                // loader to create SpitslotPostPicture by name, so each element is then cast into
                // a typed array.
                Parcelable p[] = in.readParcelableArray(SpitslotPostPicture.class.getClassLoader());
                item.imageInfo = new SpitslotPostPicture[size1];
                for( int i = 0; i < size1; i++ ) {
                    item.imageInfo[i] = (SpitslotPostPicture)p[i];
                }
            }

            // size1 is reused for the comment count, the last value this post wrote.
            size1 = in.readInt();
            if(size1 > 0) {
                Parcelable p[] = in.readParcelableArray(SpitslotReplyData.class.getClassLoader());
                item.commentList = new SpitslotReplyData[size1];
                for( int i = 0; i < size1; i++ ) {
                    item.commentList[i] = (SpitslotReplyData)p[i];
                }
            }

            return item;
        }

        public SpitslotPostData[] createArray(int size) {
            return new SpitslotPostData[size];
        }
    };
}
