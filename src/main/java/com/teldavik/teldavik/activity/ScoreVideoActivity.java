/*
 * Hosts two video lists, one for unrated items and one for all items, switched by a two-segment
 * control, plus a drop-down settings panel with two per-user switches. Each switch state is stored
 * through SpUtil under a key that starts with YApp.userId, and turning the first switch either way
 * also makes both lists reload. The unrated fragment is added at startup and the all-items
 * fragment only when it is first selected; after that they are shown and hidden, not replaced. A
 * touch outside the panel and its toolbar icon hides the panel.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.fragment.ScoreViewAllFragment;
import com.teldavik.teldavik.fragment.ScoreViewNoStarFragment;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.view.SegmentControl;
import com.teldavik.teldavik.widget.SlideSwitch;

public class ScoreVideoActivity  extends BaseActivity{
    FragmentTransaction fragmentTransaction;
    /**
     * Both fragments are built together with the activity so the switch listeners can call request
     * on them; those calls are wrapped in try/catch because the all-items fragment may not be
     * attached yet.
     */
    ScoreViewAllFragment scoreViewAllFragment=new ScoreViewAllFragment();
    ScoreViewNoStarFragment scoreViewNoStarFragment=new ScoreViewNoStarFragment();
    public  SlideSwitch rl_switch_slideswitch;
    public  SlideSwitch rl_switch_slideswitch_1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);

        rl_switch_slideswitch=(SlideSwitch)findViewById(R.id.rl_switch_slideswitch);
        rl_switch_slideswitch_1=(SlideSwitch)findViewById(R.id.rl_switch_slideswitch_1);
        // The first switch is stored as a string and counts as on only when the stored value is
        // not empty.
        if(!TextUtils.isEmpty(SpUtil.getString(YApp.userId+"rl_switch_slideswitch")))
        {
            rl_switch_slideswitch.setState(true);
        }
        // The second switch is stored as a boolean and restored as it was saved.
        rl_switch_slideswitch_1.setState(SpUtil.getBoolean(YApp.userId+"rl_switch_slideswitch_1"));
        rl_switch_slideswitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // Only emptiness is checked on restore, so the "0" written here just marks the
                // switch as on.
                SpUtil.putString(YApp.userId + "rl_switch_slideswitch", "0");
                try {
                    // Both lists reload with true whichever way the switch moved; any exception is
                    // printed and otherwise ignored.
                    scoreViewAllFragment.request(true);
                    scoreViewNoStarFragment.request(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void close() {
                SpUtil.putString(YApp.userId+"rl_switch_slideswitch","");
                try {
                    scoreViewAllFragment.request(true);
                    scoreViewNoStarFragment.request(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rl_switch_slideswitch_1.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // This switch is only saved; nothing is reloaded when it changes.
                SpUtil.putBoolean(YApp.userId+"rl_switch_slideswitch_1",true);
            }
            @Override
            public void close() {
                SpUtil.putBoolean(YApp.userId+"rl_switch_slideswitch_1",false);
            }
        });
        // The settings panel is inflated into the base toolbarLayout, so the video_set lookup must
        // come after this call.
        getLayoutInflater().inflate(R.layout.activity_myvod, toolbarLayout);
        video_set = (LinearLayout) findViewById(R.id.video_set);
        requestBackButton();
        requestImageRight(R.drawable.video_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon view is kept so dispatchTouchEvent can leave taps on it alone; until
                // the first tap it is null and only the panel's own bounds count.
                video_set_icon = v;
                if (video_set.getVisibility() == View.VISIBLE) {
                    video_set.setVisibility(View.GONE);
                } else {
                    video_set.setVisibility(View.VISIBLE);
                }
            }
        });
        // A click listener makes the panel clickable, so taps inside it are taken by the panel and
        // do not reach the views behind it.
        video_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        //初始化Fragment容器
        SegmentControl segmentControl = (SegmentControl) findViewById(R.id.segment_control);
        segmentControl.setmHorizonGap(GeneralUtil.dip2px(this, 15));
        segmentControl.setText("未评分", "所有");
        // The field is reused; each change of segment starts and commits a new transaction.
        fragmentTransaction =  getSupportFragmentManager().beginTransaction();
        // Only the unrated list is added at startup, matching segment 0, "未评分".
        fragmentTransaction.add(R.id.my,scoreViewNoStarFragment);
        fragmentTransaction.show(scoreViewNoStarFragment);
        fragmentTransaction.commit();

        // Index 0 selects the unrated list; any other index selects all items.
        segmentControl.setOnSegmentControlClickListener(index -> onSegmentSelected(index));
    }

    /**
     * Fragment的切换--隐藏和显示<br/>
     * 当分段控件Selected发生改变的时候执行此方法切换
     *
     * @param selectID
     */
    final void onSegmentSelected(int selectID) {
        if(selectID==0)
        {
            fragmentTransaction =  getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(scoreViewAllFragment);
            fragmentTransaction.show(scoreViewNoStarFragment);
            fragmentTransaction.commit();
        }else{
            fragmentTransaction =  getSupportFragmentManager().beginTransaction();
            // The all-items fragment is added only the first time it is chosen; later switches
            // just show and hide it, so it keeps its loaded data.
            if(!scoreViewAllFragment.isAdded()){
                fragmentTransaction.add(R.id.my,scoreViewAllFragment);
            }
            fragmentTransaction.show(scoreViewAllFragment);
            fragmentTransaction.hide(scoreViewNoStarFragment);
            fragmentTransaction.commit();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before any child sees the touch. A touch outside the panel and the settings
        // icon hides it, and the event is still passed on.
        if (!inRangeOfView(video_set, event) && (video_set_icon == null || !inRangeOfView(video_set_icon, event))) {
            video_set.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * Checks whether the event's x and y fall inside the view's on-screen rectangle, with edges
     * counted as inside. For a view at (100,200) that is 50 by 40, the point (150,240) is inside
     * and (151,240) is outside.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }
    /**
     * Looked up in onCreate after the toolbar inflate; dispatchTouchEvent uses it without a null
     * check.
     */
    LinearLayout video_set;
    private View video_set_icon;
}
