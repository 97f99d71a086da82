/*
 * Makes a floating panel the user can drag. It claims every touch, and each move scrolls its
 * parent by the opposite delta, so the parent's content follows the finger. The parent's scroll
 * offset is stored separately for portrait and landscape. When the orientation changes, a Scroller
 * animates the parent to the offset stored for the new orientation, and computeScroll applies each
 * frame. A tap with no drag goes to OnSimulateClickListener. setScreenPosition must be called
 * first: while it is null, configuration changes are ignored entirely.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class LivingClassSecondaryLayout extends FrameLayout {

    /**
     * Raw screen coordinates of the previous event, so each move scrolls only by the change since
     * then.
     */
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;

    private int touchSlop;
    private OnSimulateClickListener listener;
    private Scroller scroller;
    /**
     * An array supplied by the caller. Only element 0 is read, as a pixel value in the rotation
     * defaults and checks.
     */
    private int[] screenPosition;
    /**
     * Parent scroll offset {x, y} for this orientation. A -1 in either slot means no offset has
     * been recorded yet, so a default is computed on rotation.
     */
    private int[] portraitPosition;
    private int[] landscapePosition;
    private boolean hasMoveOut;

    public LivingClassSecondaryLayout(Context context) {
        this(context, null);
    }

    public LivingClassSecondaryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingClassSecondaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        portraitPosition = new int[] {-1, -1};
        landscapePosition = new int[] {-1, -1};
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true for every event takes the gesture from the children, so onTouchEvent
        // below sees all of it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because this view moves under the finger as the
                // parent scrolls, which would shift view-local coordinates.
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = downX;
                lastY = downY;
                hasMoveOut = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Adding 0.5 before the cast rounds positive deltas, for example 3.6 becomes 4.
                // Negative deltas are truncated toward zero, for example -3.6 becomes -3.
                int offsetX = (int) (event.getRawX() - lastX + 0.5);
                int offsetY = (int) (event.getRawY() - lastY + 0.5);
                ViewGroup container = (ViewGroup) getParent();
                // A positive scroll moves children left or up, so the delta is negated. A finger
                // moving 10px right calls scrollBy(-10, …), which shifts the content 10px right.
                container.scrollBy(-offsetX, -offsetY);
                recordCurrentPosition();
                lastX = event.getRawX();
                lastY = event.getRawY();
                // The slop is measured from the down point, not from the last move, so a slow drag
                // still sets the flag once it has covered enough distance.
                if (!hasMoveOut && (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop)) {
                    hasMoveOut = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean isClick = Math.abs(event.getRawX() - downX) <= touchSlop && Math.abs(event.getRawY() - downY) <= touchSlop;
                if (listener != null && !hasMoveOut && isClick) {
                    listener.onSimulateClick(event);
                }
                if (hasMoveOut) {
                    hasMoveOut = false;
                }
                break;
        }
        return true;
    }

    public void setScreenPosition(int[] currentPosition) {
        this.screenPosition = currentPosition;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // With no screenPosition, neither the repositioning nor super.onConfigurationChanged runs.
        if (screenPosition != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (landscapePosition[0] == -1 || landscapePosition[1] == -1) {
                    landscapePosition[0] = 0;
                    // The first landscape default is x 0 and y = height minus screenPosition[0].
                    // For example, a height of 300 and screenPosition[0] of 1080 give a target of
                    // (0, -780).
                    landscapePosition[1] = getHeight() - screenPosition[0];
                }
                ViewGroup container = (ViewGroup) getParent();
                //考虑到Y方向的显示问题
                if (container.getScrollY() < -screenPosition[0]) {
                    container.scrollTo(container.getScrollX(), 0);
                }
                // The animation starts from the current scroll, including any reset just made, and
                // runs for 1000 ms.
                smoothScrollTo(landscapePosition[0], landscapePosition[1], 1000);
            } else {
                if (portraitPosition[0] == -1 || portraitPosition[1] == -1) {
                    // The portrait default is x = width minus screenPosition[0] and y = height ×
                    // -2. For example, a width of 300, screenPosition[0] of 1920 and a height of
                    // 200 give (-1620, -400).
                    portraitPosition[0] = getWidth() - screenPosition[0];
                    portraitPosition[1] = getHeight() * -2;
                }
                ViewGroup container = (ViewGroup) getParent();
                //考虑到X方向的显示问题
                if (container.getScrollX() < -screenPosition[0]) {
                    container.scrollTo(0, container.getScrollY());
                }
                smoothScrollTo(portraitPosition[0], portraitPosition[1], 1000);
            }
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The orientation is read from the current resources at call time, so drags update whichever
     * slot matches the screen now.
     */
    private void recordCurrentPosition() {
        ViewGroup container = (ViewGroup) getParent();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapePosition[0] = container.getScrollX();
            landscapePosition[1] = container.getScrollY();
        } else {
            portraitPosition[0] = container.getScrollX();
            portraitPosition[1] = container.getScrollY();
        }
    }

    /**
     * 移动view的内容，指定移动时间
     */
    public void smoothScrollTo(int destX, int destY, int duration) {
        //在duration毫秒内滑向目标位置,效果就是慢慢滑动
        ViewGroup container = (ViewGroup) getParent();
        // startScroll takes distances, not targets, hence destination minus current. The Scroller
        // only computes values; computeScroll moves the parent.
        scroller.startScroll(container.getScrollX(), container.getScrollY(), destX - container.getScrollX(), destY - container.getScrollY(), duration);
        // Invalidating leads to a draw, which calls computeScroll and starts the animation loop.
        invalidate();
    }

    /**
     * 直接移动父布局的内容，并记录当前位置
     */
    public void requestScrollTo(int destX, int destY) {
        ViewGroup container = (ViewGroup) getParent();
        // Unlike smoothScrollTo, this jump is recorded at once as the position for the current
        // orientation.
        container.scrollTo(destX, destY);
        recordCurrentPosition();
    }

    /**
     * 由于使用scroller辅助滑动的时候，scroller.computeScrollOffset()返回true，
     * 表示滑动没有结束,
     * 返回false的，表示滑动结束了。
     * <p/>
     * 正常情况下，我们是使用scrollTo/scrollBy方法来进行滑动的。当我们自己写view时，
     * 重写 computeScroll 就可以实现自己想要的滑动效果
     */
    @Override
    public void computeScroll() {
        ViewGroup container = (ViewGroup) getParent();
        //如果返回true，表示动画还没有结束
        if (scroller.computeScrollOffset()) {
            // The parent is scrolled, not this view. Each postInvalidate schedules the next frame
            // until computeScrollOffset returns false.
            container.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            //通知View更新，这会导致View的draw()被调用
            postInvalidate();
        }
    }

    public void setOnSimulateClickListener(OnSimulateClickListener listener) {
        this.listener = listener;
    }

    public interface OnSimulateClickListener {
        void onSimulateClick(MotionEvent event);
    }
}
