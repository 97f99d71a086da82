/*
 * Rating dialog for a video entity: the user picks a star score, toggles tags offered for that
 * score, may type a comment, and submits. The tag catalogue comes from a local cache when it is
 * under seven days old, otherwise from the tagList service, which refreshes the cache. Every
 * change of rating refilters the catalogue by star value and rebuilds the TagFlowLayout adapter,
 * whose buttons add or remove tag ids in arrayList. Submitting notifies the optional
 * ScoreListener, sends score, comment and joined tag ids through AddVideoScore, and closes the
 * dialog without waiting for the reply.
 */
package com.teldavik.teldavik.view;

import am.widget.drawableratingbar.DrawableRatingBar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.YWS;
import com.teldavik.teldavik.flowlayout.FlowLayout;
import com.teldavik.teldavik.flowlayout.TagAdapter;
import com.teldavik.teldavik.flowlayout.TagFlowLayout;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.VideoTagList;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoDialog extends Dialog {
    public Button cancle;
    public Button submit;
    public EditText editText;
    public DrawableRatingBar ratingBar;
    /**
     * type and entity identify what is being rated and are passed unchanged to AddVideoScore.
     */
    public String type;
    public String entity;
    public ScoreListener scoreListener;
    /**
     * Full tag catalogue from cache or network; null until one of them succeeds, which the rating
     * listener checks before filtering.
     */
    public VideoTagList videoTagList;
    /**
     * Current star count, seeded from the score argument and updated on each rating change; it
     * both filters the tags and is the score submitted.
     */
    public int ratingCount;
    private TagFlowLayout flowLayout;
    private FlowAdapter flowAdapter;
    /**
     * Ids of the tags currently toggled on, in click order; joined with commas on submit.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    public TextView title;

    /**
     * score is parsed with GeneralUtil.pasI for the initial rating, s becomes the title text and
     * themeResId styles the dialog. Tag loading runs last, after all views and listeners exist,
     * because its results are written straight into flowLayout.
     */
    public  VideoDialog(Context context,String entity,String type,String score,int themeResId,String s){
        super(context,themeResId);
        this.entity=entity;
        this.type=type;
        setContentView(R.layout.score_dialog);
        // Clears the default window background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editText=(EditText) findViewById(R.id.editText);
        cancle=(Button) findViewById(R.id.cancle);
        submit=(Button) findViewById(R.id.submit);
        ratingBar=(DrawableRatingBar) findViewById(R.id.ratingbars);
        flowLayout=(TagFlowLayout) findViewById(R.id.dec_flow);
        title=(TextView) findViewById(R.id.title);
        ratingBar.setRating(GeneralUtil.pasI(score));
        ratingBar.setRatingDrawable(context.getResources().getDrawable(R.drawable.rating3),
                context.getResources().getDrawable(R.drawable.rating4));
        this.ratingCount=GeneralUtil.pasI(score);
        title.setText(s);
        ratingBar.setOnRatingChangeListener(new DrawableRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(int i, int i1) {
                // The new value is kept for submit before filtering; tags match when star equals
                // the number as text, so moving to 3 stars keeps only entries whose star is "3".
                ratingCount=i;
                // Tags may still be loading; until then only the score is tracked.
                if (videoTagList!=null&&videoTagList.data!=null){
                    List<VideoTagList.DataBean> list=new ArrayList<>();
                    for (VideoTagList.DataBean dataBean:videoTagList.data){
                        if (dataBean.star.equals(""+i)){
                            list.add(dataBean);
                        }
                    }
                    // A fresh adapter replaces the old one, so the tag buttons and their on or off
                    // look are rebuilt from scratch.
                    flowAdapter=new FlowAdapter(list);
                    flowLayout.setAdapter(flowAdapter);
                }
            }

            @Override
            public void onRatingSelected(int i) {

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialog.this.cancel();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and receives the score as text before the request is
                // sent.
                if (scoreListener!=null){
                    scoreListener.callback(""+ratingCount);
                }
                addScore();
                // Closing right away does not stop the request; its reply is only logged.
                VideoDialog.this.cancel();
            }
        });
        tagList();
    }

    /**
     * Builds the tag parameter as the selected ids joined by commas, so ids a and b give "a,b"
     * once the trailing comma is removed. With nothing selected the builder is empty, deleteCharAt
     * throws, and the catch leaves tag as the empty string.
     */
    private void addScore() {
        String tag = "";
        try {
            StringBuilder tagsb = new StringBuilder();
            for (String s : arrayList) {
                tagsb.append(s + ",");
            }
            tag = tagsb.deleteCharAt(tagsb.length() - 1).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request runs on the io scheduler and results arrive on the main thread; failures are
        // printed and a success logs the returned status.
        YWS.getService()
                .AddVideoScore(entity,type, ratingCount+"",editText.getText().toString(),tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ModelBase>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(ModelBase result) {
                        logStatus(result);
                    }

                    public void logStatus(ModelBase result) {
                        Log.i("modelBase", result.status);
                    }
                });
    }

    /**
     * Cache age is the time since the saved VideoDialogTagTime; past 7 days, which is 604,800,000
     * ms, the catalogue is fetched from the network instead.
     */
    private void tagList() {
        String tagTime= SpUtil.getString("VideoDialogTagTime");
        if (System.currentTimeMillis() - GeneralUtil.pasL(tagTime)>1000*60*60*24*7){
            getTags();
        } else {
            try {
                // If the cached file cannot be read, or yields no object so that reading data
                // fails, the catch falls back to the network.
                videoTagList=SpUtil.checkCache("VideoDialogTag",VideoTagList.class);
                List<VideoTagList.DataBean> list=new ArrayList<>();
                for (VideoTagList.DataBean dataBean:videoTagList.data){
                    // This first filter uses ratingCount as set from the constructor's score.
                    if (dataBean.star.equals(""+ratingCount)){
                        list.add(dataBean);
                    }
                }
                flowAdapter=new FlowAdapter(list);
                flowLayout.setAdapter(flowAdapter);
            }catch (Exception e){
                getTags();
            }
        }
    }

    /**
     * On success the time stamp and the JSON form of the list are saved first, so a dialog opened
     * within seven days reads the cache; then the list is filtered and shown as in the cached
     * path. Errors are ignored, leaving no tags shown.
     */
    private void getTags(){
        YWS.getService()
                .tagList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoTagList>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(VideoTagList result) {
                        saveTags(result);
                    }

                    public void saveTags(VideoTagList alarmList){
                        SpUtil.putString("VideoDialogTagTime",System.currentTimeMillis()+"");
                        SpUtil.saveAsFileWriter(new Gson().toJson(alarmList),"VideoDialogTag");
                        videoTagList=alarmList;
                        List<VideoTagList.DataBean> list=new ArrayList<>();
                        for (VideoTagList.DataBean dataBean:videoTagList.data){
                            if (dataBean.star.equals(""+ratingCount)){
                                list.add(dataBean);
                            }
                        }
                        flowAdapter=new FlowAdapter(list);
                        flowLayout.setAdapter(flowAdapter);
                    }

                });
    }

    public void setScoreListener(ScoreListener scoreListener) {
        this.scoreListener = scoreListener;
    }

    public interface ScoreListener {
        void callback(String score);
    }

    /**
     * Turns each tag entry into a toggle button; the button's view tag, "true" or "false", records
     * whether it is selected.
     */
    public class FlowAdapter extends TagAdapter<VideoTagList.DataBean> {

        public FlowAdapter(List<VideoTagList.DataBean> leftList) {
            super(leftList);
        }

        @Override
        public View getView(FlowLayout parent, final int position, final VideoTagList.DataBean bean) {
            final Button button1 = (Button) LayoutInflater.from(getContext()).inflate(R.layout.tag_list, flowLayout
                    , false);
            button1.setText(bean.tagName);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with no view tag yet counts as off, so its first click selects it.
                    if (button1.getTag()!=null&&button1.getTag().equals("true")){
                        arrayList.remove(bean.id);
                        button1.setTag("false");
                        button1.setTextColor(getContext().getResources().getColor(R.color.bg_gray011));
                        button1.setBackgroundResource(R.drawable.button8);
                    }else {
                        arrayList.add(bean.id);
                        button1.setTag("true");
                        button1.setTextColor(getContext().getResources().getColor(R.color.white));
                        button1.setBackgroundResource(R.drawable.button1);
                    }
                }
            });
            return button1;
        }
    }
}
