/*
 * A JavaScript bridge that turns product JSON from a page into a Product and opens PayActivity for
 * a result, flagged as coming from the web. The result arrives in the activity's onActivityResult
 * with request code 10086; parse failures are only logged.
 */
package com.teldavik.teldavik.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.teldavik.teldavik.activity.PayActivity;
import com.teldavik.teldavik.model.pay.Product;

public class WebJSPay {
    public Activity activity;

    public WebJSPay(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onClick(String url, String dataJson) {
        try {
            Product data = new Gson().fromJson(dataJson, Product.class);
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", data);
            intent.putExtra("PayActivity_INTENT_FROM_WEB", true);
            activity.startActivityForResult(intent, 10086);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
