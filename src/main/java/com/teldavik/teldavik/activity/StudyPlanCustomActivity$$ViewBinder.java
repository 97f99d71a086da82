/*
 * Connects the activity's pager and bottom button to their views by id, and routes button clicks
 * to buttonClick. bind must run before the activity uses these fields, and unbind clears them
 * again. findRequiredView fails when a view is absent.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavik.teldavik.R;

public class StudyPlanCustomActivity$$ViewBinder<T extends StudyPlanCustomActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.study_plan_custom_viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.study_plan_custom_viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.study_plan_custom_button, "field 'button' and method 'buttonClick'");
        target.button = finder.castView(view, R.id.study_plan_custom_button, "field 'button'");
        // DebouncingOnClickListener from ButterKnife filters rapid repeated clicks, so a double
        // tap does not advance two pages or send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.buttonClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.button = null;
    }
}
