/*
 * Round avatar built from the circleicon layout, with a second circular image overlaid as a badge.
 * The two-argument constructor can take the avatar background from XML, and setIdenIcon picks the
 * badge drawable from a Me object's iden and label.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.model.Me;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircleIcon extends RelativeLayout{
    public View view;
    public CircleImageView icon,vip;
    public int resource;

    public CircleIcon(Context context) {
        super(context);
        initView(context);
    }

    public CircleIcon(Context context, AttributeSet attrs) {
        super(context,attrs);

        // Only this constructor reads the styled attribute. resource is set before initView
        // because initView applies it only when non-zero, so the other constructors leave the
        // avatar background untouched.
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.CircleIcon);
        resource=typedArray.getResourceId(0,0);
        typedArray.recycle();

        initView(context);
    }

    public CircleIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout to this view and returns this, so view
        // and the component are the same object.
        view=View.inflate(context,R.layout.circleicon,this);
        icon=(CircleImageView)view.findViewById(R.id.me_icons);
        vip=(CircleImageView)view.findViewById(R.id.me_vips);

        if(resource!=0){
            icon.setBackgroundResource(resource);
        }
    }
    //根据identity和label决定vip的显示
    public void setIdenIcon(Me user){
        // iden "1" wins over any label: a user with iden "1" and label "魏" gets the vip drawable.
        // Labels other than the five listed hide the badge with GONE, so it takes no layout space.
        if("1".equals(user.iden)){
            vip.setVisibility(VISIBLE);
            vip.setBackgroundResource(R.drawable.vip);
        }else if("蜀".equals(user.label)){
            vip.setVisibility(VISIBLE);
            vip.setBackgroundResource(R.drawable.shu);
        }else if("魏".equals(user.label)){
            vip.setVisibility(VISIBLE);
            vip.setBackgroundResource(R.drawable.wei);
        }else if("吴".equals(user.label)){
            vip.setVisibility(VISIBLE);
            vip.setBackgroundResource(R.drawable.wu);
        }else if("群".equals(user.label)){
            vip.setVisibility(VISIBLE);
            vip.setBackgroundResource(R.drawable.qun);
        }else if("汉".equals(user.label)){
            vip.setVisibility(VISIBLE);
            vip.setBackgroundResource(R.drawable.han);
        }else{
            vip.setVisibility(GONE);
        }
    }
}
