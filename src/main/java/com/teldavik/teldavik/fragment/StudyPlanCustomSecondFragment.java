/*
 * Shows two discrete seek bars, one for target days and one for target hours, plus a card that
 * holds a recommendation. setOptions parses the minimum and maximum of each bar from
 * StudyPlanOptions into a map keyed "targetDay" and "targetHours", then writes them to the end
 * labels and the bar ranges. setSelectedNotify moves the bars to chosen values, and when the user
 * lets go of a bar, the registered listener gets the same key and the bar's progress.
 * startRecommendation shows a spinner in the card and setRecommendation replaces it with text
 * whose numbers are colored. Every public setter here touches bound views, so it needs
 * onCreateView to have run first.
 */
package com.teldavik.teldavik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.model.studyplan.StudyPlanOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * A simple {@link Fragment} subclass.
 */
public class StudyPlanCustomSecondFragment extends Fragment {
    /**
     * Stays null until setStudyPlanCustomStopSeekListener is called, and the seek bar callbacks
     * drop events while it is null.
     */
    private StudyPlanCustomStopSeekListener listener;
    /**
     * Maps "targetDay" and "targetHours" to a (min, max) pair. It is null until setOptions runs,
     * and resetView reads it without a null check.
     */
    private Map<String, Pair<Integer, Integer>> optionsMap;

    @Bind(R.id.study_plan_custom_second_days_start) TextView daysStart;
    @Bind(R.id.study_plan_custom_second_days_end) TextView daysEnd;
    @Bind(R.id.study_plan_custom_second_days_seek) DiscreteSeekBar daysSeekBar;

    @Bind(R.id.study_plan_custom_second_hours_start) TextView hoursStart;
    @Bind(R.id.study_plan_custom_second_hours_end) TextView hoursEnd;
    @Bind(R.id.study_plan_custom_second_hours_seek) DiscreteSeekBar hoursSeekBar;

    @Bind(R.id.study_plan_custom_recommendation_card) CardView recommendationCard;
    @Bind(R.id.study_plan_custom_recommendation_progress) ProgressBar recommendationProgress;
    @Bind(R.id.study_plan_custom_recommendation_text) TextView recommendationText;

    public StudyPlanCustomSecondFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_study_plan_custom_second
                , container, false);
        // Fills every @Bind field from root, and must come before the listener setup below, which
        // uses daysSeekBar and hoursSeekBar.
        ButterKnife.bind(this, root);

        daysSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Reports only when the touch ends, not on each step, and uses the key "targetDay"
                // shared with optionsMap and setSelectedNotify.
                if (listener != null) {
                    listener.onStopSeek("targetDay", seekBar.getProgress());
                }
            }
        });

        hoursSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Same as the days bar, but reports under the key "targetHours".
                if (listener != null) {
                    listener.onStopSeek("targetHours", seekBar.getProgress());
                }
            }
        });

        return root;
    }

    public void setOptions(StudyPlanOptions options) {
        optionsMap = new HashMap<>();
        // Only elements 0 and 1 are read, as min and max. An array {"1","7"} gives the pair (1,
        // 7). A shorter array or a non-integer string throws.
        optionsMap.put("targetDay", new Pair<>(Integer.parseInt(options.targetDayArray[0]),
                Integer.parseInt(options.targetDayArray[1])));
        optionsMap.put("targetHours", new Pair<>(Integer.parseInt(options.targetHoursArray[0]),
                Integer.parseInt(options.targetHoursArray[1])));

        // resetView needs both the map built above and the bound views, so setOptions must not be
        // called before onCreateView.
        resetView();
    }

    public void startRecommendation() {
        if (!recommendationCard.isShown()) {
            recommendationCard.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the text's layout space, so the card does not change
        // size while loading.
        recommendationProgress.setVisibility(View.VISIBLE);
        recommendationText.setVisibility(View.INVISIBLE);
    }

    public void setRecommendation(String recommendation) {
        // m colors each run of digits. decimalMatcher needs at least two digits and so also takes
        // in a dot between digits. For "2.5 hours", m spans "2" and "5" and decimalMatcher spans
        // "2.5", which colors the dot too. A lone "5" is only matched by m.
        Matcher m = Pattern.compile("[\\d]+").matcher(recommendation);
        SpannableString spannableString = new SpannableString(recommendation);
        Matcher decimalMatcher = Pattern.compile("[\\d]+(\\.?)[\\d]+").matcher(recommendation);
        // Without a context, for example when the fragment is detached, the text is still set but
        // left uncolored.
        if (getContext() != null) {
            while (m.find()) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                                R.color.status_color)), m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            while (decimalMatcher.find()) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                                R.color.status_color)), decimalMatcher.start(), decimalMatcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        recommendationText.setText(spannableString);

        if (!recommendationCard.isShown()) {
            recommendationCard.setVisibility(View.VISIBLE);
        }
        // This reverses startRecommendation: the spinner is hidden and the finished text is shown.
        recommendationProgress.setVisibility(View.INVISIBLE);
        recommendationText.setVisibility(View.VISIBLE);
    }

    public void setStudyPlanCustomStopSeekListener(StudyPlanCustomStopSeekListener onStopSeek) {
        this.listener = onStopSeek;
    }

    private void resetView() {
        daysStart.setText(getString(R.string.study_plan_custom_work_days_select
                , optionsMap.get("targetDay").first));
        daysEnd.setText(getString(R.string.study_plan_custom_work_days_select
                , optionsMap.get("targetDay").second));
        hoursStart.setText(getString(R.string.study_plan_custom_work_hours_select
                , optionsMap.get("targetHours").first));
        hoursEnd.setText(getString(R.string.study_plan_custom_work_hours_select
                , optionsMap.get("targetHours").second));

        // The bar range matches the start and end labels set above, both taken from the same pair.
        daysSeekBar.setMin(optionsMap.get("targetDay").first);
        daysSeekBar.setMax(optionsMap.get("targetDay").second);

        hoursSeekBar.setMin(optionsMap.get("targetHours").first);
        hoursSeekBar.setMax(optionsMap.get("targetHours").second);
    }

    public void setSelectedNotify(Map<String, String> selectedOptionsMap) {
        // Both keys must be present and hold integer strings, or this throws.
        daysSeekBar.setProgress(Integer.parseInt(selectedOptionsMap.get("targetDay")));
        hoursSeekBar.setProgress(Integer.parseInt(selectedOptionsMap.get("targetHours")));
    }

    public interface StudyPlanCustomStopSeekListener {
        void onStopSeek(String type, int progress);
    }
}
