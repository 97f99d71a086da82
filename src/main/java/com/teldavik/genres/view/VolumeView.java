/*
 * A level meter that inflates view_volume_layout into itself and draws its children as bars:
 * setVolume gives the first volume children the on background and the rest the idle one.
 */
package com.teldavik.genres.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.gensee.rtmpresourcelib.R;

public class VolumeView extends LinearLayout {

	private int lastVolume;

	public VolumeView(Context context) {
		this(context, null);
	}

	public VolumeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.view_volume_layout, this);
		setBackground(ContextCompat.getDrawable(context, R.drawable.bg_volume_view));
	}

	public void setVolume(int volume) {
		// Skips all work when the level is unchanged; lastVolume starts at 0, so setVolume(0) on a
		// new view keeps the layout's own backgrounds. Example: 5 children and volume 3 turn
		// children 0 to 2 on and 3 to 4 idle; values above the child count turn all on.
		if (lastVolume != volume) {
			for (int index = 0; index < getChildCount(); index++) {
				if (index < volume) {
					getChildAt(index).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_volume_item_on));
				} else {
					getChildAt(index).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_volume_item_idle));
				}
			}
			lastVolume = volume;
			postInvalidate();
		}
	}
}
