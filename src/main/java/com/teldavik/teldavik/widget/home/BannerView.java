/*
 * refreshData posts the request built by GeneralUtil. On a reply with status 0 and at least one
 * picture, show turns each entry into a BannerItem, installs a click listener bound to that reply
 * and restarts the carousel. handleItemClick later maps a tapped position back to the same reply's
 * data.
 */
package com.teldavik.teldavik.widget.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.BannerItem;
import com.teldavik.teldavik.model.fimage.FocusImage;
import com.teldavik.teldavik.model.fimage.FocusImageInfo;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.SimpleImageBanner;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Home carousel of the focus pictures. refreshData asks FOCUS_PICTURES for them; a tap on a picture
 * opens its url in WebViewActivity under its title. A failed or empty answer keeps what is shown.
 */
public class BannerView extends SimpleImageBanner {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshData() {
        AsyncHttpClientHelper.createInstance().post(ApiConstants.FOCUS_PICTURES, GeneralUtil.generateRequestParams(getContext()),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        try {
                            // Bytes are decoded with the platform charset; malformed JSON or a
                            // null body is caught below, leaving the banner as it was.
                            FocusImage image = new Gson().fromJson(new String(bytes), FocusImage.class);
                            if (image.status == 0 && image.data != null && image.data.length > 0) {
                                show(image);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Network failures are only logged, with no retry.
                        throwable.printStackTrace();
                    }
                });
    }

    private void show(FocusImage image) {
        List<BannerItem> items = new ArrayList<>();
        // Items are built in data order, so carousel position n is image.data[n] in
        // handleItemClick.
        for (FocusImageInfo info : image.data) {
            BannerItem item = new BannerItem();
            item.title = info.title;
            item.imgUrl = info.image;
            items.add(item);
        }
        // The listener is replaced on each refresh, so clicks read the reply currently shown.
        setOnItemClickL(BannerItemClickListener.create(this, image));
        setSource(items).startScroll();
    }

    void handleItemClick(FocusImage image, int position) {
        FocusImageInfo info = image.data[position];
        // Entries without a url ignore the tap.
        if (TextUtils.isEmpty(info.url)) {
            return;
        }
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.INTENT_DATA, info.title);
        intent.putExtra(WebViewActivity.INTENT_DATA2, info.url);
        getContext().startActivity(intent);
    }
}
