/*
 * Shows a sign-in streak as a row of five circles joined by four bars, with a caption for each
 * circle. The constructor inflates the layout and binds the three view lists. The size setters
 * rewrite layout params, and setContinueCount recolours circles and bars for a streak length.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.utils.GeneralUtil;

import java.util.List;

// 签到计数
public class SignCountView extends LinearLayout{

    @Bind({R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5})
    List<TextView> image;
    @Bind({R.id.bridge_1, R.id.bridge_2, R.id.bridge_3, R.id.bridge_4})
    List<View> bridge;
    @Bind({R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5})
    List<TextView> text;

    View rootView;

    /**
     * Inflation must come before ButterKnife.bind, which looks the ids up among the children just
     * attached.
     */
    public SignCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_sign_count, this);
        ButterKnife.bind(this);
    }

    public void setBridgeWidth(int width, boolean isDip) {
        if(isDip) width = GeneralUtil.dip2px(YApp.getContext(), width);
        // All bridges share this one params object taken from the first bridge. Captions 2 to 5
        // then get the same value as their left margin, while caption 1 keeps its own.
        ViewGroup.LayoutParams param = bridge.get(0).getLayoutParams();
        param.width = width;
        for(View view : bridge) {
            view.setLayoutParams(param);
        }

        for(int i = 1 ; i < text.size() ; i++) {
            LinearLayout.LayoutParams temp_param = (LinearLayout.LayoutParams) text.get(i).getLayoutParams();
            temp_param.leftMargin = width;
            text.get(i).setLayoutParams(temp_param);
            Log.i("swifter", "temp_param = " + temp_param);
        }
    }

    public void setBridgeHeight(int height , boolean isDip) {
        int real_height = isDip ? GeneralUtil.dip2px(YApp.getContext(), height) : height;
        ViewGroup.LayoutParams param = bridge.get(0).getLayoutParams();
        param.height = real_height;
        for(View view : bridge) {
            view.setLayoutParams(param);
        }
    }

    public void setImageSize(int width, boolean isDip) {
        if(isDip) width = GeneralUtil.dip2px(YApp.getContext(), width);
        // The circles share the first circle's params and become square.
        ViewGroup.LayoutParams param = image.get(0).getLayoutParams();
        param.width = width;
        param.height = width;
        for(TextView view : image) {
            view.setLayoutParams(param);
        }

        for(TextView view : text) {
            // Each label keeps its own params object, so its margins stay as they are.
            ViewGroup.LayoutParams temp_param = view.getLayoutParams();
            temp_param.width = width;
            view.setLayoutParams(temp_param);
        }
    }

    /**
     * With count 3, circles 0 to 2 get the signed shape and bars 0 and 1 the highlight, while
     * circles 3 and 4 and bars 2 and 3 stay unsigned. A count of 0 or less leaves everything
     * unsigned, and a count above 5 leaves everything signed.
     */
    public void setContinueCount(int count) {
        for(int i = 0 ; i < image.size() ; i++) {
            if(i < count) {
                image.get(i).setBackgroundResource(R.drawable.signed_circle_shape);
                image.get(i).setTextColor(getResources().getColor(R.color.bottom_text_color_normal));
            } else {
                image.get(i).setBackgroundResource(R.drawable.unsigned_circle_shape);
                image.get(i).setTextColor(getResources().getColor(R.color.signed_count_text_color));
            }

            // The size - 1 check keeps the bar index within the four bridges. Bar i is highlighted
            // only when circle i + 1 is signed too.
            if(i < count - 1 && i < image.size() - 1) {
                bridge.get(i).setBackgroundColor(getResources().getColor(R.color.singed_back_stroke));
            } else if(i < image.size() - 1) {
                bridge.get(i).setBackgroundColor(getResources().getColor(R.color.bg_gray003));
            }
        }
    }
}
