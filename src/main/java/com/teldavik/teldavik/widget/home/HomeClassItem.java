/*
 * Shows one product card in the home list. The constructor inflates the card layout, applies the
 * theme's selectable background and binds the child views. After that, setData fills them from a
 * HomeProduct, including stock wording, a formatted price and two images. The nested holder wraps
 * the card for a RecyclerView and can attach a click that opens the product's page in
 * WebViewActivity by id.
 */
package com.teldavik.teldavik.widget.home;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.home.HomeProduct;

public class HomeClassItem extends FrameLayout {

    @Bind(R.id.home_class_item_image) ImageView itemImage;
    @Bind(R.id.home_class_item_tag) ImageView itemTag;
    @Bind(R.id.home_class_item_title) TextView itemTitle;
    @Bind(R.id.home_class_item_hour) TextView itemHour;
    @Bind(R.id.home_class_item_count) TextView itemCount;
    @Bind(R.id.home_class_item_price) TextView itemPrice;

    public HomeClassItem(Context context) {
        this(context, null);
    }

    public HomeClassItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeClassItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_home_class_item, this);
        TypedValue outValue = new TypedValue();
        // resolveAttribute with resolveRefs true yields the drawable resource id behind
        // selectableItemBackground, which gives the card its touch feedback.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        setBackgroundResource(outValue.resourceId);
        // Binding must come after inflate, because the annotated fields are looked up among the
        // children the inflate just added.
        ButterKnife.bind(this);
    }

    public void setData(HomeProduct data) {
        itemTitle.setText(data.name);
        itemHour.setText(data.digest);
        // Stock arrives as a string and must be numeric, or parseInt throws. A negative value
        // shows the purchase count, a positive one the remaining amount (for example 5 gives the
        // remaining text with 5), and 0 shows sold out.
        int count = Integer.parseInt(data.stock);
        if (count < 0) {
            itemCount.setText(getContext().getString(R.string.purchase_count, data.purchaseCount));
        } else if (count > 0) {
            itemCount.setText(getContext().getString(R.string.purchase_home_remain, count));
        } else {
            itemCount.setText(getContext().getString(R.string.purchase_home_sell_out));
        }
        // Price is in hundredths. 1999 is not a multiple of 100, so it takes the float path and
        // shows 19.99. 2000 takes the integer path and shows 20 with no decimals. Both are
        // prefixed with the yen HTML entity and rendered through Html.fromHtml.
        int pricePure = Integer.parseInt(data.price);
        if (pricePure % 100 != 0) {
            itemPrice.setText(Html.fromHtml("&yen " + (Float.parseFloat(data.price) / 100.0)));
        } else {
            itemPrice.setText(Html.fromHtml("&yen " + (pricePure / 100)));
        }
        Glide.with(getContext()).load(data.image)
                .placeholder(R.drawable.spitslot_page_default_spaceholder)
                .error(R.drawable.spitslot_page_default_spaceholder)
                .into(itemImage);
        // Cards are recycled, so any pending tag load and the old tag image are cleared first. A
        // product with an empty or null reasonImage then shows no tag instead of the previous
        // product's tag.
        Glide.clear(itemTag);
        itemTag.setImageResource(0);
        if (!TextUtils.isEmpty(data.reasonImage)) {
            Glide.with(getContext()).load(data.reasonImage).into(itemTag);
        }
    }

    public static class HomeClassItemHolder extends HomeHolder {

        public HomeClassItemHolder(View itemView) {
            super(itemView);
        }

        public HomeClassItem getView() {
            return (HomeClassItem) itemView;
        }

        public void setClickTo(final Context context, final String id) {
            // Replaces any earlier click listener on the card, so each rebind points the click at
            // the current id.
            itemView.setOnClickListener(v -> openProductDetail(context, id, v));
        }

        static void openProductDetail(Context context, String id, View view) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("WebViewActivity_title", "产品详情");
            // The detail URL is HOME_PRODUCT_URL with the product id appended directly. A fixed
            // title and the selfAdapterTitle flag are passed as extras.
            intent.putExtra("WebViewActivity_url", ApiConstants.HOME_PRODUCT_URL + id);
            intent.putExtra("WebViewActivity_selfAdapterTitle", true);
            context.startActivity(intent);
        }
    }
}
