/*
 * Holds one book's details plus its comments and related books, and parcels them. Fifteen strings
 * go first; then each array is written as a count, followed by the array itself when the count is
 * positive. CREATOR reads the same sequence back. Because book_about holds further BookInfo
 * objects, each of those runs this same write and read recursively.
 */
package com.teldavik.teldavik.model.book.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldavik.teldavik.model.book.comment.BookCommentInfo;

/**
 * 以json格式返回书籍详情
 */
public class BookInfo implements Parcelable {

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
    public String buy_count;
    public String classic_id;
    public String userSore;
    public BookCommentInfo[] commentList;
    public BookInfo[] book_about;

    public BookInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first in a fixed order that createFromParcel mirrors exactly, so a new field
        // must be added at the same position in both methods.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(keyword);
        dest.writeString(image);
        dest.writeString(introduction);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(price);
        dest.writeString(score);
        dest.writeString(weight);
        dest.writeString(create_time);
        dest.writeString(offline_time);
        dest.writeString(buy_count);
        dest.writeString(classic_id);
        dest.writeString(userSore);
        // the reader only reads an array after a positive count, so empty arrays are not written
        if(commentList == null)
            dest.writeInt(0);
        else
            dest.writeInt(commentList.length);
        if(commentList != null && commentList.length > 0)
            dest.writeParcelableArray(commentList, 0);
        // The same count-then-array pattern repeats for related books: for example, 2 related
        // entries write 2 and then the array, while a null or empty array writes just 0.
        if(book_about == null)
            dest.writeInt(0);
        else
            dest.writeInt(book_about.length);
        if(book_about != null && book_about.length > 0)
            dest.writeParcelableArray(book_about, 0);
    }

    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            BookInfo info = new BookInfo();
            info.id = in.readString();
            info.title = in.readString();
            info.keyword = in.readString();
            info.image = in.readString();
            info.introduction = in.readString();
            info.url = in.readString();
            info.type = in.readString();
            info.price = in.readString();
            info.score = in.readString();
            info.weight = in.readString();
            info.create_time = in.readString();
            info.offline_time = in.readString();
            info.buy_count = in.readString();
            info.classic_id = in.readString();
            info.userSore = in.readString();
            // A count of 0 skips the array read and leaves commentList null, so an empty array
            // that was written out also comes back as null.
            int len = in.readInt();
            if(len > 0) {
                // The class loader lets the parcel locate BookCommentInfo's CREATOR while
                // rebuilding each element. The result is a Parcelable[], so each element is cast
                // into a typed array sized by the count read just before.
                Parcelable[] parcelables = in.readParcelableArray(BookCommentInfo.class.getClassLoader());
                info.commentList = new BookCommentInfo[len];
                for(int i=0; i<len; i++) {
                    info.commentList[i] = (BookCommentInfo)parcelables[i];
                }
            }
            // This second count sits after the whole comment block, so it can only be read once
            // that block has been consumed, mirroring the write order.
            len = in.readInt();
            if(len > 0) {
                // Nested BookInfo elements are rebuilt through this same CREATOR, including their
                // own comment and related-book arrays.
                Parcelable[] parcelables = in.readParcelableArray(BookInfo.class.getClassLoader());
                info.book_about = new BookInfo[len];
                for(int i=0; i<len; i++) {
                    info.book_about[i] = (BookInfo)parcelables[i];
                }
            }
            return info;
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}
