/*
 * Shows a screen for choosing an exam type and saves the choice on the server. initData fetches
 * the types, loadExamData groups them by domain into an ordered map, and ExamSelectAdapter draws
 * one row per domain with its types as tags in a TagFlowLayout. Each row's tags are handled by
 * ExamSelectAdapterTwo, and the chosen id is held in its static ExamId, which postData reads and
 * posts. Rows whose tags overflow get a toggle that animates the tag layout's height; toggleExpand
 * stores the collapsed height in the shared field h before setAnima runs.
 */
package com.teldavik.teldavik.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.adapter.ExamSelectAdapterTwo;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.flowlayout.TagFlowLayout;
import com.teldavik.teldavik.fragment.main.LivingFragment;
import com.teldavik.teldavik.model.ExamSelect;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.page.spitslot.SpitslotPageManager;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Rows exist only after initData's request succeeds, because the adapter is created in
 * loadExamData.
 */
public class ExamSelectActivity extends BaseActivity {
    public ExamSelect mExamSelect;
    public RecyclerView recyclerView;
    public Button exam_select_b;
    public ExamSelectAdapter examSelectAdapter;
    public int Mposition = -1;
    public int h = 0;
    public  Button lastClickButton;
    /**
     * Insertion order decides row order: row position n is the n-th domain first met in the
     * server's list.
     */
    LinkedHashMap<String, List<ExamSelect.ExamName>> map = new LinkedHashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_select);
        setTitle("\u9009\u62e9\u8003\u8bd5\u7c7b\u578b");
        requestBackButton();
        // Seeds the static selection from the stored user, so postData has a value even if no tag
        // is tapped on this screen.
        ExamSelectAdapterTwo.ExamId=SpUtil.getUser().data.exam_type_id;
        recyclerView = (RecyclerView) findViewById(R.id.exam_select_rc);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        exam_select_b = (Button) findViewById(R.id.exam_select_b);
        exam_select_b.setOnClickListener(v -> postData());
        initData();
    }

    /**
     * Sends the selected exam type id, or only shows a toast and returns if none is selected.
     */
    public void postData() {
        if (TextUtils.isEmpty(ExamSelectAdapterTwo.ExamId)) {
            ToastUtils.showToast("请选择考试类型");
            return;
        }

        RequestParams params = getParam();
        params.put("examTypeId", ExamSelectAdapterTwo.ExamId);
        ExamRequst.setup(params, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {

            @Override
            public void onSuccess(ModelBase modelBase) {
                // The new type is stored locally only after the server accepts it; a failed
                // request leaves the stored type unchanged.
                SpUtil.saveUserExamType(ExamSelectAdapterTwo.ExamId, ExamSelectAdapterTwo.EAXAM_NAME);
                BarcodeScanActivity.checkUser();
                ExamSelectActivity.this.finish();
                // The refresh event is sent only when something subscribes to the bus.
                if (RxBus.getRxBusSingleton().hasObservers()){
                    RxBus.getRxBusSingleton().onNext("REFRESHEXAM");
                }

                // If the activity registry has no entry under that key, the main screen is
                // started. Otherwise it is flagged to refresh itself.
                if (activitys.get("activity.MainActivity") == null) {
                    StartAct(MainActivity.class);
                }
                else{
                    YApp.needHomeRefresh=true;
                }
                // Clears cached state that depended on the old exam type.
                YApp.getInstance().helpCategory = null;
                SpitslotPageManager.getInstance(ExamSelectActivity.this).clearAll();
                LivingFragment.setTagAfterExamTypeChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }
    /**
     * Returns true when the user, its data or its subject list is null. Otherwise it returns true
     * only if some subject's name equals the literal below. For subjects [A, literal] the loop
     * breaks at index 1 with true; for [A, B] or an empty list it returns false.
     */
    public static boolean needChangUi(User user){
        boolean isGaokao = true;
        if (user != null && user.data != null) {
            if (user.data.examSubjectList == null){
                isGaokao = true;
                return isGaokao;
            }
            isGaokao = false;
            for (int i = 0; i < user.data.examSubjectList.size(); i++) {
                if ("申论".equals(user.data.examSubjectList.get(i).name)) {
                    isGaokao = true;
                    break;
                } else {
                    isGaokao = false;
                }
            }
        }
        return isGaokao;
    }

    private void initData() {
        // The response is parsed as ExamSelect, which is why loadExamData can cast it; failures
        // are ignored and the list stays empty.
        ExamRequst.types(getParam(), new TextHttpResponseHandler(ExamSelect.class) {
            @Override
            public void onSuccess(ModelBase mobel_base) {
                loadExamData((ExamSelect) mobel_base);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }


    /**
     * Example: types with domains [X, Y, X] give the map {X: [type 0, type 2], Y: [type 1]}, which
     * makes two rows. Existing entries are not cleared first.
     */
    public void loadExamData(ExamSelect mExamSelect) {
        this.mExamSelect = mExamSelect;
        // Group the exam types by their domain, keeping the server's order
        for (int i = 0; i < this.mExamSelect.data.size(); i++) {
            if (map.get(this.mExamSelect.data.get(i).domain) != null) {
                List<ExamSelect.ExamName> examNameList = map.get(this.mExamSelect.data.get(i).domain);
                examNameList.add(mExamSelect.data.get(i));
                map.put(this.mExamSelect.data.get(i).domain, examNameList);
            } else {
                List<ExamSelect.ExamName> examNameList = new ArrayList<>();
                examNameList.add(this.mExamSelect.data.get(i));
                map.put(this.mExamSelect.data.get(i).domain, examNameList);
            }
        }
        examSelectAdapter = new ExamSelectAdapter();
        recyclerView.setAdapter(examSelectAdapter);
    }


    public class ExamSelectAdapter extends RecyclerView.Adapter<ExamSelectAdapter.ExamViewHolder> {

        @Override
        public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExamViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_exam_select, parent, false));
        }

        @Override
        public void onBindViewHolder(final ExamViewHolder holder, int position) {
            // Marks this holder so RecyclerView does not reuse it for another position.
            holder.setIsRecyclable(false);
            // The divider is hidden only on the last row.
            if (position == map.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            }
            int num = position + 1;
            String key = null;
            Set<String> keys = map.keySet();
            Iterator<String> iterator = keys.iterator();
            // Finds this row's domain by walking the ordered key set position + 1 times; position
            // 1 ends on the second key.
            for (int i = 0; i < num; i++) {
                if (iterator.hasNext()) {
                    key = iterator.next();
                    Glide.with(activity).load(map.get(key).get(0).image).fitCenter().into(holder.selectIcon);
                }
            }
            // Each bind creates a new tag adapter for this domain's types, passing along the outer
            // adapter.
            ExamSelectAdapterTwo examSelectAdapterTwo = new ExamSelectAdapterTwo(activity,map.get(key),holder.tagFlow,examSelectAdapter);
                holder.tagFlow.setAdapter(examSelectAdapterTwo);
            holder.examName.setText(key);


            // Before each draw, decides from the measured tag layout whether the more toggle is
            // shown.
            holder.tagFlow.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Once the tag layout has left the window, the listener removes itself.
                    if (holder.tagFlow.getWindowToken() == null) {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                    // The toggle is hidden when the tags fit within ineHeight and the layout's
                    // isShowMoreView is false. Otherwise its icon follows the current flag.
                    if(holder.tagFlow.getMeasuredHeight() <= holder.tagFlow.ineHeight&&!holder.tagFlow.isShowMoreView) {
                        holder.moreLayout.setVisibility(View.GONE);
                    } else {
                        if (holder.tagFlow.flag){
                            holder.moreIcon.setBackgroundResource(R.drawable.more);
                        }else{
                            holder.moreIcon.setBackgroundResource(R.drawable.nomore);
                        }
                        holder.moreLayout.setVisibility(View.VISIBLE);
                    }
                    // Returning true lets the frame draw.
                    return true;
                }
            });
            holder.moreLayout.setOnClickListener((v)->{
                toggleExpand(holder,v);
            });
        }
        /**
         * Flips the layout's flag, swaps the icon to match, and animates toward the new state.
         */
        final void toggleExpand(ExamViewHolder holder,View v) {
            // The collapsed height is kept in the activity field h, which animateLayout reads on
            // every frame.
            h = holder.tagFlow.ineHeight;
            if (holder.tagFlow.flag) {
                holder.moreIcon.setBackgroundResource(R.drawable.more);
                holder.tagFlow.flag = false;
            } else {
                holder.moreIcon.setBackgroundResource(R.drawable.nomore);
                holder.tagFlow.flag = true;
            }
            setAnima(holder.tagFlow);
        }
        @Override
        public int getItemCount() {
            // One row per distinct domain.
            return map.size();
        }

        class ExamViewHolder extends RecyclerView.ViewHolder {
            View divider;
            TextView examName;
            ImageView selectIcon, moreIcon;
            LinearLayout examItem;
            TagFlowLayout tagFlow;
            RelativeLayout moreLayout;

            public ExamViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.view);
                examName = (TextView) itemView.findViewById(R.id.exam_name);
                selectIcon = (ImageView) itemView.findViewById(R.id.select_iv);
                examItem = (LinearLayout) itemView.findViewById(R.id.exam_item);
                tagFlow = (TagFlowLayout) itemView.findViewById(R.id.exam_tagflow);
                moreLayout = (RelativeLayout) itemView.findViewById(R.id.more_rl);
                moreIcon = (ImageView) itemView.findViewById(R.id.iv);
            }
        }
    }

    /**
     * Runs a 100 ms animation from 0 to 1, resizing the layout on every frame.
     */
    public void setAnima(TagFlowLayout tagFlowLayout){
        ValueAnimator ExpandValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        ExpandValueAnimator.setDuration(100);

        ExpandValueAnimator.addUpdateListener(
                animation -> animateLayout(tagFlowLayout, animation));
        ExpandValueAnimator.start();
    }
    /**
     * When flag is false the height grows from h to the layout's full height; when flag is true it
     * shrinks from full height back to h.
     */
    final void animateLayout(TagFlowLayout tagFlowLayout, ValueAnimator expandValueAnimator) {
        float factorS = (float) expandValueAnimator.getAnimatedValue();
        if (!tagFlowLayout.flag) {
            // The 0.2 offset makes the first frame already move 20 percent, and the clamp holds
            // the full size for the last fifth. With height 300 and h 100, a value of 0 gives 140
            // and 0.8 gives 300.
            factorS=(float)(factorS+0.2);
            factorS = factorS > 1 ? 1 : factorS;
            int extraHeight = tagFlowLayout.height - h;
            tagFlowLayout.getLayoutParams().height = ((int) (extraHeight * factorS) + h);
            tagFlowLayout.requestLayout();
        } else {
            factorS=(float)(factorS+0.2);
            factorS = factorS > 1 ? 1 : factorS;
            int extraHeight = tagFlowLayout.height - h;
            // Shrinking mirrors the growth: with height 300 and h 100, a value of 0 gives 260 and
            // 0.8 or more gives 100.
            tagFlowLayout.getLayoutParams().height = (tagFlowLayout.height - (int) (extraHeight * factorS));
            tagFlowLayout.requestLayout();

        }
    }

}
