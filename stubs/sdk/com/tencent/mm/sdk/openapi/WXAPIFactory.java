package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it. A pay request is
 * answered unpaid (errCode -2, cancelled) the way WeChat answers: by starting the app's
 * <package>.wxapi.WXPayEntryActivity, whose handleIntent hands the BaseResp to its handler.
 * Other requests (opening an account profile) have no WeChat app to go to and are not sent.
 */
public class WXAPIFactory {
    /** Set only by tests, to have pay requests answered paid (errCode 0). */
    public static boolean paidForTests;
    private static final String TYPE = "_wxapi_command_type", ERR_CODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            /** The first WeChat API level that supports pay. */
            @Override
            public int getWXAppSupportAPI() {
                return 0x22000001;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) return false;
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(TYPE, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(ERR_CODE, paidForTests ? 0 : -2);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
                handler.onResp(new BaseResp(intent.getIntExtra(TYPE, 0), intent.getIntExtra(ERR_CODE, -1)));
                return true;
            }
        };
    }
}
