/*
 * GridView that paints a tiled shelf bitmap behind its cells and can measure itself to full
 * content height. dispatchDraw draws the background before the children so cells sit on top of it.
 * onMeasure picks normal or expanded height from haveScrollbar.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.teldavik.teldavik.R;

public class ContentGridView extends GridView {
    public ContentGridView(Context context) {
        super(context);
    }

    public ContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void init(){

    }
    private Bitmap background;
    public boolean haveScrollbar=false;

    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //重绘背景
        int top=0;
        if(getChildCount()>0){
            // Tiling starts at the first visible child's top, which follows the scroll position,
            // so the shelves move with the cells.
            top=getChildAt(0).getTop();
        }
        int width=getWidth();
        int height=getHeight();

        int count=getCount();
        if(count>0){
            // Rows are counted for three columns, rounded up: 7 items give 2, then 3 rows, and
            // each tile is height/3 pixels tall.
            int counts=count/3;
            if(count%3!=0)counts++;
            int heights=height/counts;
            // The scaled bitmap is made on the first draw that has items and is reused afterwards,
            // so later size changes keep the first tile size.
            if(background==null){
            background= BitmapFactory.decodeResource(getResources(), R.drawable.bookself_bottom);
            background=Bitmap.createScaledBitmap(background,width,heights,true);
            }

            int bw = background.getWidth();
            int bh = background.getHeight();
            while (top<height)
            {
                int left = 0;
                while (left < width)
                {
                    canvas.drawBitmap(background, left, top, null);
                    left += bw;
                }
                top += bh;
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!haveScrollbar){
            // AT_MOST with a very large size lets the grid measure every row instead of scrolling.
            // Shifting by 2 keeps the size within MeasureSpec's 30-bit size field.
            int expandSpec=View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec,expandSpec);
        }else{
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }

    }
}
