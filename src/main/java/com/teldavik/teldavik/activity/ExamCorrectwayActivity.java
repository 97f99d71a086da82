/*
 * Shows the choice of correction methods for an exam post: a free peer-help row followed by paid
 * products fetched from the server. getProduct posts the entity id and product type taken from the
 * launching Intent, stores the parsed ProductResult and only then attaches the adapter, so rows
 * are never built without data. Tapping a paid row calls requestDetail, which loads that product's
 * details and, depending on whether the user already owns it and whether it needs an assigned
 * teacher, opens teacher selection or payment, or sends the post straight away. Other screens are
 * reached and closed through the shared activitys registry, keyed by names such as
 * "activity.Y_EditPostActivity".
 */
package com.teldavik.teldavik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamProDuctType;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.pay.Product;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.CustomAlertDialog;

import cz.msebera.android.httpclient.Header;

public class ExamCorrectwayActivity extends BaseActivity{

    /**
     * Created in initView but attached to the RecyclerView only after the product list has loaded.
     */
    public ExamCorrectwayAdapter examCorrectwayAdapter;
    /**
     * Parsed server response; the adapter and every click handler index into
     * product.data.productList, so it must be set before any row is bound.
     */
    public ProductResult product;
    public RecyclerView correctway_recyclerview;
    /**
     * Progress dialog shown while a free post is sent; showDia dismisses it before opening its own
     * dialog.
     */
    public ProgressDialog dialog;


