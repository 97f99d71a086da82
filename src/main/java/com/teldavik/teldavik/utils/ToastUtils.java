/*
 * Shows toasts through the application context; showToast always displays, while mshowToast and
 * showToastLong display only when ApiConstants.isTest equals the string "true".
 */
package com.teldavik.teldavik.utils;

import android.widget.Toast;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(YApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void mshowToast(String msg) {
        if ("true".equals(ApiConstants.isTest)) {
            Toast.makeText(YApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastLong(String msg) {
        if ("true".equals(ApiConstants.isTest)) {
            Toast.makeText(YApp.getInstance(), msg, Toast.LENGTH_LONG).show();
        }
    }

}
