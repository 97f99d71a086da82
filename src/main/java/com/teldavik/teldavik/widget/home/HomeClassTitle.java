/*
 * A section header row with a title text and a "more" text. The constructor inflates its layout
 * and looks up both text views. setTitle fills them, and the holder's two-argument constructor
 * attaches a click listener to the "more" text only.
 */
package com.teldavik.teldavik.widget.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class HomeClassTitle extends RelativeLayout {

    TextView tv;
    TextView homeClassTitleMore;

    public HomeClassTitle(Context context) {
        this(context, null);
    }

    public HomeClassTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeClassTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_home_class_title, this);
        // Both views are looked up directly with findById after inflate, so they are set as soon
        // as the constructor returns.
        tv = ButterKnife.findById(this, R.id.tv);
        homeClassTitleMore = ButterKnife.findById(this, R.id.home_class_title_more);
    }

    public void setTitle(String tvTitle, String moreText) {
        tv.setText(tvTitle);
        homeClassTitleMore.setText(moreText);
    }

    public static class HomeClassTitleHolder extends HomeHolder {

        public HomeClassTitleHolder(View itemView) {
            super(itemView);
        }

        /**
         * itemView is cast to HomeClassTitle, so this constructor needs a HomeClassTitle. The
         * listener fires only for taps on the "more" text, not on the whole row.
         */
        public HomeClassTitleHolder(View itemView, View.OnClickListener listener) {
            this(itemView);
            ((HomeClassTitle) itemView).homeClassTitleMore.setOnClickListener(listener);
        }

        public HomeClassTitle getView() {
            return (HomeClassTitle) itemView;
        }
    }
}
