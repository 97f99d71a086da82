/*
 * Routes touches on a view either to an optional TouchableChild or to a DraggableParent.
 * One-finger gestures go to the child as down, move, up and cancel calls. A second finger switches
 * to slide mode, which asks the parent to intercept touches for dragging. The mode field, set by
 * down, pointer-down and pointer-up events, decides how later move events are handled.
 */
package com.teldavik.teldavik.view.controler;

import android.view.MotionEvent;
import android.view.View;

public class DraggablePaperTouchListener implements View.OnTouchListener {
    private final static int VIEW_ACTION_MODE = 0;
    private final static int PAPER_SLIDE_MODE = 1;
    private final static int WITHOUT_MODE = 2;
    private int mode;
    private DraggableParent parent;
    private TouchableChild child;

    /**
     * The one-argument constructor leaves child null, so every child callback below is skipped and
     * only the parent interception is driven.
     */
    public DraggablePaperTouchListener(DraggableParent parent, TouchableChild child) {
        this.parent = parent;
        this.child = child;
    }

    public DraggablePaperTouchListener(DraggableParent parent) {
        this.parent = parent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The request is cleared on every event, so the parent intercepts only while the current
        // event asks again: a pointer-down, or a move in slide mode.
        parent.interceptTouchEventToDrag(false);
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = VIEW_ACTION_MODE;
                if (child != null) {
                    child.fingerDown(x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                parent.interceptTouchEventToDrag(true);
                mode = PAPER_SLIDE_MODE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Once a second finger lifts, later moves reach neither parent nor child until the
                // next ACTION_DOWN resets the mode. ACTION_UP still reaches the child.
                mode = WITHOUT_MODE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = VIEW_ACTION_MODE;
                if (child != null) {
                    child.fingerCancel(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == PAPER_SLIDE_MODE) {
                    //双指
                    parent.interceptTouchEventToDrag(true);
                    break;
                }
                if (mode == VIEW_ACTION_MODE) {
                    //单指移动
                    if (child != null) {
                        child.fingerMove(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (child != null) {
                    child.fingerUp(x, y);
                }
                break;
        }
        // Returning true consumes every event, so the view keeps getting the rest of the gesture.
        return true;
    }

}
