/*
 * Wraps an AppCompat AlertDialog whose window content is replaced by a caller-supplied layout. The
 * constructor shows the dialog at once, then binds a content TextView, the confirm and cancel
 * TextViews by fixed ids, and the first EditText anywhere in the window. The layout must contain
 * those ids for the setters to work.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teldavik.teldavik.R;

public class CustomAlertDialog {
    private TextView okButton;
    private TextView cancelButton;
    public TextView tv_content;
    private EditText editText;

    private AlertDialog dialog;
    private int layoutResId;

    public CustomAlertDialog(Context context, int layoutResId) {
        dialog = new AlertDialog.Builder(context, R.style.myDialogTheme).create();
        this.layoutResId = layoutResId;
        showAndBindViews();
    }

    private void showAndBindViews() {
        // show() must come first: the AlertDialog installs its own layout when first shown, which
        // would replace content set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layoutResId);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tv_content = (TextView) window.findViewById(R.id.tv_dialog_content);
        okButton = (TextView) window.findViewById(R.id.tvConfirm);
        cancelButton = (TextView) window.findViewById(R.id.tvCancel);
        editText = findEditText(window.getDecorView());
    }

    /**
     * Depth-first search in child order. It returns the first EditText found, or null when there
     * is none, in which case getEditContext cannot be used.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    public void setOkOnClickListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        tv_content.setText(Html.fromHtml(title));
    }

    public String getEditContext() {
        // Removes plain spaces anywhere in the text: "ab c " gives "abc", while tabs and newlines
        // stay.
        return editText.getText().toString().replace(" ", "");
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public View findViewById(int rId) {
        return dialog.findViewById(rId);
    }
}
