/*
 * Builds each banner page from the shared item list, loading the item's image URL with Glide into
 * a freshly inflated view and falling back to a gray drawable. setSwipeRefresh links the banner to
 * a pull-to-refresh container so the two gestures do not compete.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.BaseIndicaorBanner;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.model.BannerItem;

public class SimpleImageBanner extends BaseIndicaorBanner<BannerItem, SimpleImageBanner> {

    /**
     * One drawable instance serves as the placeholder for every page.
     */
    private ColorDrawable colorDrawable;

    public SimpleImageBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorDrawable = new ColorDrawable(Color.parseColor("#555555"));
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(context, R.layout.adapter_simple_image, null);
        ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
        String url =  list.get(position).imgUrl;
        if (!TextUtils.isEmpty(url)) {
            int w = iv.getWidth();
            // The view's width is appended to the URL as a query suffix. The image is
            // center-cropped, and the gray drawable shows until the load completes.
            Glide.with(context).load(url+"?imageView2/2/w/"+w).centerCrop().placeholder(colorDrawable).into(iv);
        } else {
            iv.setImageDrawable(colorDrawable);
        }
        return inflate;
    }

    public void setSwipeRefresh(final SwipeRefreshLayout refreshLayout) {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            // State 0 is the idle pager state, so refreshing is enabled only while the banner is
            // neither dragged nor settling. A horizontal swipe therefore cannot start a refresh.
            @Override
            public void onPageScrollStateChanged(int state) {
                refreshLayout.setEnabled(state == 0);
            }
        });
    }
}
