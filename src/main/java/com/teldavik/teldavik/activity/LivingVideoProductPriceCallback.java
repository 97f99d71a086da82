/*
 * Handles the reply to a product price request for the live video screen. onSuccess parses the
 * JSON body into a ProductResult. When the user owns nothing from it, the first listed product
 * becomes activity.product and its price is shown with a buy button and an optional one-time
 * dialog; otherwise the product is marked owned and the player may start preparing. Both purchase
 * paths open PayActivity with request code 10001 carrying that product. Both success and failure
 * end by dismissing the activity's progress dialog.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teldavik.teldavik.model.pay.ProductResult;

import cz.msebera.android.httpclient.Header;

class LivingVideoProductPriceCallback extends AsyncHttpResponseHandler {
    final LivingVideoActivity activity;

    LivingVideoProductPriceCallback(LivingVideoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        try {
            // new String(bytes) decodes with the platform default charset. A missing status or
            // data in the parsed result throws, and the catch below handles it.
            String str = new String(bytes);
            Gson gson = new Gson();
            ProductResult productResult = gson.fromJson(str, ProductResult.class);

            if (productResult.status.equals("0")) {
                // No owned products means this one has not been bought, so the first offered
                // product is put up for sale; an empty offer list throws into the catch.
                if (productResult.data.myProductList == null || productResult.data.myProductList.length == 0) {
                    activity.product = productResult.data.productList[0];
                    // price holds a count of the smallest currency unit. "1990" parses to 1990,
                    // divides to 19.9 and prints as 19.9, while "2000" prints as 20.0 because
                    // Double.toString keeps at least one decimal.
                    String price = "" + Integer.parseInt(activity.product.price);
                    Double db = Double.valueOf(price) / 100;
                    price = db.toString();
                    activity.purchase_price.setText(Html.fromHtml("价格：&yen " + price));
                    activity.purchase_wrapper.setVisibility(View.VISIBLE);
                    activity.purchase_text.setVisibility(View.VISIBLE);
                    activity.purchase_text.setOnClickListener(this::onPurchaseClick);
                    // Only states 102 and 104 change the overlay. 102 hides the spinner and start
                    // button and shows a single prompt line in floating_layout; 104 swaps the
                    // spinner for the center start button.
                    if (activity.livingState == 102) {
                        activity.progress_bar.setVisibility(View.GONE);
                        activity.center_start.setVisibility(View.GONE);
                        activity.floating_layout.setVisibility(View.VISIBLE);
                        activity.floatingText2.setVisibility(View.GONE);
                        activity.floatingText3.setVisibility(View.GONE);
                        activity.floatingText1.setText("此直播为付费直播，请购买观看！");
                    } else if (activity.livingState == 104) {
                        activity.progress_bar.setVisibility(View.GONE);
                        activity.center_start.setVisibility(View.VISIBLE);
                    }
                    // dialogPrice is cleared once the dialog is shown, so the buy dialog appears
                    // only once until something sets the flag again.
                    if (activity.dialogPrice) {
                        new AlertDialog.Builder(activity)
                                .setMessage("此视频需要付费，您尚未购买")
                                .setPositiveButton("立即购买", LivingVideoTenDialogListener.create(this))
                                .setNegativeButton("取消", LivingVideoTenStaticDialogListener.getInstance()).show();
                        activity.dialogPrice = false;
                    }
                } else {
                    activity.purchase_wrapper.setVisibility(View.GONE);
                    // possession marks the product as owned. In state 102 this also starts
                    // asynchronous player preparation and shows the spinner in place of the start
                    // button.
                    activity.possession = true;
                    if (activity.livingState == 102) {
                        activity.player.prepareAsync();
                        activity.progress_bar.setVisibility(View.VISIBLE);
                        activity.center_start.setVisibility(View.GONE);
                    }
                }
            } else {
                Toast.makeText(activity, "获取价格信息失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "获取价格信息失败", Toast.LENGTH_LONG).show();
        }
        // Runs after both the normal path and the catch, so the loading dialog closes after any
        // successful HTTP response, including one that fails to parse.
        if (activity.progress.isShowing()) {
            activity.progress.dismiss();
        }
    }

    /**
     * Bound as purchase_text's click handler. It starts PayActivity for a result, so the outcome
     * returns to the activity under request code 10001.
     */
    final void onPurchaseClick(View view) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", activity.product);
        activity.startActivityForResult(intent, 10001);
    }

    /**
     * Same launch as onPurchaseClick, for the dialog's buy button; dialog and which are unused.
     */
    final void onBuyDialogClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", activity.product);
        activity.startActivityForResult(intent, 10001);
    }

    /**
     * Nothing to do, because the alert dialog closes itself when a button is pressed.
     */
    static void onCancelDialogClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        // Shows the same toast and dismisses the dialog just like a failed parse, so the user sees
        // one message for every kind of failure.
        error.printStackTrace();
        Toast.makeText(activity, "获取价格信息失败", Toast.LENGTH_LONG).show();
        if (activity.progress.isShowing()) {
            activity.progress.dismiss();
        }
    }
}
