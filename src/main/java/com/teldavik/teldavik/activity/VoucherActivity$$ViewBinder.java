/*
 * Binds the views of a VoucherActivity to its fields by resource id and wires its empty-state
 * button to a click handler. bind looks up each view in the given source, casts it to the field's
 * type and stores it on the target; unbind later sets the same fields back to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import com.teldavik.teldavik.R;

public class VoucherActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.VoucherActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, and the quoted description names the field so that a missing id
        // can be reported against it.
        view = finder.findRequiredView(source, R.id.voucher_recyclerview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.voucher_recyclerview, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.voucher_progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.voucher_progress, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.voucher_state, "field 'textView'");
        target.textView = finder.castView(view, R.id.voucher_state, "field 'textView'");
        view = finder.findRequiredView(source, R.id.no_voucher_image, "field 'emptyText'");
        target.emptyText = finder.castView(view, R.id.no_voucher_image, "field 'emptyText'");
        // The same view serves as both the emptyButton field and the click target, so its
        // description names both the field and pointToVoucher.
        view = finder.findRequiredView(source, R.id.no_voucher_button, "field 'emptyButton' and method 'pointToVoucher'");
        target.emptyButton = finder.castView(view, R.id.no_voucher_button, "field 'emptyButton'");
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a
        // double tap opens the exchange page once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.pointToVoucher();
            }
        });
    }

    /**
     * Only the field references are cleared; the click listener set in bind stays on the button
     * view.
     */
    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.progressBar = null;
        target.textView = null;
        target.emptyText = null;
        target.emptyButton = null;
    }
}
