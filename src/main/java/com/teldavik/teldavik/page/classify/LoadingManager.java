/*
 * Wraps a single form POST: the caller sets the URL, optional arguments and a listener, then calls
 * request(), which copies the arguments into RequestParams and posts through
 * AsyncHttpClientHelper. The response body is turned into a String for onLoadingSuccess, and any
 * failure passes its Throwable to onLoadingFailure.
 */
package com.teldavik.teldavik.page.classify;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

public class LoadingManager {

    private String requestUrl;
    private LoadingListener listener;
    private Map<String, String> arguments;

    public void setRequestUrl(String url) {
        this.requestUrl = url;
    }

    public void setArguements(Map<String, String> args) {
        this.arguments = args;
    }

    public void request() {
        RequestParams params = new RequestParams();
        // With null arguments the request is posted with empty parameters.
        if (arguments != null) {
            for (Map.Entry<String, String> item : arguments.entrySet()) {
                params.put(item.getKey(), item.getValue());
            }
        }
        AsyncHttpClientHelper.createInstance().post(requestUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The listener field is read when the response arrives, not when request() runs,
                // so changing or clearing it afterwards changes who receives the result.
                if (listener != null) {
                    // new String(byte[]) decodes with the platform's default charset.
                    listener.onLoadingSuccess(new String(responseBody));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null) {
                    listener.onLoadingFailure(error);
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one of these two methods is called per request(), from the HTTP client's callback.
     */
    public interface LoadingListener {
        void onLoadingSuccess(String data);

        void onLoadingFailure(Throwable t);
    }
}
