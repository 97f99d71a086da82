/*
 * Holds one lazily created OkHttpClient behind a double-checked singleton and builds the form
 * bodies used for POST requests. requestStringByPost posts the common fields and returns the
 * response text. getClient lets LivingDownloadManager issue its own GET downloads over the same
 * client.
 */
package com.teldavik.teldavik.utils.living;

import android.util.Pair;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.utils.GeneralUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {

    /**
     * volatile so that the unlocked read in getInstance sees a fully built object.
     */
    private static volatile OkHttpUtil instance = null;

    private OkHttpClient client;

    public static OkHttpUtil getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtil.class) {
                if (instance == null)
                    instance = new OkHttpUtil();
            }
        }
        return instance;
    }

    private OkHttpUtil(){
        client = new OkHttpClient();
    }

    /**
     * Blocks until the response arrives. It returns the body text on a 2xx status, and the text
     * "false" on a non-2xx status or an IOException, so it never returns null.
     */
    public String requestStringByPost(String url) {

        RequestBody postBody = generalRequestBody();
        Request request = new Request.Builder().url(url).post(postBody).build();

        Response response;
        String str;
        try {
            response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                str = response.body().string();
            } else {
                // isSuccessful() is false on this branch, so this always yields "false".
                str = "" + response.isSuccessful();
                response.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            str = "false";
        }
        return str;
    }

    /**
     * Form fields are appver, only when GeneralUtil returns a version, and userId from YApp.
     */
    public static RequestBody generalRequestBody(){
        FormBody.Builder builder = new FormBody.Builder();

        String version = GeneralUtil.getVersion(YApp.getContext(), true);
        if (version != null) {
            builder.add("appver", version);
        }
        builder.add("userId", YApp.getUid());

        return builder.build();
    }

    /**
     * Builds the same fields plus one extra pair, added last; for example, Pair("page", "2") gives
     * appver, userId and page.
     */
    public static RequestBody generalRequestBody(Pair<String, String> pair) {
        FormBody.Builder builder = new FormBody.Builder();

        String version = GeneralUtil.getVersion(YApp.getContext(), true);
        if (version != null) {
            builder.add("appver", version);
        }
        builder.add("userId", YApp.getUid());
        builder.add(pair.first, pair.second);

        return builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
