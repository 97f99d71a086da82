/*
 * Runs the order-confirmation and payment screen for a product passed in the launching intent: it
 * shows the price, an optional delivery address and a voucher discount, then asks the server to
 * create a pay order for the chosen channel. If the server reports the order already paid, the
 * result is returned at once. Otherwise the order number is kept in a field, in saved state and in
 * SpUtil, and either the Alipay SDK or the WeChat SDK is launched. A successful or pending SDK
 * result leads to resultForSure, which keeps querying the order-info endpoint every two seconds
 * through a weak-referencing Handler until the server gives a final status. Cancel and error paths
 * call orderCancel and refreshVoucher. WeChat results arrive as a local broadcast registered in
 * onCreate and unregistered in onDestroy.
 */
package com.teldavik.teldavik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.pay.Address;
import com.teldavik.teldavik.model.pay.AddressWrapper;
import com.teldavik.teldavik.model.pay.OrderResult;
import com.teldavik.teldavik.model.pay.PayInfo;
import com.teldavik.teldavik.model.pay.Product;
import com.teldavik.teldavik.model.pay.Voucher;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.PayResult;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.view.CustomAlertDialog;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PayActivity extends BaseActivity {
    /**
     * Intent extra keys: the first carries the Serializable Product (required), and the second is
     * a boolean that changes what happens after a successful payment of entity types "4" or "5".
     */
    public static final String INTENT_PRODUCT_INFO = "PayActivity_INTENT_PRODUCT_INFO";
    public static final String INTENT_FROM_WEB = "PayActivity_INTENT_FROM_WEB";
    
    /**
     * Static so wxPay can read the partner value that pay() copied from the latest order response;
     * it keeps the last value across instances.
     */
    public static String partnerId;

    @Bind(R.id.pay_product_title)
    TextView product_title;
    @Bind(R.id.pay_product_content)
    TextView product_content;
    @Bind(R.id.pay_product_price)
    TextView product_price;
    @Bind(R.id.voucher_price)
    TextView voucher_price;
    @Bind(R.id.ensure_price)
    TextView ensure_price;
    @Bind(R.id.pay_radiogroup)
    RadioGroup radioGroup;
    @Bind(R.id.ali_pay_radio)
    RadioButton aliPayRadio;
    @Bind(R.id.wx_pay_radio)
    RadioButton wxPayRadio;

    @Bind(R.id.receiving_address_wrapper)
    LinearLayout address_wrapper;
    @Bind(R.id.address_add_layout)
    RelativeLayout address_add_layout;
    @Bind(R.id.address_display_layout)
    RelativeLayout address_display_layout;
    @Bind(R.id.address_display_name)
    TextView address_display_name;
    @Bind(R.id.address_display_phone)
    TextView address_display_phone;
    @Bind(R.id.address_display_info)
    TextView address_display_info;
    @Bind(R.id.user_voucher_layout)
    RelativeLayout user_voucher_layout;

    /**
     * Parsed from the launch intent in onCreate; every price shown and every order request is
     * derived from it.
     */
    private Product product;
    /**
     * Delivery address; it is filled by getAddress or by the address picker result, and pay()
     * requires it whenever product.isEntity is "1".
     */
    private Address address;
    /**
     * The selected voucher, or null. refreshVoucher resets it to null after a cancel or failure,
     * so a retry starts without a discount.
     */
    private Voucher voucher;
    /**
     * The latest create-order response; wxPay and aliPay read their signing fields from
     * order.data, so they only work after pay() has set it.
     */
    private OrderResult order;
    private IWXAPI wxAPI;
    /**
     * The payType value sent to the server. It is 2 by default and is changed only by the radio
     * group listener.
     */
    private int payMode;

    /**
     * Request codes. The address code is matched in onActivityResult, and the other two are
     * Message.what values handled by ActivityHandler.
     */
    private static final int ADDRESS_REQUEST = 10003;
    private static final int SDK_PAY_FLAG = 10001;
    private static final int RESEND_REQUEST = 10002;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver wxReceiver;

    /**
     * Set from INTENT_FROM_WEB. When true, a successful payment for entity types "4" or "5"
     * finishes the screen instead of calling onPaySuccess.
     */
    private boolean from_web;
    /**
     * Used as the key both in the saved-instance Bundle and in SpUtil, so the order number can be
     * recovered from either place.
     */
    public static final String ORDER_PREFERENCE = "PayActivity_INTENT_FROM_WEB_ORDER_PREFERENCE";

    /**
     * The pay order number of the current attempt. resultForSure falls back to the SpUtil copy
     * when this is empty.
     */
    private String orderNo;

    private YProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setTitle("\u8ba2\u5355\u786e\u8ba4");
        requestBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ButterKnife.bind(this);

        // A missing or wrong-typed extra leaves product null, which the next check handles by
        // closing the screen before any view uses product.
        product = (Product) getIntent().getSerializableExtra(INTENT_PRODUCT_INFO);
        from_web = getIntent().getBooleanExtra(INTENT_FROM_WEB, false);

        if (product == null) {
            Toast.makeText(this, "\u672a\u53d1\u73b0\u5546\u54c1", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        user_voucher_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useVoucher();
            }
        });

        // Only the exact value "1" disables the voucher row and replaces its label; any other
        // value leaves the row clickable.
        if ("1".equals(product.voucherAllow)) {
            user_voucher_layout.setEnabled(false);
            ((TextView) user_voucher_layout.findViewById(R.id.tv_pay)).setText("\u8be5\u4ea7\u54c1\u4e0d\u652f\u6301\u4ee3\u91d1\u52b5\u62b5\u6263");
        }

        product_title.setText(product.name);
        product_content.setText(product.description);
        // The price string is parsed as an integer and divided by 100 for display, for example
        // "1990" shows as 19.9. A non-numeric price throws here.
        double tempMoney = Integer.valueOf(product.price) / 100d;
        product_price.setText(Html.fromHtml("&yen " + tempMoney));
        ensure_price.setText(Html.fromHtml("\u5b9e\u9645\u652f\u4ed8 &yen " + tempMoney + "\u5143"));
        // 2 = Alipay, 3 = WeChat Pay
        payMode = 2;
        // Keeps payMode in step with the checked radio button; checking any other id leaves the
        // previous mode.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == aliPayRadio.getId()) {
                    payMode = 2;
                } else if (i == wxPayRadio.getId()) {
                    payMode = 3;
                }
            }
        });

        // if product is no entity address_wrapper don't show
        if ("0".equals(product.isEntity)) {
            address_wrapper.setVisibility(View.GONE);
        } else {
            getAddress();
        }

        // Restores the order number written by onSaveInstanceState, so a recreated screen can
        // still query an order that is in progress.
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString(ORDER_PREFERENCE);
        }

        progressDialog = new YProgressDialog(PayActivity.this);
        progressDialog.setMessage("\u6b63\u5728\u751f\u6210\u8ba2\u5355");
        // Not cancelable, so the user cannot dismiss the dialog while an order request or a status
        // poll is running.
        progressDialog.setCancelable(false);

        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of -1 makes a broadcast without a RESULT extra take the error
                // branch. Codes other than 0, -1 and -2 are ignored.
                int errCode = intent.getIntExtra("RESULT", -1);
                switch (errCode) {
                    case 0:
                        resultForSure();
                        break;
                    case -1:
                        Toast.makeText(PayActivity.this, "\u5fae\u4fe1\u652f\u4ed8\u53d1\u751f\u9519\u8bef", Toast.LENGTH_SHORT).show();
                        StatService.onEvent(context, "payf", "wechat_pay_fail", 1);
                        orderCancel();
                        refreshVoucher();
                        break;
                    case -2:
                        Toast.makeText(PayActivity.this, "\u60a8\u53d6\u6d88\u4e86\u652f\u4ed8", Toast.LENGTH_SHORT).show();
                        StatService.onEvent(context, "payc", "wechat_pay_pass", 1);
                        orderCancel();
                        refreshVoucher();
                        break;
                }
            }
        };

        IntentFilter wxFilter = new IntentFilter();
        wxFilter.addAction("WX_PAY_RESULT");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(wxReceiver, wxFilter);
        StatService.onEvent(this, "payint", "PayActivity_show", 1);
    }

    @Override
    public void onBackPressed() {
        StatService.onEvent(this, "payc", "user_cancel", 1);
        super.onBackPressed();
    }

    private void getAddress() {
        RequestParams params = GeneralUtil.generateRequestParams(PayActivity.this);
        // Shows the first address in the returned list. An empty list shows the add layout. A
        // status other than "0", a parse error or a network failure leaves the layout as it is.
        AsyncHttpClientHelper.createInstance().post(ApiConstants.ADDRESS_LIST_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("swifter", "address get:  " + new String(responseBody));
                try {
                    AddressWrapper addressWrapper = new Gson().fromJson(new String(responseBody), AddressWrapper.class);
                    if ("0".equals(addressWrapper.status)) {
                        if (addressWrapper.data.length != 0) {
                            address = addressWrapper.data[0];
                            address_wrapper.setVisibility(View.VISIBLE);
                            address_add_layout.setVisibility(View.GONE);
                            address_display_layout.setVisibility(View.VISIBLE);
                            address_display_name.setText("\u6536\u8d27\u4eba\uff1a" + address.name);
                            address_display_phone.setText(address.phone);
                            address_display_info.setText("\u6536\u8d27\u5730\u5740\uff1a" + address.addr);
                        } else { //the address list is empty,then show the address_add_layout
                            address_wrapper.setVisibility(View.VISIBLE);
                            address_add_layout.setVisibility(View.VISIBLE);
                            address_display_layout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    //Handle the orderNo
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores orderNo so resultForSure still has it if the system recreates the activity while
        // the payment app is in the foreground.
        outState.putString(ORDER_PREFERENCE, orderNo);
        super.onSaveInstanceState(outState);
    }

    /**
     * This handler and the next both open the picker with the current address (possibly null) and
     * expect the chosen address back under the same extra key.
     */
    @OnClick(R.id.address_add_layout)
    void onAddLayoutClicked() {
        Intent intent = new Intent(PayActivity.this, AddressSelectActivity.class);
        intent.putExtra("AddressSelectActivity_INTENT_DATA", address);
        startActivityForResult(intent, ADDRESS_REQUEST);
    }

    @OnClick(R.id.address_display_layout)
    void onSelectLayoutClicked() {
        Intent intent = new Intent(PayActivity.this, AddressSelectActivity.class);
        intent.putExtra("AddressSelectActivity_INTENT_DATA", address);
        startActivityForResult(intent, ADDRESS_REQUEST);
    }

    @Override
    protected void onDestroy() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(wxReceiver);
        }
        super.onDestroy();
    }

    /**
     * Opens the voucher list with the current voucher and product id. Request code 12306 is
     * matched literally in onActivityResult.
     */
    public void useVoucher() {
        Intent intent = new Intent(PayActivity.this, VoucherActivity.class);
        intent.putExtra("VoucherActivity_CURRENT_VOUCHER", voucher);
        intent.putExtra("VoucherActivity_PRODUCT_ID", product.id);
        startActivityForResult(intent, 12306);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and data is then assumed to be non-null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDRESS_REQUEST:
                    // A null address from the picker returns the block to the add layout, so pay()
                    // will prompt again for entity products.
                    address = (Address) data.getParcelableExtra("AddressSelectActivity_INTENT_DATA");
                    if (address != null) {
                        address_wrapper.setVisibility(View.VISIBLE);
                        address_add_layout.setVisibility(View.GONE);
                        address_display_layout.setVisibility(View.VISIBLE);
                        address_display_name.setText("\u6536\u8d27\u4eba\uff1a" + address.name);
                        address_display_phone.setText(address.phone);
                        address_display_info.setText("\u6536\u8d27\u5730\u5740\uff1a" + address.addr);
                    } else {
                        address_add_layout.setVisibility(View.VISIBLE);
                        address_wrapper.setVisibility(View.VISIBLE);
                        address_display_layout.setVisibility(View.GONE);
                    }
                    break;

                case 12306:
                    voucher = (Voucher) data.getParcelableExtra("VoucherActivity_RESULT_VOUCHER");
                    // Resets the label, then appends the amount. The amount paid is the price
                    // minus the voucher, floored at zero: price "1990" with voucher "500" gives
                    // 1490, shown as 14.9, and price "1000" with voucher "1500" gives 0.
                    ensure_price.setText("\u5b9e\u9645\u652f\u4ed8");
                    if (voucher != null) {
                        int voucherValue = Integer.valueOf(voucher.amount);
                        voucher_price.setText(Html.fromHtml("&yen " + voucherValue / 100d));

                        int productValue = Integer.valueOf(product.price);
                        int payValue = productValue - voucherValue > 0 ? productValue - voucherValue : 0;
                        ensure_price.append(Html.fromHtml("&yen " + payValue / 100d + "\u5143"));
                    } else {
                        voucher_price.setText("");
                        ensure_price.append(Html.fromHtml("&yen " + Integer.valueOf(product.price) / 100d + "\u5143"));
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.ensure_pay)
    void pay() {
        // Entity products cannot be ordered without an address; the dialog's button opens the
        // address picker instead of sending the request.
        if ("1".equals(product.isEntity) && address == null) {
            new AlertDialog.Builder(this)
                    .setMessage("\u5c1a\u672a\u8bbe\u7f6e\u6536\u8d27\u5730\u5740")
                    .setPositiveButton("\u7acb\u5373\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onAddressDialogConfirmed(dialog, which);
                        }
                    })
                    .show();
            return;
        }
        progressDialog.show();
        RequestParams params = GeneralUtil.generateRequestParams(PayActivity.this);
        // Voucher and address ids are added only when present or required, so the server receives
        // exactly the fields that apply to this order.
        params.put("payType", payMode);
        params.put("productId", product.id);
        if (voucher != null) {
            params.put("userVoucherId", voucher.id);
        }
        if ("1".equals(product.isEntity)) {
            params.put("userAddressId", address.id);
        }
        AsyncHttpClientHelper.createInstance().post(ApiConstants.GET_PAY_ORDER_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    order = new Gson().fromJson(new String(responseBody), OrderResult.class);
                    progressDialog.dismiss();
                    if ("0".equals(order.status)) {
                        // A payStatus of "2" means the server already considers the order paid, so
                        // no SDK is launched. The result is returned with the product callback and
                        // reported as voucher_success.
                        if ("2".equals(order.data.payStatus)) {
                            Toast.makeText(PayActivity.this, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("pay_result", true);
                            intent.putExtra("callback", product.callback);
                            setResult(RESULT_OK, intent);
                            StatService.onEvent(PayActivity.this, "pays", "voucher_success", 1);
                            // Without entity entries the screen simply finishes. Types "4" and "5"
                            // either finish (web launch) or stay open and call onPaySuccess, and
                            // every other type finishes.
                            if (product.productEntityList == null
                                    || product.productEntityList.length == 0) {
                                finish();
                                return;
                            }
                            if ("4".equals(product.productEntityList[0].type) || "5".equals(product.productEntityList[0].type)) {
                                if (from_web) {
                                    finish();
                                } else {
                                    onPaySuccess();
                                }
                            } else {
                                finish();
                            }
                        } else {
                            // The WeChat app id and partner come from the order response. regToWX
                            // reads YApp.APP_ID, so this must happen before wxPay runs.
                            if (order != null && order.data != null) {
                                SpUtil.putString("app_id", order.data.appId);
                                YApp.APP_ID = order.data.appId;
                                partnerId = order.data.partner;
                            }
                            orderNo = order.data.payOrderNo;
                            // Persisted so resultForSure can still find the order when orderNo is
                            // lost. orderCancel and a successful poll clear it again.
                            SpUtil.putString(PayActivity.ORDER_PREFERENCE, orderNo);
                            // Only modes 2 and 3 start a payment; the progress dialog was already
                            // dismissed above.
                            switch (payMode) {
                                case 2:
                                    aliPay();
                                    break;
                                case 3:
                                    wxPay();
                                    break;
                            }
                        }
                    } else {
                        // A status other than "0" shows the server's own message and does not
                        // create a payment.
                        Toast.makeText(PayActivity.this, order.message, Toast.LENGTH_LONG).show();
                        StatService.onEvent(PayActivity.this, "payf", "order_fail", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(PayActivity.this, "\u751f\u6210\u8ba2\u5355\u5931\u8d25", Toast.LENGTH_LONG).show();
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Called from the missing-address dialog's positive button and opens the address picker
     * through the same path as tapping the add layout.
     */
    final void onAddressDialogConfirmed(DialogInterface dialog, int which) {
        onAddLayoutClicked();
    }

    /**
     * Looks up the edit-post screen in the shared activity registry. If it is present, asks it to
     * send the post using this intent's targetUserId extra and the product id; this screen is not
     * finished here.
     */
    public void onPaySuccess() {
        if (activitys.get("activity.Y_EditPostActivity") != null) {
            Y_EditPostActivity y_editpostactivity = (Y_EditPostActivity) activitys.get("activity.Y_EditPostActivity");
            String targetUserId = getIntent().getStringExtra("targetUserId");
            y_editpostactivity.sendPost(targetUserId, product.id);
        }
    }

    /**
     * Static and holding only a weak reference, so delayed poll messages do not keep a finished
     * activity in memory. Once the activity is collected, queued messages are dropped silently.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<PayActivity> activityRef;

        public ActivityHandler(PayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case SDK_PAY_FLAG:
                        activity.alipayResult(msg);
                        break;
                    case RESEND_REQUEST:
                        activity.resultForSure();
                        break;
                }
            }
        }
    }

    /**
     * Created in a field initializer, which runs on the main thread, so the Handler binds to the
     * main looper. The Alipay thread and the poll delays therefore land on the UI thread.
     */
    private Handler mHandler = new ActivityHandler(this);

    private void alipayResult(Message msg) {
        // msg.obj is the raw string returned by PayTask.pay; only its result status decides the
        // branch below.
        PayResult payResult = new PayResult((String) msg.obj);
        payResult.getResult();

        String resultStatus = payResult.getResultStatus();
        // 9000: paid, 8000: result pending confirmation, 6001: cancelled by user
        if (TextUtils.equals(resultStatus, "9000")) {
            resultForSure();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Toast.makeText(PayActivity.this, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", Toast.LENGTH_SHORT).show();
            resultForSure();
        } else if (TextUtils.equals(resultStatus, "6001")) {
            Toast.makeText(PayActivity.this, "\u60a8\u53d6\u6d88\u4e86\u652f\u4ed8", Toast.LENGTH_SHORT).show();
            orderCancel();
            refreshVoucher();
            StatService.onEvent(this, "payc", "alipay_fail_or_cancel", 1);
        } else {
            Toast.makeText(PayActivity.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
            orderCancel();
            refreshVoucher();
            StatService.onEvent(this, "payc", "alipay_fail_or_cancel", 1);
        }
    }

    /**
     * Sends the cancel request without waiting for it, and its failure is ignored. The persisted
     * order number is cleared right away, whatever the network outcome.
     */
    private void orderCancel() {
        RequestParams params = GeneralUtil.generateRequestParams(PayActivity.this);
        params.put("payOrderNo", orderNo);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.ORDER_CANCEL_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("swifter", "cancel success");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        SpUtil.putString(ORDER_PREFERENCE, "");
    }

    /**
     * Drops the voucher and restores the full-price label, for example "1990" shows as 19.9, so
     * the next pay() call sends no userVoucherId.
     */
    private void refreshVoucher() {
        voucher = null;
        voucher_price.setText("");
        ensure_price.setText("\u5b9e\u9645\u652f\u4ed8");
        ensure_price.append(Html.fromHtml("&yen " + Integer.valueOf(product.price) / 100d + "\u5143"));
    }

    /**
     * Both buttons dismiss the dialog and finish this screen plus the selection and correct-way
     * screens if the registry holds them. Only the OK button also opens MinePostsActivity with
     * from code 1002.
     */
    public void showDia() {
        final CustomAlertDialog d;
        d = new CustomAlertDialog(activity, R.layout.dialog_finish_exam);
        d.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                startActivity(new Intent(activity, MinePostsActivity.class)
                        .putExtra("MinePostsActivity_INTENT_FROM", 1002));
                finish();
                if (activitys.get("activity.SelectTeacherActivity") != null) {
                    activitys.get("activity.SelectTeacherActivity").finish();
                }
                if (activitys.get("activity.ExamCorrectwayActivity") != null) {
                    activitys.get("activity.ExamCorrectwayActivity").finish();
                }
            }
        });
        d.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                finish();
                if (activitys.get("activity.SelectTeacherActivity") != null) {
                    activitys.get("activity.SelectTeacherActivity").finish();
                }
                if (activitys.get("activity.ExamCorrectwayActivity") != null) {
                    activitys.get("activity.ExamCorrectwayActivity").finish();
                }
            }
        });
        d.show();
    }

    void resultForSure() {
        // Wrapped in try so that failing to show the dialog, for example when the window is gone
        // during a delayed poll, does not stop the query.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = GeneralUtil.generateRequestParams(PayActivity.this);
        // Prefers the in-memory order number and falls back to the SpUtil copy written by pay().
        if (!TextUtils.isEmpty(orderNo)) {
            params.put("payOrderNo", orderNo);
        } else {
            String tempId = SpUtil.getString(PayActivity.ORDER_PREFERENCE);
            params.put("payOrderNo", tempId);
        }
        AsyncHttpClientHelper.createInstance().post(ApiConstants.GET_ORDER_INFO_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("swifter", "\u8ba2\u5355\u67e5\u8be2\u7ed3\u679c : " + new String(responseBody));
                try {
                    PayInfo info = new Gson().fromJson(new String(responseBody), PayInfo.class);
                    // With status "0", payStatus "2" finishes the flow, "0" or "1" schedules
                    // another query in 2000 ms, and "3" reports failure and resets the voucher.
                    // Any other status, and any network failure, also schedules a retry.
                    if ("0".equals(info.status)) {
                        if ("2".equals(info.data.payStatus)) {
                            Toast.makeText(PayActivity.this, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("pay_result", true);
                            intent.putExtra("callback", product.callback);
                            setResult(RESULT_OK, intent);
                            StatService.onEvent(PayActivity.this, "pays", "server_success", 1);

                            if (product.productEntityList == null
                                    || product.productEntityList.length == 0) {
                                finish();
                                return;
                            }
                            if ("4".equals(product.productEntityList[0].type) ||
                                    "5".equals(product.productEntityList[0].type)) {
                                if (from_web) {
                                    finish();
                                } else {
                                    onPaySuccess();
                                }
                            } else {
                                finish();
                            }
                            // Clears the persisted order number after a success. It is reached
                            // after the type checks above but not when the entity list is empty,
                            // because that branch returns first.
                            SpUtil.putString(ORDER_PREFERENCE, "");
                        } else if ("0".equals(info.data.payStatus) || "1".equals(info.data.payStatus)) {
                            // payment still pending: query again later
                            Message message = Message.obtain();
                            message.what = RESEND_REQUEST;
                            mHandler.sendMessageDelayed(message, 2 * 1000);
                        } else if ("3".equals(info.data.payStatus)) {
                            Toast.makeText(PayActivity.this, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u652f\u4ed8", Toast.LENGTH_SHORT).show();
                            StatService.onEvent(PayActivity.this, "payf", "fail_status", 1);
                            refreshVoucher();
                            progressDialog.dismiss();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = RESEND_REQUEST;
                        mHandler.sendMessageDelayed(message, 2 * 1000);
                    }

                } catch (Exception e) {
                    // A response that cannot be parsed stops the polling, resets the voucher and
                    // dismisses the dialog instead of retrying.
                    Toast.makeText(PayActivity.this, "\u83b7\u53d6\u652f\u4ed8\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    refreshVoucher();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Message message = Message.obtain();
                message.what = RESEND_REQUEST;
                mHandler.sendMessageDelayed(message, 2 * 1000);
            }
        });
    }

    private void regToWX() {
        // Uses YApp.APP_ID, which pay() updates from the order response, so the WeChat API is
        // registered again with the current id on every WeChat payment.
        wxAPI = WXAPIFactory.createWXAPI(this, YApp.APP_ID, true);
        wxAPI.registerApp(YApp.APP_ID);
    }

    /**
     * Returns false, after a toast, when WeChat is not installed or reports a supported API level
     * below the fixed minimum.
     */
    private boolean checkWX() {
        if (!wxAPI.isWXAppInstalled()) {
            Toast.makeText(PayActivity.this, "\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_LONG).show();
            return false;
        } else {
            int wxSupportApi = wxAPI.getWXAppSupportAPI();
            if (wxSupportApi < 570425345) {
                Toast.makeText(PayActivity.this, "\u60a8\u7684\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\uff0c\u65e0\u6cd5\u4f7f\u7528\u5fae\u4fe1\u652f\u4ed8", Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        }
    }

    public void wxPay() {
        regToWX();
        if (!checkWX()) {
            // If WeChat cannot be used, the order the server just created is cancelled so it is
            // not left open.
            orderCancel();
        } else {
            // Hands the order number to the application object before the SDK request. The payment
            // outcome comes back through the WX_PAY_RESULT broadcast handled in onCreate.
            YApp.getInstance().setTempIntent(order.data.payOrderNo);
            PayReq req = new PayReq();
            req.appId = YApp.APP_ID;
            req.partnerId = partnerId;
            req.prepayId = order.data.prepay_id;
            // The package value is a fixed string. All other request fields are copied unchanged
            // from the server's order response.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = order.data.noncestr;
            req.timeStamp = order.data.timestamp;
            req.sign = order.data.sign;
            wxAPI.sendReq(req);
        }
    }

    public void aliPay() {
        String orderInfo = order.data.signStr;
        Log.i("swifter", "\u963f\u91cc\u652f\u4ed8 : " + orderInfo);
        // Builds the SDK order string by appending the quoted server signature and the sign-type
        // fragment, for example signStr "a=1" and sign "xyz" give a=1&sign="xyz"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + order.data.sign + "\"&"
                + getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back to the main thread through mHandler as SDK_PAY_FLAG, where
                // alipayResult reads it.
                mHandler.sendMessage(msg);
            }
        };
        // PayTask.pay blocks, so it runs off the main thread
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public String getOutTradeNo() {
        // Builds a key from ten characters of month, day, hour, minute and second followed by a
        // random int, then keeps the first 15 characters. For example, a random value of 123456789
        // contributes only "12345".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * Fixed fragment appended by aliPay after the signature; it must match the server's RSA
     * signing.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
