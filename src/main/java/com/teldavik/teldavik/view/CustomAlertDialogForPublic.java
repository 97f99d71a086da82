/*
 * Plain Dialog showing the dialog_finish_exam layout, with the message and both buttons exposed as
 * public TextViews so callers can attach listeners or change text directly.
 */
package com.teldavik.teldavik.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldavik.teldavik.R;

/**
 * The public fields are bound in the constructor from this dialog's layout. initDlg would instead
 * show alertDialog with resourceID as its layout.
 */
public class CustomAlertDialogForPublic extends Dialog {
    private AlertDialog alertDialog;
    public TextView ok;
    public TextView cancel;
    public TextView tv_content;
    private int resourceID;
    public CustomAlertDialogForPublic(Context context) {
        super(context);

        // A plain Dialog has no layout of its own, so the views exist as soon as setContentView
        // returns and the dialog need not be shown before the lookups.
        setContentView(R.layout.dialog_finish_exam);
        tv_content = (TextView) findViewById(R.id.tv_dialog_content);
        ok = (TextView) findViewById(R.id.tvConfirm);
        cancel = (TextView) findViewById(R.id.tvCancel);
    }

    private void initDlg() {
        alertDialog.show();
        Window window = alertDialog.getWindow();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(resourceID);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tv_content = (TextView) window.findViewById(R.id.tv_dialog_content);
        ok = (TextView) window.findViewById(R.id.tvConfirm);
        cancel = (TextView) window.findViewById(R.id.tvCancel);
    }

    @SuppressWarnings("unused")
    private void initDlg1() {
    }

    /**
     * 绑定OK按钮的监听
     */
    public void setOkOnClickListener(View.OnClickListener listener) {
        ok.setOnClickListener(listener);
    }

    /**
     * 绑定Cancel按钮的监听
     */
    public void setCancelOnClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    /**
     * 设置主标题
     */
    public void setTitle(String title) {
        // This String overload does not replace Dialog.setTitle(CharSequence). A String argument
        // resolves here and fills the message view, while a CharSequence argument still sets the
        // window title. Text is parsed as HTML, so "a<br>b" shows two lines.
        tv_content.setText(Html.fromHtml(title));
    }
}
