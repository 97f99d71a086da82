/*
 * Lets a list row be dragged left to reveal a view kept behind its content, and settles the row
 * open or closed with an animation. Each row must be a ViewGroup whose child at index 1 is the
 * back view; its width sets how far the row opens. A touch-down picks the row under the finger,
 * moves drag the row's content, and lifting the finger hands off to a Scroller, which
 * computeScroll steps frame by frame. Only one row is tracked at a time, and a touch while a row
 * is open just closes it.
 */
package com.teldavik.teldavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

public class SlideableListView extends ListView {

	/**
	 * Animates the open and close of current_view; while it is running, new touches are ignored.
	 */
	private Scroller	scroller;
	private int			down_x;
	private int			down_y;
	private int			slide_position;
	private int			touch_slop;
	/**
	 * move is set once a drag counts as a horizontal slide; is_slided records whether the row was
	 * last sent open.
	 */
	private boolean		move, is_slided;
	private View		current_view;
	private int			back_length;

	public SlideableListView(Context context) {
		this(context, null);
	}

	public SlideableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touch_slop = conf.getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) (ev.getX() + 0.5);
		int y = (int) (ev.getY() + 0.5);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Returning false means the tap only closes the open row and is not passed on to
				// the list.
				if (is_slided == true) {
					smoothClose();
					return false;
				} else if (!scroller.isFinished()) {
					return false;
				}
				down_x = (int) (ev.getX() + 0.5);
				down_y = (int) (ev.getY() + 0.5);
				slide_position = pointToPosition(down_x, down_y);
				if (slide_position == AdapterView.INVALID_POSITION)
					return super.onTouchEvent(ev);
				current_view =
								getChildAt(slide_position
												- getFirstVisiblePosition());
				// Width of the row's second child; the row opens exactly this far.
				back_length =
								((ViewGroup) current_view).getChildAt(1)
												.getWidth();
				break;
			case MotionEvent.ACTION_UP:
				if (move == true) {
					move = false;
					scrollByDistance();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The slide starts only for a leftward drag past the touch slop that has stayed
				// vertically within the slop.
				if (move == false
								&& slide_position != AdapterView.INVALID_POSITION
								&& (down_x - x) > touch_slop
								&& Math.abs(y - down_y) < touch_slop) {
					move = true;
					// A copy of the event, recast as a cancel, is fed back through this method so
					// the list drops its own press and scroll handling for the row.
					MotionEvent mycancel = MotionEvent.obtain(ev);
					action = ev.getActionIndex();
					// Puts the pointer index into the action's upper bits beside ACTION_CANCEL.
					mycancel.setAction((action << 8) | MotionEvent.ACTION_CANCEL);
					onTouchEvent(mycancel);
				}
				if (move == true) {
					requestDisallowInterceptTouchEvent(true);
					// Past the back view's width the drag moves at a quarter speed: with
					// back_length 200 and a 280 px drag, the offset is 200 + (80 >> 2) = 220. A
					// rightward drag of 40 px moves only -40 >> 3 = -5.
					int dis_ease = down_x - x;
					// 向左滑动超过后方内容宽度后按 1/4 缓速
					if (dis_ease > back_length)
						dis_ease =
										back_length + ((dis_ease - back_length) >> 2);
					else if (dis_ease < 0)
						dis_ease = dis_ease >> 3; // 向右滑动的缓释效果
					current_view.scrollTo(dis_ease, 0);
					return true;
				}
				break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Keeps requesting redraws until the Scroller reaches its end point.
		if (scroller.computeScrollOffset()) {
			current_view.scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * Opens when more than half the back view is showing: with back_length 200, a scrollX of 120
	 * opens and 100 closes.
	 */
	private void scrollByDistance() {
		// 向左滑动距离大于一半时弹出后面的内容 否则还原
		if (current_view.getScrollX() > back_length / 2)
			smoothOpen();
		else
			smoothClose();
	}

	public boolean hasOpen() {
		return is_slided;
	}

	public void slideIn() {
		if (is_slided == false)
			return;
		smoothClose();
	}

	private void smoothOpen() {
		is_slided = true;
		// Animates from the current offset to back_length; smoothClose animates back to 0.
		scroller.startScroll(current_view.getScrollX(), 0,
						back_length - current_view.getScrollX(), 0);
		postInvalidate();
	}

	private void smoothClose() {
		is_slided = false;
		scroller.startScroll(current_view.getScrollX(), 0,
						-current_view.getScrollX(), 0);
		postInvalidate();
	}
}
