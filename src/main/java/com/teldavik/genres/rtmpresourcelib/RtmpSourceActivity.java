package com.teldavik.genres.rtmpresourcelib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.gensee.rtmpresourcelib.R;

/**
 * Shows the activity_rtmp_source layout and adds the rtmp_source menu items to the options menu.
 */
public class RtmpSourceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rtmp_source);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rtmp_source, menu);
		// Returning true is what makes the inflated menu appear.
		return true;
	}

}
