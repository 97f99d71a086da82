/*
 * A list footer that switches between idle, loading, error and complete looks by toggling a
 * progress bar and a text view. changeState takes numeric codes (101 complete, 102 loading, 103
 * idle, 104 error) and skips a code equal to the current one. The complete text and whether
 * completion hides everything are set beforehand through setters. The text view also carries the
 * listener from setErrorClickListener, and the nested holders cast their item view to HomeFooter
 * to apply that listener and flag.
 */
package com.teldavik.teldavik.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class HomeFooter extends FrameLayout {

    @Bind(R.id.home_footer_progress) ProgressBar progress;
    @Bind(R.id.home_footer_text) TextView footerText;

    /**
     * Last code passed to changeState. Unknown codes are stored too but change no visibility.
     */
    private short state;
    private boolean isGoneWhenComplete;
    private String completeText;

    public HomeFooter(Context context) {
        this(context, null);
    }

    public HomeFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_home_footer, this);
        ButterKnife.bind(this);
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        footerText.setBackgroundResource(outValue.resourceId);
        // Starting at 103 means an immediate changeState(103) is skipped, leaving the visibilities
        // exactly as the inflated layout defines them.
        state = 103;
    }

    public void changeState(int newState) {
        // Repeats return early. A setCompleteText or setGoneWhenComplete call made while already
        // complete only takes effect after the state moves away and back to 101.
        if (state == newState) return;
        // The code is narrowed to short, so values outside the short range wrap when stored.
        state = (short) newState;
        switch (newState) {
            case 102: // loading
                progress.setVisibility(VISIBLE);
                footerText.setVisibility(GONE);
                break;
            case 104: // error
                progress.setVisibility(GONE);
                footerText.setVisibility(VISIBLE);
                footerText.setText(R.string.home_footer_error);
                break;
            case 101: // complete
                if (isGoneWhenComplete) {
                    progress.setVisibility(GONE);
                    footerText.setVisibility(GONE);
                } else {
                    progress.setVisibility(GONE);
                    footerText.setVisibility(VISIBLE);
                    // A null or empty custom text falls back to the default complete string.
                    if (TextUtils.isEmpty(completeText)) {
                        footerText.setText(R.string.home_footer_complete);
                    } else {
                        footerText.setText(completeText);
                    }
                }
                break;
            case 103: // idle
                progress.setVisibility(GONE);
                footerText.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setCompleteText(String text) {
        completeText = text;
    }

    public void setGoneWhenComplete(boolean goneWhenComplete) {
        isGoneWhenComplete = goneWhenComplete;
    }

    public void setErrorClickListener(View.OnClickListener listener) {
        footerText.setOnClickListener(listener);
    }

    public static class HomeFooterHolder extends HomeHolder {

        public HomeFooterHolder(View itemView) {
            super(itemView);
        }

        public HomeFooterHolder(View itemView, View.OnClickListener listener) {
            this(itemView);
            ((HomeFooter) itemView).setErrorClickListener(listener);
        }

        public HomeFooterHolder(View itemView, View.OnClickListener listener, boolean goneWhenComplete) {
            // Delegates to the listener constructor first, so the item is a HomeFooter with its
            // listener set before the gone-when-complete flag is applied.
            this(itemView, listener);
            ((HomeFooter) itemView).setGoneWhenComplete(goneWhenComplete);
        }

        public HomeFooter getView() {
            return (HomeFooter) itemView;
        }
    }
}
