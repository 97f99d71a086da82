/*
 * Singleton around Volley that lazily builds one request queue with a disk cache, plus an image
 * loader on that queue. Callers get it through getInstance, then submit through addToRequestQueue,
 * which sets a single-attempt timeout picked from the active network type.
 */
package com.teldavik.teldavik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;

public class YVolley {

    private static YVolley instance;
    /**
     * Set only on first construction; later getInstance calls ignore their context argument.
     */
    private static Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, passed as the queue's disk cache size.
     */
    private final int cacheSize = 10 * 1024 * 1024;

    private YVolley(Context context) {
        YVolley.context = context;
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue, LruImageCache.instance());
    }

    public static synchronized YVolley getInstance(Context context) {
        if (instance == null) {
            instance = new YVolley(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            //remember to use CookieHandler
            CookieHandler.setDefault(new CookieManager());
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                    cacheSize);
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        //timeout depends on the network type; requests are not retried
        int socketTimeout;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or a type other than mobile or wifi, falls back to 2500 ms.
        if(networkInfo != null){
            if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                socketTimeout = 12000;
            }else if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                socketTimeout = 6000;
            }else{
                socketTimeout = 2500;
            }
        }else{
            socketTimeout = 2500;
        }
        // Zero retries with multiplier 1.0 gives one attempt per request, for example 12000 ms on
        // mobile, then failure.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                1.0F);
        request.setRetryPolicy(policy);

        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
