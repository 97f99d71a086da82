/*
 * Declares Retrofit GET endpoints under users/ that return RxJava Observables for product lists, a
 * single product, plans, product details and notification settings; Retrofit generates the
 * implementation and sends each annotated parameter as a URL query parameter.
 */
package com.teldavik.teldavik.api;

import com.teldavik.teldavik.model.HomePlan;
import com.teldavik.teldavik.model.Notifys;
import com.teldavik.teldavik.model.ProductDetail;
import com.teldavik.teldavik.model.home.HomeProductList;
import com.teldavik.teldavik.model.pay.ProductResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ProductApi {

    /**
     * Each map entry becomes its own query parameter, so the caller decides which keys are sent.
     */
    @GET("users/products/list")
    Observable<HomeProductList> getProductsList(@QueryMap Map<String, String> map);

    @GET("users/products")
    Observable<ProductResult> getProduct(@Query("type") String type, @Query("entityId") String entityId);

    @GET("users/plan/init")
    Observable<HomePlan> getPlan();

    @GET("users/products/detail")
    Observable<ProductDetail> productsDetail(@Query("productId") String productId, @Query("count") String count, @Query("rownum") String rownum, @Query("direction") String direction);

    @GET("users/feedback/notify")
    Observable<Notifys> notifys();

    /**
     * Both values are sent as query strings, and the reply is read into the same Notifys type that
     * notifys() returns.
     */
    @GET("users/feedback/setNotify")
    Observable<Notifys> setNotify(@Query("isNotify") String isNotify, @Query("notifyType") String notifyType);
}
