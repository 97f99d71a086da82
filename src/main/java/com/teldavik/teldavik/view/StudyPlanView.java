/*
 * Study plan card that inflates its layout into itself and keeps public references to the child
 * views for callers to fill. It wires two click targets: the image opens StudyPlanActivity, and
 * the start area opens StudyPlanDetailActivity. HomeStudyPlanViewHolder wraps this view as a
 * holder's item view.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.StudyPlanActivity;
import com.teldavik.teldavik.activity.StudyPlanDetailActivity;
import com.teldavik.teldavik.widget.home.HomeHolder;

public class StudyPlanView extends RelativeLayout {
    public RelativeLayout rl_continue;
    public RelativeLayout rl_start;
    public RelativeLayout home_start_plan;
    public TextView home_title_tv;
    public TextView home_tv;
    public ProgressBar home_pb;
    public TextView home_done;
    public Button home_start_plan1;
    public TextView content;
    public ImageView iv;
    View rootView;
    public StudyPlanView(Context context) {
        super(context);
        initView(context);
    }

    public StudyPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors end here. The lookups must follow inflation because they search the
     * children just attached.
     */
    private void initView(final Context context) {
        rootView = View.inflate(context, R.layout.home_study_plan_continue, this);
        rl_continue = (RelativeLayout)findViewById(R.id.rl_continue);
        rl_start = (RelativeLayout)findViewById(R.id.rl_start);
        home_start_plan = (RelativeLayout)findViewById(R.id.home_start_plan);
        home_title_tv = (TextView)findViewById(R.id.home_title_tv);
        home_tv = (TextView)findViewById(R.id.home_tv);
        home_pb = (ProgressBar)findViewById(R.id.home_pb);
        home_done = (TextView)findViewById(R.id.home_done);
        home_start_plan1 = (Button) findViewById(R.id.home_start_plan1);

        content= (TextView)findViewById(R.id.content);
        iv= (ImageView)findViewById(R.id.iv);

        iv.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), StudyPlanActivity.class);
            getContext().startActivity(intent);
        });

        // Raises the shared YApp.needHomePlanRefresh flag before starting the detail screen. It
        // uses the context passed to initView rather than getContext().
        rl_start.setOnClickListener(v->{
            Intent intent = new Intent(context,StudyPlanDetailActivity.class);
            YApp.needHomePlanRefresh=true;
            context.startActivity(intent);
        });


    }


    static public class HomeStudyPlanViewHolder extends HomeHolder {
        public HomeStudyPlanViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast succeeds only when the holder was built around a StudyPlanView; any other item
         * view throws ClassCastException.
         */
        public StudyPlanView getView() {
            return (StudyPlanView) itemView;
        }
    }

}
