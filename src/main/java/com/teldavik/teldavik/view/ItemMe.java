/*
 * Builds a settings-style row by inflating item_me into itself, then sizes and fills it from the
 * ItemMe styled attributes, which are read by index: 0 is the title, 1 the row height, 2 the left
 * image size and 3 the left image resource. The constructor calls initView before the setters
 * because each setter uses a view that initView looks up. getRightTextView hands out the
 * right-hand text view so callers can fill it. The public setters can later change the same values
 * one at a time.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;

public class ItemMe extends LinearLayout {
              
	private RelativeLayout rl;
	public  ImageView iv_left;
	private TextView tv_itemname;
	private TextView tv_right;
	
	public TextView getRightTextView(){
	    return tv_right;
	}
	public ItemMe(Context context, AttributeSet attrs) {
		super(context, attrs);
 
		initView(context);
 
		TypedArray ta = context.obtainStyledAttributes(attrs,
										R.styleable.ItemMe);
		String itemname 	 = ta.getString(0);
		// Without attribute 3, the left image falls back to the resource id R.color.white.
		int	checkImage 	 = ta.getResourceId(3, R.color.white);
		// Only the defaults are converted from dp. A value given in XML is taken as a raw integer
		// and used directly as pixels. For example, the 44dp default becomes 88 at density 2.0.
		Integer layoutHeight = ta.getInteger(1, dpToPx(context,44));
		Integer imageHeight = ta.getInteger(2, dpToPx(context,20));
        
		//设置左边图片的大小
		setLeftSize(imageHeight);
		// 设置item高度
		setHeight(layoutHeight);
		// 设置item名字
		setItemName(itemname);
		// 设置左边图片
		setLeftSrc(checkImage);
 
		// The TypedArray is returned to the system once all four values are read, so it must not
		// be touched after this line.
		ta.recycle();
	}
 
	private void initView(Context context) {
	    View me = View.inflate(context, R.layout.item_me, this);
		// 布局条目最外层布局
		rl 			= (RelativeLayout) me.findViewById(R.id.rl);
		iv_left		= (ImageView) me.findViewById(R.id.iv_left);
		// item的标题
		tv_itemname = (TextView) me.findViewById(R.id.tv_itemname);
		tv_right    = (TextView) me.findViewById(R.id.text_view);
	}
 
	/**
	 * Multiplies by screen density and adds 0.5 so the int cast rounds positive values to the
	 * nearest pixel. For example, 7dp at density 1.5 gives 10.5 + 0.5 = 11.
	 */
	public int dpToPx(Context context,int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return	(int) (dp * density + 0.5f);
	}

	public void setLeftSize(Integer height){
	    // Width and height get the same value, so the image stays square. The cast requires
	    // iv_left to sit directly in a RelativeLayout in item_me.
	    RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) iv_left.getLayoutParams();
		layoutparams.height = height;
		layoutparams.width = height;
 
		iv_left.setLayoutParams(layoutparams);
	}
	/**
	 *  设置item的高度
	 */
	public void setHeight(Integer height) {
		// 获取布局实例
		LayoutParams layoutparams = (LayoutParams) rl.getLayoutParams();
		// 重新设置高度
		layoutparams.height = height;
		// 设置给布局
		rl.setLayoutParams(layoutparams);
	}
 
	/**
	 * 设置item标题
	 */
	public void setItemName(String itemName) {
		tv_itemname.setText(itemName);
	}
 
	
	/**
	 * 设置左边图片资源
	 */
	public void setLeftSrc(int checkimage) {
		iv_left.setImageResource(checkimage);
	}
	
	/**
	 * 设置左边图片
	 */
	public void setLeftDrawble(Drawable drawble) {
		iv_left.setImageDrawable(drawble);
	}
}
