/*
 * Holds the Spitslot endpoint addresses as full literal strings rather than from a shared root, so
 * a host change must be made in each; the category address matches the book and video category
 * path.
 */
package com.teldavik.teldavik.config;

public class SpitslotRequest {

    // 吐槽分类地址
    public static final String SPITSLOT_CATEGORY_URL = "http://api.service.example/common/queryClassic";
    // 吐槽列表地址
    public static final String SPITSLOT_LIST_URL = "http://api.service.example/feedback/queryFeedback";
    // 吐槽详情地址
    public static final String SPITSLOT_POST_INFO_URL = "http://api.service.example/feedback/getFeedback";
    // 新建吐槽地址
    public static final String SPITSLOT_POST_ADD_URL = "http://api.service.example/feedback/addFeedback";
    // 获取吐槽评论地址
    public static final String SPITSLOT_COMMENT_GET_URL = "http://api.service.example/feedback/getFeedbackComment";
    // 添加吐槽评论地址
    public static final String SPITSLOT_COMMENT_ADD_URL = "http://api.service.example/feedback/addFeedbackComment";

}