    /**
     * Order matters: initView must create the adapter and RecyclerView before getProduct's
     * callback attaches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correctway);
        setTitle("批改方式");
        requestBackButton();
        initView();
        getProduct();
    }

    /**
     * The adapter is not attached here because getItemCount reads product, which is still null
     * until the request returns.
     */
    private void initView() {
        examCorrectwayAdapter = new ExamCorrectwayAdapter();
        correctway_recyclerview = (RecyclerView) findViewById(R.id.correctway_recyclerview);
        correctway_recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Both Intent extras are forwarded unchanged; the server response decides how many paid rows
     * appear.
     */
    public void getProduct() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("entityId", getIntent().getStringExtra("entityId"));
        params.put("type", getIntent().getStringExtra("productType"));
        AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseString) {
                // Decodes the body with the platform default charset before Gson maps it onto
                // ProductResult.
                String s = new String(responseString);
                Gson gson = new Gson();
                product = gson.fromJson(s, ProductResult.class);
                // Attaching the adapter only now is what guarantees product is non-null when
                // getItemCount first runs.
                correctway_recyclerview.setAdapter(examCorrectwayAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                // The same toast is shown for any failure, whatever the status code or exception.
                ToastUtils.showToast("请求超时");
            }

        });
    }


    /**
     * Either value of flag gives the OK button the same effect: open MyPostsActivity, finish this
     * screen and finish any registered teacher-selection and correction-way screens. Cancel does
     * the same closing without opening MyPostsActivity. The dialog cannot be dismissed by back or
     * outside touch, so one of the two buttons must be pressed.
     */
    public void showDia(final boolean flag) {
        if (dialog != null) {
            dialog.dismiss();
        }
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity, R.layout.dialog_finish_exam);
        customAlertDialog.setCancelable(false);
        customAlertDialog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
                if (flag) {
                    Intent intent = new Intent(activity, MyPostsActivity.class);
                    startActivity(intent);
                    finish();
                    if (activitys.get("activity.SelectTeacherActivity") != null)
                        (activitys.get("activity.SelectTeacherActivity")).finish();
                    if (activitys.get("activity.ExamCorrectwayActivity") != null)
                        (activitys.get("activity.ExamCorrectwayActivity")).finish();
                } else {
                    Intent intent = new Intent(activity, MyPostsActivity.class);
                    startActivity(intent);
                    finish();
                    if (activitys.get("activity.SelectTeacherActivity") != null)
                        (activitys.get("activity.SelectTeacherActivity")).finish();
                    if (activitys.get("activity.ExamCorrectwayActivity") != null)
                        (activitys.get("activity.ExamCorrectwayActivity")).finish();
                }
            }
        });
        customAlertDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
                finish();
                if (activitys.get("activity.SelectTeacherActivity") != null)
                    (activitys.get("activity.SelectTeacherActivity")).finish();
                if (activitys.get("activity.ExamCorrectwayActivity") != null)
                    (activitys.get("activity.ExamCorrectwayActivity")).finish();
            }
        });
        customAlertDialog.show();
    }

    /**
     * position is an index into productList, already shifted down by one from the adapter row. A
     * failed detail request does nothing, so the tap has no visible effect.
     */
    public void requestDetail(final int position) {
        RequestParams requestParams = getParam();
        requestParams.put("productId", product.data.productList[position].id);
        ExamRequst.productsdetail(requestParams, new TextHttpResponseHandler(ExamProDuctType.class) {
            @Override
            public void onSuccess(ModelBase modelBase) {
                ExamProDuctType mExamProDuctType = (ExamProDuctType) modelBase;
                routeByPurchase(mExamProDuctType);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
            }

            // If the user owns any products, the list is scanned for one whose productId equals
            // the detail id; a match leads to isBuyOrsendPost and ends the scan. Otherwise,
            // including when the owned list is empty, the product's isAssign flag decides between
            // teacher selection and payment. Example: owned ids ["7"] and detail id "7" means it
            // is already bought.
            public void routeByPurchase(ExamProDuctType mExamProDuctType) {
                if (product.data.myProductList.length != 0) {
                    for (int i = 0; i < product.data.myProductList.length; i++) {
                        if (product.data.myProductList[i].productId.equals(mExamProDuctType.data.id)) {
                            isBuyOrsendPost(mExamProDuctType, position);
                            return;
                        }
                    }
                    if ("1".equals(mExamProDuctType.data.isAssign)) {
                        Intent intent = new Intent(activity, SelectTeacherActivity.class);
                        intent.putExtra("serviceType", mExamProDuctType.data.type);
                        intent.putExtra("product", product.data.productList[position]);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, PayActivity.class);
                        intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", product.data.productList[position]);
                        startActivity(intent);
                    }
                }else {
                    SelectActivity(mExamProDuctType,position);
                }
            }
        });
    }

    /**
     * Route for a product not yet owned: isAssign "1" opens SelectTeacherActivity with the service
     * type and product, any other value opens PayActivity with the product.
     */
    public void SelectActivity(ExamProDuctType mExamProDuctType, int position) {
        if ("1".equals(mExamProDuctType.data.isAssign)) {
            Intent intent = new Intent(activity, SelectTeacherActivity.class);
            intent.putExtra("serviceType", mExamProDuctType.data.type);
            intent.putExtra("product", product.data.productList[position]);
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", product.data.productList[position]);
            startActivity(intent);
        }
    }

    /**
     * Route for an owned product: with isAssign "1" the teacher screen is opened with flag true,
     * otherwise the post is sent at once through the registered editor, passing an empty first
     * argument and the product id. If no editor is registered, nothing happens.
     */
    public void isBuyOrsendPost(ExamProDuctType mExamProDuctType, int position) {
        if ("1".equals(mExamProDuctType.data.isAssign)) {
            Intent intent = new Intent(activity, SelectTeacherActivity.class);
            intent.putExtra("serviceType", mExamProDuctType.data.type);
            intent.putExtra("product", product.data.productList[position]);
            intent.putExtra("flag", true);
            startActivity(intent);
        } else {
            if (activitys.get("activity.Y_EditPostActivity") != null) {
                ((Y_EditPostActivity) (activitys.get("activity.Y_EditPostActivity"))).sendPost("", product.data.productList[position].id);
            }
        }
    }

    /**
     * Row 0 is a fixed free-consultation entry; every later row n shows productList[n - 1].
     */
    class ExamCorrectwayAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.item_thesis, parent, false));
        }

        /**
         * Holders are recycled, so the paid branch must set every view back to VISIBLE after a
         * holder may have been used for row 0, which hides them.
         */
        public void bindItem(ItemViewHolder holder, final int position) {
            if(position == 0) {
                holder.priceView.setVisibility(View.GONE);
                holder.titleView.setText("帮帮团");
                holder.descriptionView.setText("教师与考友业余之间互帮互助");
                holder.imageView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.buyButton.setText("免费咨询");
                holder.backgroundView.setVisibility(View.GONE);
                holder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFreeConsultClick(v);
                    }
                });
            }else {
                holder.priceView.setVisibility(View.VISIBLE);
                holder.backgroundView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                // Shift by one because row 0 has no product. Example: with three products, rows 1
                // to 3 show indexes 0 to 2.
                Product productInfo = product.data.productList[position - 1];
                holder.titleView.setText(productInfo.name);
                holder.descriptionView.setText(productInfo.description);
                // price is given in cents
                String priceText = "" + (Integer.parseInt(productInfo.price)/100.0);
                // The HTML entity is rendered as the yen sign, followed by a space and the decimal
                // price.
                holder.priceView.setText(Html.fromHtml("&yen" + " " + priceText));
                holder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the product index rather than the row, matching the offset used
                        // when binding.
                        requestDetail(position - 1);
                    }
                });
            }
        }

        /**
         * Only acts when an editor screen is registered; the progress dialog stays up until
         * showDia dismisses it.
         */
        final void onFreeConsultClick(View view) {
            if (activitys.get("activity.Y_EditPostActivity") != null) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                dialog.setCancelable(false);
                dialog.show();
                ((Y_EditPostActivity) (activitys.get("activity.Y_EditPostActivity"))).sendPost("free");
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the free entry; with no data or no product list only that row is
            // shown.
            return product.data == null || product.data.productList == null ? 1 :product.data.productList.length + 1;
        }

        /**
         * Holds the views of one item_thesis row, looked up once when the holder is created.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView titleView,descriptionView,priceView,statusView;
            Button buyButton;
            ImageView imageView;
            View backgroundView;

            public ItemViewHolder(View rootView) {
                super(rootView);
                titleView = (TextView) rootView.findViewById(R.id.tv1);
                descriptionView = (TextView) rootView.findViewById(R.id.descri);
                priceView = (TextView) rootView.findViewById(R.id.price);
                buyButton = (Button) rootView.findViewById(R.id.buy);
                imageView = (ImageView) rootView.findViewById(R.id.iv);
                statusView = (TextView) rootView.findViewById(R.id.tv);
                backgroundView = rootView.findViewById(R.id.bg);
            }
        }
    }

}
