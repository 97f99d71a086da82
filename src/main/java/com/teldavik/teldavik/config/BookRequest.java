/*
 * Holds the book endpoint addresses as constants built from one root, so changing BASE_URL moves
 * all six; the category path is the same one the video and Spitslot classes use.
 */
package com.teldavik.teldavik.config;

public class BookRequest {

    public static final String BASE_URL = "http://api.service.example/";

    // 图书分类地址
    public static final String BOOK_CATEGORY_URL = BASE_URL + "common/queryClassic";
    // 图书列表地址
    public static final String BOOK_LIST_URL = BASE_URL + "book/queryBook";
    // 图书详情地址
    public static final String BOOK_INFO_URL = BASE_URL + "book/getBook";
    // 获取图书评论地址
    public static final String BOOK_COMMENT_GET_URL = BASE_URL + "book/getBookComment";
    // 添加图书评论地址
    public static final String BOOK_COMMENT_ADD_URL = BASE_URL + "book/addBookComment";
    // 添加图书评分地址
    public static final String BOOK_SCORE_ADD_URL = BASE_URL + "book/addBookScore";

}
