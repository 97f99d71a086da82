/*
 * Ring-shaped progress indicator. setProgress stores a value read as a percentage of 360 degrees
 * and invalidates, and onDraw paints the completed part in status_color and the rest in bg_eaeaea,
 * both starting at the top of the circle.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.utils.ParamsUtil;

public class CircleView extends View {

    Paint paint;
    int value=100;
    LinearGradient shader;
    RectF area;
    public CircleView(Context context) {
        super(context);
        init();
    }
    public CircleView(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }
    public CircleView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init();
    }
    public void init(){
        paint=new Paint();
        paint.setStrokeWidth(ParamsUtil.dpToPx(getContext(),5));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        area=new RectF();
        paint.setShader(shader);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing box is inset by paddingTop at top and bottom and by paddingLeft at left and
        // right; bottom and right padding are not read.
        int height=getMeasuredHeight()-2*getPaddingTop();
        int width=getMeasuredWidth()-2*getPaddingLeft();
        int left=getPaddingLeft();
        int top=getPaddingTop();

        area.set(left,top,left+width,top+height);
        paint.setColor(getResources().getColor(R.color.status_color));
        canvas.drawColor(Color.WHITE);
        // Start angle 270 is twelve o'clock and the sweep runs clockwise. Integer math truncates,
        // so value 70 gives 25200/100 = 252 degrees.
        canvas.drawArc(area, 270, value * 360 / 100, false, paint);
        paint.setColor(getResources().getColor(R.color.bg_eaeaea));
        // For value 70 the sweep is -108, so this arc runs counter-clockwise from the top and
        // covers the 30% the first arc left.
        canvas.drawArc(area,270,(value-100)*360/100,false,paint);
    }
    public void setProgress(int progress){
        value=progress;
        invalidate();
    }
}
