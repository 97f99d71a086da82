/*
 * A themed dialog showing point_dialog, with its two text views and its button exposed as public
 * fields so callers can fill them and attach listeners.
 */
package com.teldavik.teldavik.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.teldavik.teldavik.R;

public class PointDialog extends Dialog {
	
	public Button get_point;
	public TextView point_tv;
	public TextView d_tv;
	
	
    public PointDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.point_dialog);
        
		// These lookups must follow setContentView; before it, the dialog has no views to find.
		point_tv = (TextView) findViewById(R.id.point_tv);
		get_point = (Button) findViewById(R.id.get_point);
		d_tv = (TextView) findViewById(R.id.d_tv);
       
    }

}
