/*
 * Picks the test or production hosts once, at class initialisation, from the server_url_test
 * string resource, and builds every endpoint URL from them. The static block sets the mutable base
 * fields first; the static final URLs below are then computed from those fields in textual order,
 * so the block must stay above them. Because the base fields are not final, the derived strings
 * are not compile-time constants and are read from this class at run time, so any class using
 * them, such as EbookRequst, triggers this initialisation first. YApp.getInstance() must already
 * return the application object when this class is first touched.
 */
package com.teldavik.teldavik.api;

import android.util.Log;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;

public class ApiConstants {
    public static final String SUCCESS = "0";

    /**
     * Holds the raw resource text; it stays in this field after the static block has used it.
     */
    public static String isTest;
    public static String BASE_URL;
    public static String B_BASE_URL;
    public static String B_BASE_URL_1;
    public static String P_BASE_URL;
    public static String ORDER_URL;
    public static String TodayRecommended;
    public static String TodayRecommendedMore;
    public static String INVITATION_URL;
    public static String vouchers;
    public static String JSVIEW;
    public static String MAIN_LIVING;
    public static String ming_question;
    public static String IS_LOGIN;

    static{
        // The resource value is compared against the exact text true below; any other value,
        // including a different case, selects production.
        isTest = YApp.getInstance().getString(R.string.server_url_test);
        Log.i("urlcheck","----url test ==== "+isTest);
        // Each branch assigns the same eleven fields; only the hosts differ, and ming_question
        // gets the same address in both.
        if (isTest.equals("true")) {
            BASE_URL = "http://api-test.learnhub.example/";
            B_BASE_URL = "http://b-test.learnhub.example/";
            // The app version name is appended as the appver query value, so YApp.versionName must
            // be set before this class loads or the URL carries whatever value it holds at that
            // moment; MAIN_LIVING, TodayRecommended and P_BASE_URL carry no appver.
            ORDER_URL = "http://p-test.learnhub.example/myOrder.html?appver=" + YApp.versionName;
            JSVIEW = "http://p-test.learnhub.example/jsview.html?appver=" + YApp.versionName;
            INVITATION_URL = "http://qn-test.learnhub.example/myInvite.html?appver=" + YApp.versionName;
            MAIN_LIVING = "http://p-test.learnhub.example/pro-list.html?displayType=2";
            TodayRecommended = "http://p-test.learnhub.example/pro-index.html";
            TodayRecommendedMore = "http://p-test.learnhub.example/pro-more.html?appver=" + YApp.versionName;
            vouchers = "http://p-test.learnhub.example/myVoucher.html?appver=" + YApp.versionName;
            P_BASE_URL = "http://p-test.learnhub.example/";
            ming_question = "http://p.studyportal.example/qa.html";
        } else {
            BASE_URL = "http://api.learnhub.example/";
            B_BASE_URL = "http://b.learnhub.example/";
            ORDER_URL = "http://p.learnhub.example/myOrder.html?appver=" + YApp.versionName;
            JSVIEW = "http://p.learnhub.example/jsview.html?appver=" + YApp.versionName;
            INVITATION_URL = "http://qn.learnhub.example/myInvite.html?appver=" + YApp.versionName;
            TodayRecommended = "http://p.learnhub.example/pro-index.html";
            TodayRecommendedMore = "http://p.learnhub.example/pro-more.html?appver=" + YApp.versionName;
            MAIN_LIVING = "http://p.learnhub.example/pro-list.html?displayType=2";
            vouchers = "http://p.learnhub.example/myVoucher.html?appver=" + YApp.versionName;
            P_BASE_URL = "http://p.learnhub.example/";
            ming_question = "http://p.studyportal.example/qa.html";

        }
        // Set the same way in both environments; it is a plain key string, not a URL.
        IS_LOGIN = "islogin";
    }


    public static final String QUESTIONDAILY ="QUESTIONDAILY";/*每日一练*/
    public static final String SUBJECTS ="SUBJECTS";

    /**
     * Ends with an open productId query; callers append the id, so productId= followed by 123
     * names product 123.
     */
    public static final String HOME_PRODUCT_URL =P_BASE_URL+"pro-detail.html?productId=";/*商品详情*/
    /**
     * Built from BASE_URL, which the static block above has already set when this line runs; if
     * the block moved below, the result would begin with the text null.
     */
    public static final String BARCODE_SCAN = BASE_URL +"books/publish/UUID";

    public static final String FOCUS_PICTURES = BASE_URL + "users/focus/list";
    public static final String HOME_PRODUCT_LIST = BASE_URL + "users/products/list";
    //版本更新
    public static final String VERSION_URL = BASE_URL+"version/queryVersion";

    //书籍列表
    public static final String BOOK_CATEGORY_URL = BASE_URL+"common/queryClassic";
    public static final String BOOK_LIST_URL = BASE_URL+"book/queryBook";
    public static final String BOOK_INFO_URL = BASE_URL+"book/getBook";
    public static final String BOOK_COMMENT_GET_URL = BASE_URL+"book/getBookComment";
    public static final String BOOK_COMMENT_ADD_URL = BASE_URL+"book/addBookComment";

