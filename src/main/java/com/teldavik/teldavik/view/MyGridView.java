/*
 * A GridView that measures to the full height of its rows instead of scrolling, for use inside a
 * scrolling parent.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {  
  
    public MyGridView(Context context) {  
    super(context);  
    }  
   
     public MyGridView(Context context, AttributeSet attrs,int defStyle) {   
     super(context, attrs, defStyle);   
     }   
    
     public MyGridView(Context context, AttributeSet attrs) {   
     super(context, attrs);   
     }  
  
    @Override  
    /** 
         * 设置不滚动 
         */  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
  
         // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's size bits can hold. AT_MOST
         // lets the grid take as much height as all its rows need.
         int expandSpec = MeasureSpec.makeMeasureSpec(   
     Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);   
         super.onMeasure(widthMeasureSpec, expandSpec);   
    }   
  
    }
