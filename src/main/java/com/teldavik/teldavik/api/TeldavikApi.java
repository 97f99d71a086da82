package com.teldavik.teldavik.api;

import com.teldavik.teldavik.model.HomePlan;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.Notifys;
import com.teldavik.teldavik.model.ProductDetail;
import com.teldavik.teldavik.model.ScoreVideoNoStar;
import com.teldavik.teldavik.model.VideoCount;
import com.teldavik.teldavik.model.VideoTagList;
import com.teldavik.teldavik.model.home.HomeProductList;
import com.teldavik.teldavik.model.pay.ProductResult;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit endpoints. With the RxJava adapter nothing is sent until the returned Observable is
 * subscribed. All query and form values are plain strings, so callers convert numbers and flags
 * themselves.
 */
public interface TeldavikApi {
    /**
     * 初始化首页界面，获得课程列表和课程安排信息
     */
    @GET("users/plan/init")
    Observable<HomePlan> getPlan();

    /**
     * 获得商品堆叠列表
     */
    @GET("users/products/list")
    Observable<HomeProductList> getProductsList(@QueryMap Map<String, String> options);

    /**
     * 获得商品详情
     *
     * @param productId 商品Id
     * @param count     页面产品数量
     * @param rownum    当前产品所在行数
     * @param direction view直接滑动（view）还是 直接点击跳转滑动（item）
     */
    @GET("users/products/detail")
    Observable<ProductDetail> productsDetail(@Query("productId") String productId, @Query("count") String count, @Query("rownum") String rownum, @Query("direction") String direction);

    /**
     * 设置推送消息接收方式
     *
     * @param isNotify   是否关闭
     * @param notifyType 定点还是夜间
     */
    @GET("users/feedback/setNotify")
    Observable<Notifys> setNotify(@Query("isNotify") String isNotify, @Query("notifyType") String notifyType);

    /**
     * Returns the same Notifys model as setNotify, without changing the settings.
     */
    @GET("users/feedback/notify")
    Observable<Notifys> notifys();

    /**
     * 获得支付界面信息
     *
     * @param type          产品类型
     * @param productIdList 产品ID
     */
    @GET("users/products")
    Observable<ProductResult> getProduct(@Query("type") String type, @Query("entityId") String productIdList);

    /**
     * 添加评分和文字评论视频
     *
     * @param courseId  课程ID
     * @param vodUrlId  视频ID
     * @param score     评分
     * @param content   评分内容
     * @param tagIdList 标签ID集合
     */
    @FormUrlEncoded
    @POST("users/courses/comment/add")
    Observable<ModelBase> AddVideoScore(@Field("entityId") String courseId,
                                        @Field("type") String vodUrlId,
                                        @Field("star") String score,
                                        @Field("comment") String content,
                                        @Field("tagIdList") String tagIdList);

    /**
     * 获得评分评论标签列表
     */
    @GET("users/courses/comment/tagList")
    Observable<VideoTagList> tagList();

    /**
     * 获得当前视频和短视频的评分统计
     *
     * @param commentFlag 视频ID
     * @param shortVideo  短/长标记
     */
    @GET("users/courses/comment/count")
    Observable<VideoCount> videoCount(@Query("commentFlag") String commentFlag, @Query("shortVideo") String shortVideo);

    /**
     * 评价列表
     *
     * @param commentFlag 视频ID
     * @param shortVideo  短/长视频标记
     * @param pageIndex   页文件索引
     * @param pageSize    一页显示评论数量
     */
    @GET("users/courses/comment/list")
    Observable<ScoreVideoNoStar> videoList(@Query("commentFlag") String commentFlag, @Query("shortVideo") String shortVideo, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 用户播放视频日志添加
     *
     * @param entityId 实体ID（课时ID）
     * @param type     用户学习活动类型参数名（0：课程，1：试题，2：练习，3：复习资料, 4 ：短视频课程）
     * @param duration 学习时长
     */
    @FormUrlEncoded
    @POST("users/active/log/add")
    Observable<ModelBase> logAdd(@Field("entityId") String entityId, @Field("type") String type, @Field("duration") int duration);
}
