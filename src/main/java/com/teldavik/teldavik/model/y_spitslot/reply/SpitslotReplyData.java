/*
 * Carries one reply with its author, text, audio, images, files and nested child replies, and
 * parcels it for passing between Android components. writeToParcel writes fifteen strings in a
 * fixed order, then the three arrays, each as a count followed by its contents when the count is
 * non-zero; readFromParcel consumes the same sequence. child holds further SpitslotReplyData, so
 * writing and reading recurse through the whole reply tree, and SpitslotPostData reuses this type
 * for its comment list.
 */
package com.teldavik.teldavik.model.y_spitslot.reply;

import android.os.Parcel;
import android.os.Parcelable;

public class SpitslotReplyData implements Parcelable { //回复内容
    public String         id; //id
    public String         feedback_id; //帖子的 id
    public String         user_id; //评论发出人的 id
    public String         parent_user_id; //评论回复人的 id
    public String         feed_comment_id; //对应的回复id
    public String         message; //内容
    public String         audio      ; //音频
    public String         audiotime; //音频时间
    public String         create_time; //create time
    public String         uid; //用户id
    public String         nick_name; //用户昵称
    public String         avatar; // url 用户头像
    public String         floor; // 楼层
    public String         iden; // 用户身份
    public String         label; // 用户标签

    public String         image  []; //缩略图数组
    public FileData       file   []; //资源数组
    /**
     * An empty child array comes back from a parcel as null, the same as a missing one.
     */
    public SpitslotReplyData child[]; //评论回复

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel takes these fifteen strings back by position, so reorder both methods
        // together or values land in the wrong fields.
        dest.writeString(id);
        dest.writeString(feedback_id);
        dest.writeString(user_id);
        dest.writeString(parent_user_id);
        dest.writeString(feed_comment_id);
        dest.writeString(message);
        dest.writeString(audio      );
        dest.writeString(audiotime);
        dest.writeString(create_time);
        dest.writeString(uid);
        dest.writeString(nick_name);
        dest.writeString(avatar);
        dest.writeString(floor);
        dest.writeString(iden);
        dest.writeString(label);

        // arrays are only written when non-empty, matching the reader which skips them on a count of 0
        int size;
        if(image == null)
            dest.writeInt(0);
        else {
            size = image.length;
            dest.writeInt(size);
        }
        if(image != null && image.length > 0)
            dest.writeStringArray(image);

        if(file == null)
            dest.writeInt(0);
        else {
            size = file.length;
            dest.writeInt(size);
        }
        // For example, two files write 2 and then both FileData objects, each tagged with its
        // class name; the reader uses FileData's class loader to rebuild them.
        if(file != null && file.length > 0)
            dest.writeParcelableArray(file, 0);

        if(child == null)
            dest.writeInt(0);
        else {
            size = child.length;
            dest.writeInt(size);
        }
        // Each child is written by this same method, so nested replies are written depth-first
        // before the parent's write returns.
        if(child != null && child.length > 0)
            dest.writeParcelableArray(child, 0);
    }

    public static final Creator<SpitslotReplyData> CREATOR = new Creator<SpitslotReplyData>() {
        public SpitslotReplyData createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public SpitslotReplyData[] newArray(int size) {
            return createArray(size);
        }

        // A count of zero leaves image, file or child null, so code reading a reply from a parcel
        // has to handle null arrays.
        public SpitslotReplyData readFromParcel(Parcel in) {
            SpitslotReplyData item = new SpitslotReplyData();

            item.id                 = in.readString();
            item.feedback_id        = in.readString();
            item.user_id            = in.readString();
            item.parent_user_id     = in.readString();
            item.feed_comment_id    = in.readString();
            item.message            = in.readString();
            item.audio         = in.readString();
            item.audiotime          = in.readString();
            item.create_time        = in.readString();
            item.uid                = in.readString();
            item.nick_name          = in.readString();
            item.avatar             = in.readString();
            item.floor              = in.readString();
            item.iden               = in.readString();
            item.label              = in.readString();

            int size = in.readInt();
            if(size  > 0) {
                item.image = new String[size];
                in.readStringArray(item.image);
            }

            int size1 = in.readInt();
            if(size1 > 0) {
                Parcelable p[] = in.readParcelableArray(FileData.class.getClassLoader());
                item.file = new FileData[size1];
                for( int i = 0; i < size1; i++ ) {
                    item.file[i] = (FileData)p[i];
                }
            }

            // size1 is reused for the child count, the last value this reply wrote.
            size1 = in.readInt();
            if(size1 > 0) {
                // Child replies are rebuilt recursively through this same CREATOR, then copied
                // from the untyped Parcelable array into a typed one.
                Parcelable p[] = in.readParcelableArray(SpitslotReplyData.class.getClassLoader());
                item.child = new SpitslotReplyData[size1];
                for( int i = 0; i < size1; i++ ) {
                    item.child[i] = (SpitslotReplyData)p[i];
                }
            }

            return item;
        }

        public SpitslotReplyData[] createArray(int size) {
            return new SpitslotReplyData[size];
        }
    };
}
