/*
 * Paper is a freehand drawing view. Touch callbacks append smoothed segments to one shared Path,
 * and onDraw strokes it in a black 4px round-capped style. Each finger lift stores a copy of the
 * path in PathCache, and undo and redo replace the current path with a snapshot taken from that
 * cache. fingerDown must come before fingerMove, because it sets the start point that tempX and
 * tempY track.
 */
package com.teldavik.teldavik.view.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.teldavik.teldavik.view.controler.TouchableChild;
import com.teldavik.teldavik.view.model.PathCache;

public class Paper extends View implements TouchableChild {
    private Context mContext;

    Paint paint;

    Path path;
    PathCache pathCache;
    private boolean isMoving = false;
    private float tempX, tempY;

    public Paper(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public Paper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setStrokeCap(Paint.Cap.ROUND);
        pathCache = new PathCache(500,500);
        isMoving = false;
        // Seeds the cache with a blank snapshot before any stroke is drawn.
        pathCache.save(new Path(path));

    }

    public void setCacheStateListener(PathCache.StateChangeListener listener) {
        pathCache.setStateChangeListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    private void reDraw() {
        invalidate();
    }

    //控制轨迹的代码
    @Override
    public void fingerUp(float x, float y) {
        // A copy is stored because the live path keeps changing with later strokes.
        pathCache.save(new Path(path));

        tempX = 0;
        tempY = 0;
        isMoving = false;
    }

    @Override
    public void fingerMove(float x, float y) {
        isMoving = true;
        // Each move curves toward the midpoint, using the previous touch as the control point; for
        // example, from (0,0) with a touch at (10,20) the curve ends at (5,10).
        path.quadTo(tempX, tempY, (tempX + x) / 2, (tempY + y) / 2);
        tempX = x;
        tempY = y;
        reDraw();
    }

    @Override
    public void fingerCancel(float x, float y) {

    }

    @Override
    public void fingerDown(float x, float y) {
        isMoving = false;
        tempX = x;
        tempY = y;
        path.moveTo(x, y);
    }

    //清除全部轨迹
    public void clear(){
        pathCache.clearAll();
        path.reset();
        invalidate();
        // Reseeds the emptied cache with a blank snapshot, as init does.
        pathCache.save(new Path(path));
    }

    //实现撤销
    public void undo(){
        pathCache.popSaves();
        Path temp = pathCache.getSaveTop();
        if (temp != null){
            // From here the view draws and extends the snapshot returned by the cache.
            path = temp;
            invalidate();
        }
    }

    //实现重画
    public void redo(){
        Path temp = pathCache.popDelete();
        if (temp != null){
            path = temp;
            invalidate();
        }
    }
}
