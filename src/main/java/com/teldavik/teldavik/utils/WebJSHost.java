/*
 * A JavaScript bridge: onClick takes a JSON reply carrying status and data, and passes the raw
 * data object as a string, with its type and the stored context, to
 * BarcodeScanActivity.decodeResponse.
 */
package com.teldavik.teldavik.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teldavik.teldavik.activity.BarcodeScanActivity;
import com.teldavik.teldavik.model.barcode.BarcodeResult;

import org.json.JSONObject;

public class WebJSHost {
    public Context context;

    public WebJSHost(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void onClick(String url, String dataJson) {
        Gson gson = new Gson();
        try {
            BarcodeResult data = gson.fromJson(dataJson, BarcodeResult.class);
            // Only status 0 is decoded; other statuses show an error toast. Bad JSON, a missing
            // data field or a null data object land in the catch and show a parse-failure toast.
            if (data.status == 0) {
                JSONObject jsonObject = new JSONObject(dataJson);
                // data is read again through JSONObject so decodeResponse gets the original JSON
                // text, not the Gson-mapped object.
                String dataString = jsonObject.getString("data");
                BarcodeScanActivity.decodeResponse(data.data.type, context, dataString, true, null);
            } else {
                Toast.makeText(context, "数据错误", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "内容解析失败", Toast.LENGTH_LONG).show();
        }
    }

}
