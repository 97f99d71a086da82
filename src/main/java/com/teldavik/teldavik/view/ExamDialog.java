/*
 * Dialog showing the dialog_exam layout, with its image, button and text views as public fields.
 * SetImage and SetButton change the backgrounds of the image and the button.
 */
package com.teldavik.teldavik.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavik.teldavik.R;

public class ExamDialog extends Dialog {
    public ImageView imageView;
    public Button button;
    public TextView dialog_exam_t;
    public ExamDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_exam);

        // This constructor binds only the image and button; dialog_exam_t stays null unless the
        // themed constructor is used.
        imageView = (ImageView) findViewById(R.id.dialog_exam_iv);
        button = (Button) findViewById(R.id.dialog_exam_b);
    }

    public ExamDialog(Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.dialog_exam);

        imageView = (ImageView) findViewById(R.id.dialog_exam_iv);
        button = (Button) findViewById(R.id.dialog_exam_b);
        dialog_exam_t= (TextView) findViewById(R.id.dialog_exam_t);
    }

    public void SetImage(int resId) {
        imageView.setBackgroundResource(resId);
    }

    public void SetButton(int resId) {
        button.setBackgroundResource(resId);
    }

}
