/*
 * Binds a StudyPlanCustomFirstFragment.ViewHolder's two text fields to a row's views: desc to the
 * left label and select to the right value.
 */
package com.teldavik.teldavik.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class StudyPlanCustomFirstFragment$ViewHolder$$ViewBinder<T extends StudyPlanCustomFirstFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Both lookups are required, so a row layout missing either id fails at bind time rather than
     * leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_study_plan_list_left, "field 'desc'");
        target.desc = finder.castView(view, R.id.item_study_plan_list_left, "field 'desc'");
        view = finder.findRequiredView(source, R.id.item_study_plan_list_right, "field 'select'");
        target.select = finder.castView(view, R.id.item_study_plan_list_right, "field 'select'");
    }

    /**
     * Drops both view references when the row is unbound.
     */
    @Override
    public void unbind(T target) {
        target.desc = null;
        target.select = null;
    }
}
