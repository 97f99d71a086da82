/*
 * Both onCreate and onNewIntent pass the delivered intent to IWXAPI.handleIntent with this
 * activity as handler, so a result arrives through onResp whether the activity is new or reused.
 */
package com.teldavik.teldavik.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.teldavik.teldavik.YApp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页 (微信要求的 <包名>.wxapi.WXPayEntryActivity)：把 errCode 以本地广播
 * "WX_PAY_RESULT" (int "RESULT") 交给等待中的 PayActivity，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, YApp.APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("WX_PAY_RESULT");
        intent.putExtra("RESULT", resp.errCode);
        // Only receivers registered with LocalBroadcastManager in this process hear it; errCode is
        // passed on unchanged, and the screen closes right after.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
