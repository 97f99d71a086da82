/*
 * A dialog showing the dialog_novice_guide layout. Only the constructor that takes a theme looks
 * up guide_button and makes a click on it dismiss the dialog. With the one-argument constructor,
 * guide_button stays null. This class assigns none of get_point, point_tv or d_tv.
 */
package com.teldavik.teldavik.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavik.teldavik.R;

/**
 * 初次引导
 */
public class NoviceGuideView extends Dialog {
	
	public Button get_point;
	public TextView point_tv;
	public TextView d_tv;
	
	public ImageView guide_button;
    public NoviceGuideView(Context context) {
        super(context);
        setContentView(R.layout.dialog_novice_guide);
    }

    public NoviceGuideView(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_novice_guide);

		guide_button = (ImageView) findViewById(R.id.guide_button);
		guide_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
    }

}
