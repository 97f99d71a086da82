package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. There is no payment service here: pay() answers unpaid,
 * as an order the user cancelled (resultStatus 6001), in the SDK's result format
 * resultStatus={..};memo={..};result={..}.
 */
public class PayTask {
    /** Set only by tests, to have pay() answer paid (resultStatus 9000). */
    public static boolean paidForTests;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (paidForTests) return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
