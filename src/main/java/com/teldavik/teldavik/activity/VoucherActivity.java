/*
 * Shows the user's vouchers for one product and returns the one tapped as the activity result.
 * onCreate reads the current voucher and product id from the launching intent and sets up the
 * list; every onResume posts a request whose response fills the shared account field. The adapter
 * reads its rows straight from account, and the response handler switches the screen between list,
 * empty and failure states, the last through voucherFail. Tapping a row sets the result and
 * finishes, and the empty-state button opens a web page instead.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.pay.Account;
import com.teldavik.teldavik.model.pay.AccountWrapper;
import com.teldavik.teldavik.model.pay.Voucher;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VoucherActivity extends BaseActivity {

    public static final String INTENT_CURRENT = "VoucherActivity_CURRENT_VOUCHER";
    public static final String INTENT_PRODUCT_ID = "VoucherActivity_PRODUCT_ID";

    public static final String INTENT_RESULT = "VoucherActivity_RESULT_VOUCHER";

    public static final int USE_VOUCHER_CODE = 12306;

    @Bind(R.id.voucher_progress)
    ProgressBar progressBar;

    @Bind(R.id.voucher_recyclerview)
    RecyclerView recyclerView;

    @Bind(R.id.voucher_state)
    TextView textView;

    @Bind(R.id.no_voucher_image)
    TextView emptyText;
    @Bind(R.id.no_voucher_button)
    Button emptyButton;

    /**
     * Voucher passed in as already in use, or null when none was passed; a row whose id matches it
     * is shown checked.
     */
    private Voucher voucher;
    private String productId;
    /**
     * Stays null until the first successful response, so the adapter reports zero rows until then.
     */
    private Account account;
    private VoucherAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        setTitle("使用代金券");
        requestBackButton();
        ButterKnife.bind(this);
        // getParcelableExtra returns null when the extra is absent, which leaves every row
        // unchecked.
        voucher = getIntent().getParcelableExtra(INTENT_CURRENT);
        productId = getIntent().getStringExtra(INTENT_PRODUCT_ID);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoucherAdapter();
        recyclerView.setAdapter(adapter);
        // After a failed load a tap on the state text loads again, with the progress shown.
        textView.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            requestVouchers();
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front, for example after returning from the exchange page.
        requestVouchers();
    }

    @OnClick(R.id.no_voucher_button)
    public void pointToVoucher() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("WebViewActivity_title", "积分兑换");
        // The user id is appended to the end of the exchange URL.
        intent.putExtra("WebViewActivity_url", ApiConstants.POINT_VOUCHER_URL + YApp.getUid());
        intent.putExtra("WebViewActivity_selfAdapterTitle", true);
        startActivity(intent);
    }

    private void requestVouchers() {

        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("productId", productId);

        AsyncHttpClientHelper.createInstance().post(ApiConstants.MY_ACCOUNT_VOUCHER_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] contentType, byte[] bytes) {

                try {

                    Gson gson = new Gson();
                    AccountWrapper wrapper = gson.fromJson(new String(bytes), AccountWrapper.class);
                    // Only status "0" counts as success; any other status shows the reload message
                    // through voucherFail(0).
                    if (wrapper.status.equals("0")) {

                        account = wrapper.data;
                        // An empty list hides the list and state text and shows the empty text
                        // with the exchange button instead.
                        if (account.userVoucherList.length == 0) {
                            textView.setText("您没有代金卷");
                            // The state text is made unclickable here so that tapping it does not
                            // start a reload when there is simply nothing to show.
                            textView.setClickable(false);
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);
                            emptyButton.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                            emptyButton.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);
                            // The adapter holds no copy of the data and reads account on each
                            // bind, so notifying it is enough to show the new list.
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        voucherFail(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or reading the response, including a null
                    // wrapper, data or list, ends up here.
                    voucherFail(1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                voucherFail(2);
            }
        });
    }

    /**
     * failType selects the message: 0 for a non-success status, 1 for a response that could not be
     * handled, 2 for a network failure; any other value keeps the previous text. Every path then
     * shows the state text as a clickable retry target and hides everything else.
     */
    private void voucherFail(int failType) {

        switch (failType) {
            case 0:
                textView.setText("加载失败，点击重新加载");
                break;
            case 1:
                textView.setText("服务器数据异常");
                break;
            case 2:
                textView.setText("网络连接失败，请重试");
                break;
        }

        textView.setClickable(true);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        emptyButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {

        private VoucherAdapter() {
        }

        @Override
        public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each row gets the theme's selectableItemBackground so a tap shows touch feedback.
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_voucher, parent, false);
            view.setBackgroundResource(typedValue.resourceId);
            return new VoucherViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VoucherViewHolder holder, int position) {
            // amount is parsed as an integer count of hundredths: 1500 shows as "15" and 1550 as
            // "15.5".
            int voucherNum = Integer.parseInt(account.userVoucherList[position].amount);
            if (voucherNum % 100 == 0) {
                holder.priceText.setText(String.valueOf(voucherNum / 100));
            } else {
                holder.priceText.setText(String.valueOf((double) voucherNum / 100d));
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // expiryTime is read as epoch milliseconds and formatted as a date in the device's
            // default time zone.
            String time = sdf.format(new Date(Long.valueOf(account.userVoucherList[position].expiryTime)));
            holder.timeText.setText("有效期：" + time);

            if (voucher != null && voucher.id.equals(account.userVoucherList[position].id)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The checkbox only shows state; making it unclickable lets every tap reach the row's
            // listener.
            holder.checkBox.setClickable(false);
            holder.itemView.setClickable(true);
            // The listener captures the position at bind time, and the row is rebound whenever it
            // is reused.
            holder.itemView.setOnClickListener((View view) -> onItemClick(holder, position, view));
        }

        // Tapping the voucher already in use returns no voucher, clearing the selection
        final void onItemClick(VoucherViewHolder holder, int position, View view) {
            // Both paths return RESULT_OK, so the caller tells a cleared selection from a chosen
            // voucher only by whether INTENT_RESULT is present.
            Intent intent = new Intent();
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setClickable(false);
            } else {
                intent.putExtra(INTENT_RESULT, account.userVoucherList[position]);
                holder.checkBox.setClickable(true);
            }

            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public int getItemCount() {
            // Zero until account is set, so the list can be attached in onCreate before any data
            // has arrived.
            return account == null ? 0 : account.userVoucherList.length;
        }

        class VoucherViewHolder extends RecyclerView.ViewHolder {

            TextView priceText, timeText;
            CheckBox checkBox;

            public VoucherViewHolder(View itemView) {
                super(itemView);

                // Each row's views are looked up once, when its holder is created, and are then
                // reused on every bind.
                priceText = ButterKnife.findById(itemView, R.id.text_price);
                timeText = ButterKnife.findById(itemView, R.id.text_time);
                checkBox = ButterKnife.findById(itemView, R.id.check_box);
            }
        }
    }
}
