/*
 * Sends the app's video calls as Volley POST string requests. Each static method builds a
 * StringRequest for one endpoint address, overrides getParams with the form fields when the call
 * needs any, and queues it through YVolley.getInstance(context). Results come back only through
 * the caller's listener and error listener as raw response text, and nothing is parsed here. The
 * two default listeners just log to the netlog tag and can be passed where a caller has no
 * handling of its own. The ORDERBY_ constants are the values meant for getVideoList's orderBy.
 */
package com.teldavik.teldavik.config;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YVolley;

import java.util.HashMap;
import java.util.Map;

public class VideoRequest {

    /**
     * Every video address below is this root plus a path, so changing it moves all six endpoints
     * at once.
     */
    public static final String BASE_URL = "http://api.service.example/";

    // 视频分类地址
    public static final String VIDEO_CATEGORY_URL = BASE_URL + "common/queryClassic";
    // 视频列表地址
    public static final String VIDEO_LIST_URL = BASE_URL + "video/queryVideo";
    // 视频详情地址
    public static final String VIDEO_INFO_URL = BASE_URL + "video/getVideo";
    // 获取视频评论地址
    public static final String VIDEO_COMMENT_GET_URL = BASE_URL + "video/getVideoComment";
    // 添加视频评论地址
    public static final String VIDEO_COMMENT_ADD_URL = BASE_URL + "video/addVideoComment";
    // 添加视频评分地址
    public static final String VIDEO_SCORE_ADD_URL = BASE_URL + "video/addVideoScore";


    /**
     * Values for the orderBy argument of getVideoList, passed to the server verbatim.
     */
    public static final String ORDERBY_TIME = "time";
    public static final String ORDERBY_COMMENT = "comment";
    public static final String ORDERBY_PLAY = "play";

    /**
     * Logs the raw response body under the netlog tag and does nothing else with it.
     */
    public static Response.Listener<String> defaultListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.i("netlog", response);
        }
    };

    /**
     * Logs the failure's toString under netlog; the error is not rethrown or reported anywhere
     * else.
     */
    public static Response.ErrorListener defaultErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i("netlog", error.toString());
        }
    };

    /**
     * The category lookup sends a POST with no form fields, since getParams is not overridden
     * here.
     */
    public static void getVideoCategory(Context context,
                                        Response.Listener<String> listener,
                                        Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST,
                VIDEO_CATEGORY_URL, listener, errorListener);
        YVolley.getInstance(context).addToRequestQueue(request);
    }

    /**
     * 获取视频列表
     * @param context 上下文
     * @param topClassId 一级分类Id
     * @param classId 二级分类Id
     * @param keyWord 关键字
     * @param pageIndex 页码
     * @param pageSize 分页尺寸
     * @param orderBy 排序依据
     * @param listener response监听
     * @param errorListener errorResponse监听
     */
    public static void getVideoList(Context context, final String topClassId, final String classId,
                                    final String keyWord, final int pageIndex, final int pageSize,
                                    final String orderBy,
                                    Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The anonymous subclass captures the final arguments. Volley calls getParams when it
        // builds the body, so the values are read at that point and not now.
        StringRequest request = new StringRequest(Request.Method.POST,
                VIDEO_LIST_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Each filter is added only when set: text values only when GeneralUtil.isEmpty
                // rejects them, and numbers only above zero. For example, pageIndex 0 with
                // pageSize 20 sends pageSize=20 and no pageIndex key.
                if (!GeneralUtil.isEmpty(topClassId)) {
                    // Server field names differ from the Java names (topclassicId, classicId) and
                    // must stay as written.
                    params.put("topclassicId", topClassId + "");
                }
                if (!GeneralUtil.isEmpty(classId)) {
                    params.put("classicId", classId + "");
                }
                if (!GeneralUtil.isEmpty(keyWord)) {
                    params.put("keyWord", keyWord);
                }
                if (pageIndex > 0) {
                    params.put("pageIndex", pageIndex + "");
                }
                if (pageSize > 0) {
                    params.put("pageSize", pageSize + "");
                }
                if (!GeneralUtil.isEmpty(orderBy)) {
                    params.put("orderBy", orderBy);
                }
                // Logs the final form fields, which shows which optional filters were actually
                // sent.
                Log.i("netlog", params.toString());
                return params;
            }
        };
        // Queueing is the last step; the request runs later on Volley's own threads, and this
        // method returns at once.
        YVolley.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Fetches one video's details; the id is sent as its decimal text.
     */
    public static void getVideoInfo(Context context, final int videoId,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST,
                VIDEO_INFO_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("videoId", videoId + "");
                return params;
            }
        };
        YVolley.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Unlike getVideoList, both paging values are always sent, even when zero or negative.
     */
    public static void getVideoComment(Context context, final int videoId,
                                       final int pageIndex, final int pageSize,
                                       Response.Listener<String> listener,
                                       Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST,
                VIDEO_COMMENT_GET_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("videoId", videoId + "");
                params.put("pageIndex", pageIndex + "");
                params.put("pageSize", pageSize + "");
                return params;
            }
        };
        YVolley.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Posts a comment by userId on videoId; the message text goes into the body as given.
     */
    public static void addVideoComment(Context context, final int videoId, final int userId,
                                       final String message,
                                       Response.Listener<String> listener,
                                       Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST,
                VIDEO_COMMENT_ADD_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("videoId", videoId + "");
                params.put("userId", userId + "");
                params.put("message", message);
                return params;
            }
        };
        YVolley.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Posts a score by userId for videoId; the value is sent unchecked, with no range test made
     * here.
     */
    public static void addVideoScore(Context context, final int videoId, final int userId, final int score,
                                     Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST,
                VIDEO_SCORE_ADD_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("videoId", videoId + "");
                params.put("userId", userId + "");
                params.put("score", score + "");
                return params;
            }
        };
        YVolley.getInstance(context).addToRequestQueue(request);
    }

}
