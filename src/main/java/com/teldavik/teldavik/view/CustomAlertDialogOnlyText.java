/*
 * Message-only AlertDialog that appears as soon as it is constructed, with item_dialog as window
 * content and its text set as HTML through setTitle.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.teldavik.teldavik.R;

public class CustomAlertDialogOnlyText {
    private AlertDialog dialog;
    private TextView contentText;
    public CustomAlertDialogOnlyText(Context context){
        dialog = new AlertDialog.Builder(context).create();
        showAndBindViews();
    }
    private void showAndBindViews() {
        // Shown before setContentView so that the AlertDialog's own layout, installed on first
        // show, does not replace item_dialog.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.item_dialog);
        contentText = (TextView) window.findViewById(R.id.tv_dialog_content);
    }

    public void setTitle(String title) {
        contentText.setText(Html.fromHtml(title));
    }

    public void setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
    }
    public void dismiss() {
        dialog.dismiss();
    }
    public boolean isShowing(){
        return dialog==null?false:dialog.isShowing();
    }
}
