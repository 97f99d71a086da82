/*
 * Builds Retrofit TeldavikApi clients whose OkHttp interceptors add userId and appver to every
 * request. getService lazily creates one builder, interceptor, client and API, caches them in
 * static fields, and returns the same API on later calls. createPostService instead builds a
 * fresh, uncached client on each call; its interceptor always treats the body as a form and logs
 * the original fields.
 */
package com.teldavik.teldavik.api;

import android.util.Log;

import com.teldavik.teldavik.YApp;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.RxJavaCallAdapterFactory;

public class YWS {

    private static Retrofit.Builder retrofitBuilder;
    private static OkHttpClient okHttpClient;
    private static TeldavikApi teldavikApi;
    private static Interceptor interceptor;

    /**
     * The init steps run in this order because the client takes the interceptor when it is built.
     * Each step builds only when its field is null, and once teldavikApi exists, later client()
     * calls do not change it.
     */
    public synchronized static TeldavikApi getService() {
        initRetrofitBuilder();
        initInterceptor();
        initOkHttpClient();
        retrofitBuilder.client(okHttpClient);
        return createApi();
    }

    private static TeldavikApi createApi() {
        if (teldavikApi == null) {
            teldavikApi = retrofitBuilder.build().create(TeldavikApi.class);
        }
        return teldavikApi;
    }

    private static void initRetrofitBuilder() {
        if (retrofitBuilder == null) {
            retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(ApiConstants.BASE_URL);
        }
    }

    private static void initOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .build();
        }
    }

    private static void initInterceptor() {
        if (interceptor == null) {
            interceptor = chain -> interceptRequest(chain);
        }
    }

    // 给每个请求附加 userId 和 appver：有表单体时加到表单中，否则加到查询参数中
    static Response interceptRequest(Interceptor.Chain chain) throws IOException {
        StringBuilder paramsLog = new StringBuilder();
        Request originRequest = chain.request();
        Request request;
        // Any request with a body must be form-encoded, because another body type makes this cast
        // throw ClassCastException.
        if (originRequest.body() != null) {
            FormBody originBody = (FormBody) originRequest.body();
            FormBody formBody = appendCommonParams(originBody, paramsLog);
            request = originRequest.newBuilder()
                    .url(originRequest.url())
                    .method(originRequest.method(), formBody)
                    .build();
        } else {
            // addQueryParameter appends, so a userId already in the URL is sent twice.
            HttpUrl url = originRequest.url().newBuilder()
                    .addQueryParameter("userId", YApp.getUid())
                    .addQueryParameter("appver", YApp.versionName)
                    .build();

            request = originRequest.newBuilder()
                    .url(url)
                    .build();

        }
        return chain.proceed(request);
    }

    /**
     * Each call builds a new client and API, with nothing cached. Requests sent through it need a
     * form body, since the body is cast and read with no null check.
     */
    public static TeldavikApi createPostService() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ApiConstants.BASE_URL);


        Interceptor postInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                StringBuilder paramsLog = new StringBuilder();
                Request originRequest = chain.request();

                FormBody originBody = (FormBody) originRequest.body();
                FormBody formBody = appendCommonParams(originBody, paramsLog);
                Request request = originRequest.newBuilder()
                        .url(originRequest.url())
                        .method(originRequest.method(), formBody)
                        .build();
                // Logs the URL and the caller's decoded fields only: for example, page=1 and
                // size=10 give the URL followed by &page=1&size=10, and userId and appver are not
                // shown.
                Log.i("TeldaVikServicePost", originRequest.url() + paramsLog.toString());
                return chain.proceed(request);
            }
        };
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(postInterceptor)
                .build();

        retrofitBuilder.client(client);
        TeldavikApi teldavikApi = retrofitBuilder.build().create(TeldavikApi.class);
        return teldavikApi;
    }

    /**
     * Builds a new body with userId and appver first, then copies each original field with
     * addEncoded so already-encoded text is not encoded again; for example, a body of page=1
     * becomes userId, appver, then page=1.
     */
    private static FormBody appendCommonParams(FormBody originBody, StringBuilder paramsLog) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", YApp.getUid());
        builder.add("appver", YApp.versionName);
        for (int i = 0; i < originBody.size(); i++) {
            builder.addEncoded(originBody.encodedName(i), originBody.encodedValue(i));
            paramsLog.append("&").append(originBody.name(i)).append("=").append(originBody.value(i));
        }
        return builder.build();
    }
}
