/*
 * Binds StudyPlanCustomFirstFragment's listView field to the required study_plan_custom_list_view,
 * cast to the field's type.
 */
package com.teldavik.teldavik.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class StudyPlanCustomFirstFragment$$ViewBinder<T extends StudyPlanCustomFirstFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.study_plan_custom_list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.study_plan_custom_list_view, "field 'listView'");
    }

    /**
     * Drops the reference so the list view is not held after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.listView = null;
    }
}
