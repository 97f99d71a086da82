/*
 * Handles push SDK callbacks. A register result with code 0 and a non-empty first argument posts
 * that argument as the device id, together with the common request parameters, to the device-id
 * endpoint. A tapped notification opens MainActivity with the message's title, description and
 * content as extras. Arrived notifications are only logged.
 */
package com.teldavik.teldavik;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 小米推送消息接收器
 */
public class XiaomiPushReceiver extends PushMessageReceiver {

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

    Log.i("onReceiveRegisterResult", message.toString());

    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    // The first command argument, or null when the list is missing or empty; for a register
    // command this becomes the device id.
    String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

    String deviceId = "";
    if ("register".equals(command)) {

      // Only result code 0 is accepted; any other code leaves deviceId empty, so nothing is sent.
      if (message.getResultCode() == 0L) {
        deviceId = cmdArg;
      }
    }

    // TextUtils.isEmpty also covers a null argument, so a successful result without arguments
    // sends nothing.
    if (!TextUtils.isEmpty(deviceId)) {

      RequestParams params = GeneralUtil.generateRequestParams(context);
      params.put("deviceId", deviceId);
      params.put("deviceType", 3);
      AsyncHttpClientHelper.createInstance().post(context, ApiConstants.DEVICE_ID_SET_URL, params, new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

      });
    }
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage message) {

    Log.i("onNotificationMessageClicked", message.toString());

    Intent intent = new Intent();
    intent.setClass(context.getApplicationContext(), MainActivity.class);
    // NEW_TASK is required because the activity is started from the application context rather
    // than from an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The extra keys must match, spelling included, the ones the launched activity looks up.
    intent.putExtra("MainActivity_IS_PUSH_COMING", true);
    intent.putExtra("MainActivity_PUSH_DATA_TITLE", message.getTitle());
    intent.putExtra("MainActivity_IS_PUSH_DESCRIPTION", message.getDescription());
    intent.putExtra("MainActivity_IS_PUSH_CUSTIONCONTENT", message.getContent());
    context.getApplicationContext().startActivity(intent);
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    Log.i("onNotificationMessageArrived", message.toString());
  }

}
