/*
 * Carries one book comment and flattens it into an Android Parcel as ten strings. CREATOR reads
 * them back, in the same order, into a fresh instance.
 */
package com.teldavik.teldavik.model.book.comment;

import android.os.Parcel;
import android.os.Parcelable;

public class BookCommentInfo implements Parcelable {
    public String id;
    public String book_id;
    public String user_id;
    public String nick_name;
    public String avatar;
    public String message;
    public String create_time;
    public String iden;
    public String label;
    public String domain;
    /**
     * The no-argument constructor lets CREATOR start from an empty object and fill the fields one
     * by one.
     */
    public BookCommentInfo() {}

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(book_id);
        dest.writeString(user_id);
        dest.writeString(nick_name);
        dest.writeString(avatar);
        dest.writeString(message);
        dest.writeString(create_time);
        dest.writeString(iden);
        dest.writeString(label);
        dest.writeString(domain);
    }

    /**
     * Parcelable requires this exact name; Android looks it up reflectively to rebuild instances.
     */
    public static final Creator<BookCommentInfo> CREATOR = new Creator<BookCommentInfo>() {
        @Override
        public BookCommentInfo createFromParcel(Parcel in) {
            BookCommentInfo info = new BookCommentInfo();
            info.id = in.readString();
            info.book_id = in.readString();
            info.user_id = in.readString();
            info.nick_name = in.readString();
            info.avatar = in.readString();
            info.message = in.readString();
            info.create_time = in.readString();
            info.iden = in.readString();
            info.label = in.readString();
            info.domain = in.readString();
            return info;
        }

        @Override
        public BookCommentInfo[] newArray(int size) {
            return new BookCommentInfo[size];
        }
    };
}
