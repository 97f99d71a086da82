/*
 * Shows one level of a study plan as a card whose look depends on a type code passed in its
 * arguments Bundle. newInstance stores the Bundle, onCreate copies its values into fields, and
 * onCreateView inflates the layout, binds the views and calls setupView. setupView picks a branch
 * by type: normal cards fill in the title, content and progress and report taps on the button to
 * the host, to-be-continued cards show only the title and a tip, and accomplished cards offer a
 * button that opens StudyPlanCustomActivity. onAttach requires the host to implement
 * OnLevelCardInteractionListener, and onDetach drops that reference.
 */
package com.teldavik.teldavik.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.StudyPlanCustomActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StudyPlanLevelFragment extends Fragment {

    /**
     * These three codes are the values setupView switches on; a missing type argument reads as 0,
     * which matches none of them.
     */
    public final static int TYPE_LEVEL_FRAGMENT_NORMAL = 4097;
    public final static int TYPE_LEVEL_FRAGMENT_TO_BE_CONTINUE = 4098;
    public final static int TYPE_LEVEL_FRAGMENT_ACCOMPLISH = 4099;

    /**
     * Bundle keys that callers use to build the arguments passed to newInstance, and that onCreate
     * reads back.
     */
    public final static String LEVEL_FRAGMENT_TYPE = "StudyPlanLevelFragment_LEVEL_FRAGMENT_TYPE";
    public final static String LEVEL_FRAGMENT_POSITION = "StudyPlanLevelFragment_LEVEL_FRAGMENT_POSITION";
    public final static String LEVEL_FRAGMENT_DISPLAY_LEVEL = "StudyPlanLevelFragment_LEVEL_FRAGMENT_TITLE";
    public final static String LEVEL_FRAGMENT_RATING = "StudyPlanLevelFragment_LEVEL_FRAGMENT_RATING";
    public final static String LEVEL_FRAGMENT_CONTENT_TITLE = "StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_TITLE";
    public final static String LEVEL_FRAGMENT_CONTENT_DESC = "StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_DESC";
    public final static String LEVEL_FRAGMENT_CONTENT_TIME = "StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_TIME";
    public final static String LEVEL_FRAGMENT_CONTENT_DONE_TASK = "StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_DONE_TASK";
    public final static String LEVEL_FRAGMENT_CONTENT_WHOLE_TASK = "StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_WHOLE_TASK";

    /**
     * Filled once in onCreate from the arguments; when there are no arguments, every field keeps
     * its Java default.
     */
    private int type;
    private int position;
    private int displayLevel;
    private float rating;
    private String contentTitle;
    private String contentDesc;
    private int time;
    private int doneTask;
    private int wholeTask;

    @Bind(R.id.extend_study_plan)
    Button extend_study_plan;
    @Bind(R.id.study_plan_accomplish_image)
    ImageView accomplishImage;

    @Bind(R.id.study_plan_normal_layout)
    RelativeLayout normalLayout;
    @Bind(R.id.top_layout_image)
    ImageView topImage;
    @Bind(R.id.top_layout_title)
    TextView titleText;
    @Bind(R.id.top_layout_rank_bar)
    RatingBar ratingBar;
    @Bind(R.id.content_layout_last_tip)
    TextView lastTipText;
    @Bind(R.id.content_layout_wrapper)
    LinearLayout contentWrapper;
    @Bind(R.id.content_layout_title)
    TextView contentTitleText;
    @Bind(R.id.content_layout_content)
    TextView contentDescText;
    @Bind(R.id.content_layout_time)
    TextView timeText;
    @Bind(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @Bind(R.id.enter_floating_button)
    ImageView button;
    @Bind(R.id.bottom_layout_done_count)
    TextView doneCountText;
    @Bind(R.id.bottom_layout_progress)
    ProgressBar progressBar;
    @Bind(R.id.bottom_layout_all_count)
    TextView amountText;

    /**
     * Set in onAttach from the host context and cleared in onDetach, so click handlers must check
     * it for null.
     */
    private OnLevelCardInteractionListener mListener;

    public static StudyPlanLevelFragment newInstance(Bundle args) {
        StudyPlanLevelFragment fragment = new StudyPlanLevelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onAttach runs before onCreate, so the listener check has already passed by the time the
     * arguments are read here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(LEVEL_FRAGMENT_TYPE);
            position = getArguments().getInt(LEVEL_FRAGMENT_POSITION);
            displayLevel = getArguments().getInt(LEVEL_FRAGMENT_DISPLAY_LEVEL);
            // A missing rating falls back to 0, which shows as zero stars; missing ints also read
            // as 0 and missing strings as null.
            rating = getArguments().getFloat(LEVEL_FRAGMENT_RATING, 0);
            contentTitle = getArguments().getString(LEVEL_FRAGMENT_CONTENT_TITLE);
            contentDesc = getArguments().getString(LEVEL_FRAGMENT_CONTENT_DESC);
            time = getArguments().getInt(LEVEL_FRAGMENT_CONTENT_TIME);
            doneTask = getArguments().getInt(LEVEL_FRAGMENT_CONTENT_DONE_TASK);
            wholeTask = getArguments().getInt(LEVEL_FRAGMENT_CONTENT_WHOLE_TASK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_study_plan_level, container, false);
        ButterKnife.bind(this, rootView);
        setupView();
        return rootView;
    }

    /**
     * Views are shown or hidden before their text is set, so each type starts from an explicit
     * visibility state whatever the layout defaults are.
     */
    private void setupView() {
        switch (type) {
            case TYPE_LEVEL_FRAGMENT_NORMAL:
                extend_study_plan.setVisibility(View.GONE);
                accomplishImage.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                setupTitleView();
                setupNormalView();
                break;
            case TYPE_LEVEL_FRAGMENT_TO_BE_CONTINUE:
                extend_study_plan.setVisibility(View.GONE);
                accomplishImage.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                lastTipText.setVisibility(View.VISIBLE);
                contentWrapper.setVisibility(View.GONE);
                // INVISIBLE, not GONE, keeps the bottom area's space in the layout while hiding
                // its contents.
                bottomLayout.setVisibility(View.INVISIBLE);
                button.setVisibility(View.GONE);
                setupTitleView();
                setupContinueView();
                break;
            case TYPE_LEVEL_FRAGMENT_ACCOMPLISH:
                extend_study_plan.setVisibility(View.VISIBLE);
                accomplishImage.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                extend_study_plan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), StudyPlanCustomActivity.class);
                        // Both extras are set to true, and the activity reads them by these exact
                        // names.
                        intent.putExtra("StudyPlanCustomActivity_STUDY_PLAN_LENGTHEN", true);
                        intent.putExtra("StudyPlanCustomActivity_STUDY_PLAN_MODIFY", true);
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The background cycles through four images by position, so positions 0, 4, 8 share the first
     * image and 3, 7 share the fourth; a negative position gives a negative remainder and matches
     * no case.
     */
    private void setupTitleView() {

        switch (position%4) {
            case 0:
                topImage.setBackgroundResource(R.drawable.study_plan_title_bg_1);
                break;
            case 1:
                topImage.setBackgroundResource(R.drawable.study_plan_title_bg_2);
                break;
            case 2:
                topImage.setBackgroundResource(R.drawable.study_plan_title_bg_3);
                break;
            case 3:
                topImage.setBackgroundResource(R.drawable.study_plan_title_bg_4);
                break;
            default:
                break;
        }

        // The title shows position + 1, so position 0 shows the first level, written in Chinese
        // numerals.
        titleText.setText(getString(R.string.study_plan_level_current_level, convertNumberToChinese(position+1)));
        ratingBar.setRating(rating);

    }

    /**
     * Unlike the title, the tip is formatted with the raw position, not position + 1.
     */
    private void setupContinueView() {
        String text = getString(R.string.study_plan_level_last_tip, position);
        SpannableString str = new SpannableString(text);
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);

        // Each run of digits in the formatted tip gets a colored, double-size span; the spans use
        // offsets found in text, which match str because str was built from text.
        while (matcher.find()) {
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.status_color)),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new RelativeSizeSpan(2f), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        lastTipText.setText(str);
    }

    private void setupNormalView() {
        contentTitleText.setText(contentTitle);
        contentDescText.setText(contentDesc);
        // The division is integer, so the remainder is dropped: 150 becomes 2 and 59 becomes 0.
        timeText.setText(getString(R.string.study_plan_level_cost_time, time / 60));

        doneCountText.setText(getString(R.string.study_plan_level_done_count, doneTask));
        amountText.setText(getString(R.string.study_plan_level_all_count, wholeTask));
        // The maximum is set before the progress value, so doneTask is measured against the new
        // wholeTask rather than the old maximum.
        progressBar.setMax(wholeTask);
        progressBar.setProgress(doneTask);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Only the position is passed back, so the host has to map it to a level
                    // itself.
                    mListener.onLevelCardInteraction(position);
                }
            }
        });
    }

    /**
     * Turns a positive integer into Chinese numerals digit by digit, from the most significant
     * digit down, using the number of remaining digits to choose the unit from parts. The parts
     * array covers indexes 0 to 7, so at most eight digits are supported, and a leading minus sign
     * makes parseInt fail.
     */
    private String convertNumberToChinese(int number) {
        String numberString = number + "";

        String[] parts = {"", "十", "百", "千", "万", "十万", "百万", "千万"};
        String[] digit = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String strOut = "";

        while (numberString.length() > 0) {
            int n = Integer.parseInt(numberString.substring(0, 1));
            numberString = numberString.substring(1, numberString.length());
            // Leading zeros are skipped; with an input of 0 every digit is skipped and the result
            // is empty.
            if (n == 0 && ("".equals(strOut))) {
                continue;
            }
            if (n != 0) {
                // Example 105: after the 1, two digits remain, giving "一百"; the 0 then appends
                // "零", and the 5 with no digits left gives "一百零五".
                strOut = strOut.concat(digit[n]).concat(parts[numberString.length()]);
            } else {
                // A zero adds "零" only when the output does not already end in one, so 1001
                // becomes "一千零一" rather than "一千零零一".
                String last = strOut.substring(strOut.length() - 1, strOut.length());
                if (!last.equals(digit[n])) {
                    strOut = strOut.concat(digit[n]);
                }
            }
        }

        // A trailing "零" left by final zeros is removed: 10 first builds "一十零" and returns "一十".
        if (strOut.length() > 1) {
            String last = strOut.substring(strOut.length() - 1, strOut.length());
            if (last.equals(digit[0])) {
                strOut = strOut.substring(0, strOut.length() - 1);
            }
        }

        return strOut;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener, so attaching to any other host throws
        // right away instead of failing later on a click.
        if (context instanceof OnLevelCardInteractionListener) {
            mListener = (OnLevelCardInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLevelCardInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference here stops the fragment from holding its host after it detaches.
        mListener = null;
    }

    public interface OnLevelCardInteractionListener {
        void onLevelCardInteraction(int position);
    }
}
