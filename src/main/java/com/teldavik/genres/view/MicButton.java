/*
 * A horizontal microphone button that inflates button_mic and switches its icon, label and label
 * color among three modes through setMode. When both a related view and an audio view have been
 * supplied, ON slides the related view out of sight by scrolling it and then fades the audio view
 * in. IDLE and WAIT fade the audio view out and scroll the related view back. setMode reports
 * every call to the registered listener after the visual change has been started, whatever mode
 * value was given.
 */
package com.teldavik.genres.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.rtmpresourcelib.R;

public class MicButton extends LinearLayout {

	/**
	 * The three mode codes setMode handles; any other value changes nothing visible but is still
	 * passed to the listener.
	 */
	public static final int IDLE = 1002;
	public static final int WAIT = 1003;
	public static final int ON = 1004;

	private ImageView micImage;
	private TextView micText;
	/**
	 * The view that setMode scrolls horizontally; until both it and audioView are set, mode
	 * changes only update the icon and text.
	 */
	private View relateView;
	private View audioView;
	private OnModeChangedListener onModeChangedListener;

	public MicButton(Context context) {
		this(context, null);
	}

	public MicButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MicButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// Inflating with this as root attaches the layout's children to this button, so the
		// findViewById calls below must come after it.
		LayoutInflater.from(context).inflate(R.layout.button_mic, this);

		micImage = (ImageView)findViewById(R.id.button_mic_picture);
		micText = (TextView)findViewById(R.id.button_mic_text);

		// The view starts with the IDLE look, but the listener is not called for it.
		micImage.setImageResource(R.drawable.mic_phone_idle);
		micText.setText(R.string.chat_mic_text_idle);
		micText.setTextColor(ContextCompat.getColor(context, R.color.chat_mic_text_idle));
	}

	public void setMode(int mode) {
		switch (mode) {
			case IDLE:
			{
				micImage.setImageResource(R.drawable.mic_phone_idle);
				micText.setText(R.string.chat_mic_text_idle);
				micText.setTextColor(ContextCompat.getColor(getContext(), R.color.chat_mic_text_idle));
				// Runs only while the related view is scrolled away (scroll X not 0), which is the
				// state ON leaves it in; at offset 0 there is nothing to undo.
				if (relateView != null && audioView != null && relateView.getScrollX() != 0) {
					// isShown is true only when the view and all its ancestors are visible; GONE
					// is set at the end of the fade so the alpha change can be seen first.
					if (audioView.isShown()) {
						audioView.animate().alpha(0).setDuration(300).setListener(
								new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {
									}

									@Override
									public void onAnimationEnd(Animator animation) {
										audioView.setVisibility(GONE);
									}

									@Override
									public void onAnimationCancel(Animator animation) {
									}

									@Override
									public void onAnimationRepeat(Animator animation) {
									}
								}
						).start();
					}
					// The 300 ms delay matches the fade, so the audio view is gone before the
					// related view scrolls back from its current offset to 0 over 800 ms.
					relateView.postDelayed(new Runnable() {
						@Override
						public void run() {
							ValueAnimator animator = ValueAnimator.ofInt(relateView.getScrollX(), 0);
							animator.setDuration(800);
							animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									relateView.scrollTo((Integer)animation.getAnimatedValue(), 0);
								}
							});
							animator.start();
						}
					}, 300);
				}
				break;
			}
			case WAIT:
			{
				// WAIT keeps the idle icon but uses the ON text color; the label text is left as
				// it was, so a caller can supply it through setMicText.
				micImage.setImageResource(R.drawable.mic_phone_idle);
				micText.setTextColor(ContextCompat.getColor(getContext(), R.color.chat_mic_text_on));
				if (relateView != null && audioView != null && relateView.getScrollX() != 0) {
					if (audioView.isShown()) {
						audioView.animate().alpha(0).setDuration(300).setListener(
								new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {
									}

									@Override
									public void onAnimationEnd(Animator animation) {
										audioView.setVisibility(GONE);
									}

									@Override
									public void onAnimationCancel(Animator animation) {
									}

									@Override
									public void onAnimationRepeat(Animator animation) {
									}
								}
						).start();
					}
					relateView.postDelayed(new Runnable() {
						@Override
						public void run() {
							ValueAnimator animator = ValueAnimator.ofInt(relateView.getScrollX(), 0);
							animator.setDuration(800);
							animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									relateView.scrollTo((Integer)animation.getAnimatedValue(), 0);
								}
							});
							animator.start();
						}
					}, 300);
				}
				break;
			}
			case ON:
			{
				micImage.setImageResource(R.drawable.mic_phone_on);
				micText.setText(R.string.chat_mic_text_on);
				micText.setTextColor(ContextCompat.getColor(getContext(), R.color.chat_mic_text_on));
				// Runs only when the related view rests at offset 0, so a repeated ON does not
				// restart the slide.
				if (relateView != null && audioView != null && relateView.getScrollX() == 0) {
					// A negative scroll X moves the content to the right; 1.2 times the width
					// pushes it fully out. Example: width 500 gives -(int)(600.0) = -600.
					ValueAnimator animator = ValueAnimator.ofInt(0, -(int)(relateView.getWidth() * 1.2));
					animator.setDuration(800);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							relateView.scrollTo((Integer)animation.getAnimatedValue(), 0);
						}
					});
					animator.start();
					// The 800 ms delay equals the scroll duration, so the fade-in starts when the
					// slide ends. Alpha goes to 0 before VISIBLE so the view does not flash at
					// full opacity, and the listener is cleared because a ViewPropertyAnimator
					// keeps its listener, which could otherwise set GONE again when this fade
					// ends.
					audioView.postDelayed(new Runnable() {
						@Override
						public void run() {
							audioView.setAlpha(0);
							audioView.setVisibility(VISIBLE);
							audioView.animate().setDuration(300).alpha(1).setListener(null).start();
						}
					}, 800);
				}
				break;
			}
		}

		if (onModeChangedListener != null) {
			onModeChangedListener.onModeChanged(mode);
		}
	}

	public void setMicText(String text) {
		micText.setText(text);
	}

	public ImageView getMicIcon() {
		return micImage;
	}

	public TextView getMicText() {
		return micText;
	}

	public void setRelateView(View view) {
		relateView = view;
	}

	public void setAudioView(View view) {
		audioView = view;
	}

	/**
	 * Casts whatever was passed to setAudioView, so callers must have given it a VolumeView; the
	 * result is null if none was set.
	 */
	public VolumeView getAudioView() {
		return (VolumeView)audioView;
	}

	public void setonModeChangedListener(OnModeChangedListener onModeChangedListener) {
		this.onModeChangedListener = onModeChangedListener;
	}

	public interface OnModeChangedListener {
		void onModeChanged(int mode);
	}
}
