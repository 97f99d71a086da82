package com.teldavik.teldavik.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.teldavik.teldavik.YApp;

/**
 * The app's one loopj client and the static form POSTs of the *Requst classes that extend this.
 * post adds the common appver/userId parameters (the server knows the user by them);
 * postWithoutCommonParams sends the parameters as given (log-in and exam types, which need no user).
 */
public class AsyncHttpClientHelper {
    private static AsyncHttpClient client;

    public static synchronized AsyncHttpClient createInstance() {
        if (client == null) client = new AsyncHttpClient();
        return client;
    }

    public static RequestParams getParam() {
        return new RequestParams();
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        String version = GeneralUtil.getVersion(YApp.getContext(), true);
        if (version != null && !params.has("appver")) params.put("appver", version);
        if (!params.has("userId")) params.put("userId", YApp.getUid());
        postWithoutCommonParams(url, params, handler);
    }

    public static void postWithoutCommonParams(String url, RequestParams params, ResponseHandlerInterface handler) {
        createInstance().post(url, params, handler);
    }
}