    //吐槽广场
    public static final String SPITSLOT_CATEGORY_URL = BASE_URL + "common/queryClassic";
    public static final String SPITSLOT_LIST_URL = BASE_URL + "feedback/queryFeedback";
    public static final String SPITSLOT_POST_INFO_URL = BASE_URL + "feedback/getFeedback";
    public static final String SPITSLOT_POST_ADD_URL = BASE_URL + "feedback/addFeedback";
    public static final String SPITSLOT_COMMENT_GET_URL = BASE_URL + "feedback/getFeedbackComment";
    public static final String SPITSLOT_COMMENT_ADD_URL = BASE_URL + "feedback/addFeedbackComment";
    public static final String SPITSLOT_MINE_POST_DELETE = BASE_URL + "users/feedback/delete";

    //视频
    public static final String VIDEO_CATEGORY_URL = BASE_URL+"common/queryClassic";
    public static final String VIDEO_LIST_URL = BASE_URL+"video/queryVideo";
    public static final String VIDEO_INFO_URL = BASE_URL+"video/getVideo";
    public static final String VIDEO_COMMENT_GET_URL = BASE_URL+"video/getVideoComment";
    public static final String VIDEO_COMMENT_ADD_URL = BASE_URL+"video/addVideoComment";
    public static final String LIVE_VIDEO_COMMENT_GET_URL = BASE_URL+"users/video/comments"; //直播视频播放页面获取评论

    // 用户
    public static final String ADDRESS_LIST_URL = BASE_URL+"users/my/address/list";
    public static final String ADDRESS_ADD_URL = BASE_URL+"users/my/address/add";
    public static final String ADDRESS_DELETE_URL = BASE_URL+"users/my/address/delete";
    public static final String ADDRESS_MODIFY_URL = BASE_URL+"users/my/address/modify";
    public static final String VIDEO_COLLECTION_URL = BASE_URL+"users/series";  //视频收藏列表
    public static final String VIDEO_COLLECTION_VIDEOS_URL = BASE_URL+"users/series/videos"; //系列视频列表
    public static final String HELP_CATEGORY_URL = BASE_URL+"users/forum/list"; //帮助和反馈 分类列表
    public static final String HOME_PROFILE_RECORD = BASE_URL+"users/profile";

    public static final String VIDEO_PLAY_PROGRESS_URL = BASE_URL+"users/video/play/report";

    //首页推荐
    public static final String PRODUCT_LIST_URL = BASE_URL + "users/products";
    public static final String DEVICE_ID_SET_URL = BASE_URL + "users/my/device";
    public static final String BAIDU_PUSH_CLICKED_URL = BASE_URL + "users/my/notification/click";

    // 订单 优惠券  支付结果
    public static final String GET_PAY_ORDER_URL = BASE_URL + "users/pay/order";
    public static final String GET_ORDER_INFO_URL = BASE_URL + "users/pay/order/query";
    public static final String MY_ACCOUNT_VOUCHER_URL = BASE_URL + "users/account";

    //直播视频
    public static final String MY_RESERVE_URL = BASE_URL + "users/my/reservation";
    public static final String RESERVE_URL = BASE_URL + "users/my/reservation/reserve";
    public static final String RESERVE_CANCEL_URL = BASE_URL + "users/my/reservation/cancel";
    public static final String MY_LIVE_VIDEO_URL = BASE_URL + "users/my/live/list";

    //签到
    public static final String MY_DAILY_READER_URL = BASE_URL + "users/my/read/daily";
    public static final String MY_SIGNED_DETAIL = BASE_URL + "users/signin/detail";
    public static final String MY_SIGN_URL = BASE_URL + "users/signin";

    //订单取消
    public static final String ORDER_CANCEL_URL = BASE_URL + "users/order/cancel";

    //抽奖
    public static final String POINT_VOUCHER_URL = P_BASE_URL + "wheel.html?userId=";

    //学习计划
    public static final String STUDY_PLAN_INTRO_URL = BASE_URL + "users/plan/guide"; //学习计划介绍页面
    public static final String STUDY_PLAN_CUSTOM_OPTION_URL = BASE_URL + "users/plan/options"; //获得定制选项
    public static final String STUDY_PLAN_CUSTOM_RECOMMEND_URL = BASE_URL + "users/plan/estimate"; //获得定制方案推荐
    public static final String STUDY_PLAN_CUSTOM_SETUP_URL = BASE_URL + "users/plan/setup"; //提交定制方案
    public static final String STUDY_PLAN_CUSTOM_MODIFY_URL = BASE_URL + "users/plan/update"; //学习计划设置
    public static final String STUDY_PLAN_CUSTOM_CURRENT_URL = BASE_URL + "users/plan/detail"; //获得当前的学习计划
    public static final String STUDY_PLAN_CUSTOM_HOME_URL = BASE_URL + "users/plan/init";  //获得某天的学习计划内容
    public static final String STUDY_PLAN_CUSTOM_LEVEL_URL = BASE_URL + "users/plan/level/list";  //练习页-计划列表
    public static final String STUDY_PLAN_CUSTOM_TASK_URL = BASE_URL + "users/plan/task/list";  //练习页-所有任务
    public static final String STUDY_PLAN_TASK_COMPLETION_URL = BASE_URL + "users/plan/task/end"; //完成学习任务

    public static final String SUERS_APP_MARK_URL = BASE_URL + "users/app/mark";//标记应用评价


    /**
     * Uses the singular user/ path prefix, unlike the users/ prefix on most endpoints here.
     */
    public static final String USER_MYFEEDBACK = BASE_URL + "user/myFeedback";
    public static final String MY_PARTED_POSTS = BASE_URL + "users/joinFeedback";
}
