/*
 * Shows a filterable video list: three tabs at the top open a drop-down panel (choiceFrameLayout)
 * over a dimming shelter, and the panel holds either the category picker (VideoChoicePage) or the
 * sort-order picker (VideoFilterPage). Each pick is written into queryParams and triggers
 * VideoRequest.getVideoList, whose JSON reply is parsed into list and drawn by the inner
 * VideoAdapter. Categories are fetched on their own into category. initView must run first because
 * every later step uses its views, and onResume relies on queryParams and the response listeners
 * that initData creates during onCreate.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.adapter.VideoChoicePage;
import com.teldavik.teldavik.adapter.VideoFilterPage;
import com.teldavik.teldavik.config.VideoRequest;
import com.teldavik.teldavik.model.video.classes.VideoCategory;
import com.teldavik.teldavik.model.video.list.VideoList;
import com.teldavik.teldavik.utils.YVolley;

import java.util.HashMap;
import java.util.Map;

public class ClassificationActivity extends BaseActivity {

    private FrameLayout choiceFrameLayout;
    private FrameLayout shelterFrameLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView choice_1;
    private TextView choice_2;
    private TextView choice_3;

    private TranslateAnimation showAnimationT;
    private TranslateAnimation goneAnimationT;
    private AlphaAnimation showAnimationA;
    private AlphaAnimation goneAnimationA;

    /**
     * True while the drop-down panel is open; it is set only when a slide animation ends, so
     * during the 500 ms slide it still holds the previous state.
     */
    private boolean isChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_classification);

        setTitle("视频");

        initView();
        initListener();
        initData();
    }

    private void initView() {
        choiceFrameLayout = (FrameLayout) findViewById(R.id.classification_class_framelayout);
        shelterFrameLayout = (FrameLayout) findViewById(R.id.classification_shelter);
        recyclerView = (RecyclerView) findViewById(R.id.classification_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.classification_swiperefreshLayout);
        choice_1 = (TextView) findViewById(R.id.classification_all_textview);
        choice_2 = (TextView) findViewById(R.id.classification_subject_textview);
        choice_3 = (TextView) findViewById(R.id.classification_smart_textview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The show slide starts one full own-height above its resting place (-1.0 relative to
        // self) and moves down to 0; the gone slide does the reverse, so the panel appears to drop
        // from and retract into the tab bar.
        showAnimationT = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f
            ,TranslateAnimation.RELATIVE_TO_SELF,-1.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f);
        goneAnimationT = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f
                ,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,-1.0f);
        showAnimationT.setDuration(500);
        goneAnimationT.setDuration(500);
        // Listeners with isContent true change the panel's visibility and isChoice once the slide
        // finishes.
        showAnimationT.setAnimationListener(new LAnimationListener(shelterFrameLayout,choiceFrameLayout,false,true));
        goneAnimationT.setAnimationListener(new LAnimationListener(shelterFrameLayout,choiceFrameLayout,true,true));

        // The shelter fades from transparent to opaque and back; its listeners have isContent
        // false, so they only toggle the shelter's visibility and leave isChoice alone.
        showAnimationA = new AlphaAnimation(0.0f,1.0f);
        goneAnimationA = new AlphaAnimation(1.0f,0.0f);
        showAnimationA.setDuration(500);
        goneAnimationA.setDuration(500);
        showAnimationA.setAnimationListener(new LAnimationListener(shelterFrameLayout,choiceFrameLayout,false,false));
        goneAnimationA.setAnimationListener(new LAnimationListener(shelterFrameLayout,choiceFrameLayout,true,false));




    }

    /**
     * At the end of an animation, sets one view to VISIBLE or INVISIBLE: isContent chooses the
     * panel (and updates isChoice) over the shelter, and isGone chooses hiding over showing;
     * hiding happens only after the motion, so the view stays drawn while it slides or fades out.
     */
    private class LAnimationListener implements Animation.AnimationListener {

        private View shelter;
        private View content;
        private boolean isGone;
        private boolean isContent;

        public LAnimationListener(View shelter,View content,boolean isGone,boolean isContent) {
            this.shelter = shelter;
            this.content = content;
            this.isGone = isGone;
            this.isContent = isContent;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isContent) {
                if (isGone) {
                    content.setVisibility(View.INVISIBLE);
                    isChoice = false;
                } else {
                    content.setVisibility(View.VISIBLE);
                    isChoice = true;
                }
            } else {
                if (isGone) {
                    shelter.setVisibility(View.INVISIBLE);
                } else {
                    shelter.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private Map<String,String> queryParams;
    private int pageIndex;
    private int pageSize;
    /**
     * pageIndex and pageSize are set only here, so every list request asks for page 1 with 20
     * items; topClassId starts at "2" until a category pick overwrites it.
     */
    private void initData() {
        pageIndex = 1;
        pageSize = 20;
        queryParams = new HashMap<>();
        queryParams.put("topClassId","2");
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);

        filterPage = new VideoFilterPage(this);
        // The filter action maps to the third tab's label ("comment", "play", and any other value
        // falls to the latest-update label), is stored as orderBy, and then the panel closes and
        // the list reloads.
        filterPage.setListener(new VideoFilterPage.FOnClickListener() {
            @Override
            public void OnClickListener(String action) {
                if ("comment".equals(action))
                    choice_3.setText("评论最多");
                else if ("play".equals(action))
                    choice_3.setText("播放最多");
                else
                    choice_3.setText("最近更新");
                queryParams.put("orderBy",action);
                onChoiceClick();
            }
        });

        // Parses the category JSON; the picker page is built only when status is 0, otherwise
        // categoryPage keeps its earlier value (null on first load). setChoiceView then runs
        // either way and shows the picker or the hint.
        listenerC = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                category = gson.fromJson(response,VideoCategory.class);
                if (category.status == 0) {

                    categoryPage = new VideoChoicePage(ClassificationActivity.this,category);
                    // A subcategory pick indexes through currentTab, so it applies to the top
                    // class currently selected. Example: currentTab 1, position 3 sets classId to
                    // data[1].child[3].id and topClassId to data[1].id, updates both labels, then
                    // reloads.
                    categoryPage.setListener(new VideoChoicePage.COnClickListener() {
                        @Override
                        public void onClick(int position) {
                            choice_2.setText(category.data[currentTab].child[position].name);

                            choice_1.setText(category.data[currentTab].name);

                            queryParams.put("classId",category.data[currentTab].child[position].id);
                            queryParams.put("topClassId",category.data[currentTab].id);
                            onChoiceClick();
                        }
                    });
                    // Selecting a top-class tab only records it, relabels the first tab and sets
                    // topClassId without reloading; classId keeps its old value until a
                    // subcategory is picked.
                    categoryPage.setListener(new VideoChoicePage.TOnClickListener() {
                        @Override
                        public void onClick(int position) {
                            currentTab = position;
                            choice_1.setText(category.data[currentTab].name);
                            queryParams.put("topClassId",category.data[currentTab].id);
                        }
                    });
                }
                setChoiceView();

            }
        };
        errListenerC = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("swifter","获取视频分类信息失败："+error.toString());
                Toast.makeText(ClassificationActivity.this,"加载分类失败",Toast.LENGTH_LONG).show();
            }
        };

        // Each reply replaces list entirely instead of appending, then the adapter redraws and the
        // spinner stops.
        listenerL = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();

                list = gson.fromJson(response,VideoList.class);
                recyclerView.getAdapter().notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                Log.i("swifter","list --- "+response);
            }
        };
        // On failure the previous list stays on screen; only the spinner is stopped and a toast is
        // shown.
        errListenerL = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                Log.i("swifter","获取视频列表信息失败："+error.toString());
                Toast.makeText(ClassificationActivity.this,"加载列表失败",Toast.LENGTH_LONG).show();
            }
        };

    }

    /**
     * Index into category.data of the selected top class; it starts at 0.
     */
    private int currentTab;
    /**
     * Which page is in the panel: 0 for the no-categories hint, 1 for the category picker, 2 for
     * the filter picker; onTabClick compares it to decide whether to close the panel or swap its
     * content.
     */
    private int currentPage;
    /**
     * The panel holds one page at a time, so the old child is removed before the category picker,
     * or a centered hint when no categories have loaded, is added.
     */
    private void setChoiceView() {
        if (categoryPage == null) {
            TextView hint = new TextView(this);
            hint.setText("分类信息没有加载出来");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            hint.setLayoutParams(params);
            choiceFrameLayout.removeAllViews();
            choiceFrameLayout.addView(hint);
            currentPage = 0;
        } else {
            choiceFrameLayout.removeAllViews();
            choiceFrameLayout.addView(categoryPage.getRootView());
            currentPage = 1;
        }
    }

    private void setFilterView() {
        choiceFrameLayout.removeAllViews();
        choiceFrameLayout.addView(filterPage.getRootView());
        currentPage = 2;
    }

    private Response.Listener<String> listenerC;
    private Response.ErrorListener errListenerC;

    private Response.Listener<String> listenerL;
    private Response.ErrorListener errListenerL;

    private VideoAdapter adapter;
    private VideoCategory category;
    private VideoList list;
    private VideoChoicePage categoryPage;
    private VideoFilterPage filterPage;


    private void initListener() {
        // Tapping the dimmed area closes the panel by running both gone animations together.
        shelterFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceFrameLayout.startAnimation(goneAnimationT);
                shelterFrameLayout.startAnimation(goneAnimationA);
                Log.i("swifter","shelter clicked...");
            }
        });

        choice_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        });
        choice_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        });
        choice_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        });

        // A pull reloads the list with the current filters and refetches categories; the category
        // reply rebuilds categoryPage and swaps it into the panel through setChoiceView.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                VideoRequest.getVideoList(ClassificationActivity.this,queryParams.get("topClassId"),queryParams.get("classId")
                        ,queryParams.get("keyWord"),pageIndex,pageSize,queryParams.get("orderBy"),listenerL,errListenerL);
                VideoRequest.getVideoCategory(ClassificationActivity.this,listenerC,errListenerC);

            }
        });
    }

    /**
     * The first two tabs share the category panel and the third uses the filter panel. When the
     * panel is closed it is filled and slid in; when it is open on the same page it slides out;
     * when it is open on the other page the content is swapped without animation. Example: filter
     * panel open (currentPage 2) and first tab tapped, so setChoiceView replaces it and the panel
     * stays open.
     */
    private void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.classification_all_textview:
            case R.id.classification_subject_textview:
                if (!isChoice) {
                    setChoiceView();
                    choiceFrameLayout.startAnimation(showAnimationT);
                    shelterFrameLayout.startAnimation(showAnimationA);
                } else {
                    if (currentPage == 1) {
                        choiceFrameLayout.startAnimation(goneAnimationT);
                        shelterFrameLayout.startAnimation(goneAnimationA);
                    } else {
                        setChoiceView();
                    }
                }
                break;
            case R.id.classification_smart_textview:
                if (!isChoice){
                    setFilterView();
                    choiceFrameLayout.startAnimation(showAnimationT);
                    shelterFrameLayout.startAnimation(showAnimationA);
                } else {
                    if (currentPage == 2) {
                        choiceFrameLayout.startAnimation(goneAnimationT);
                        shelterFrameLayout.startAnimation(goneAnimationA);
                    } else {
                        setFilterView();
                    }
                }
                break;

        }
    }
    /**
     * Closes the panel and shows the spinner by hand, because setRefreshing does not fire the
     * refresh listener, then requests the list with the updated queryParams.
     */
    private void onChoiceClick() {
                choiceFrameLayout.startAnimation(goneAnimationT);
                shelterFrameLayout.startAnimation(goneAnimationA);
                swipeRefreshLayout.setRefreshing(true);
                VideoRequest.getVideoList(ClassificationActivity.this,queryParams.get("topClassId"),queryParams.get("classId")
                        ,queryParams.get("keyWord"),pageIndex,pageSize,queryParams.get("orderBy"),listenerL,errListenerL);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches only what is still missing, so returning to this screen after a successful load
        // does not refetch; list stays null until the first successful reply.
        if (list == null) {
            swipeRefreshLayout.setRefreshing(true);
            VideoRequest.getVideoList(ClassificationActivity.this,queryParams.get("topClassId"),queryParams.get("classId")
                    ,queryParams.get("keyWord"),pageIndex,pageSize,queryParams.get("orderBy"),listenerL,errListenerL);
        }
        if (category == null) VideoRequest.getVideoCategory(ClassificationActivity.this,listenerC,errListenerC);
    }

    /**
     * Reads the activity's list field directly, so a new reply plus notifyDataSetChanged is all a
     * refresh needs.
     */
    private class VideoAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VideoItemHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        public VideoItemHolder createHolder(ViewGroup parent,int viewType) {
            View view = LayoutInflater.from(ClassificationActivity.this).inflate(R.layout.item_classification_video,null);
            VideoItemHolder holder = new VideoItemHolder(view);
            return holder;
        }

        public void bindHolder(VideoItemHolder holder,final int position) {

            holder.titleView.setText(list.data[position].title);
            holder.introduceView.setText(list.data[position].introduction);
            holder.createTimeView.setText(list.data[position].create_time);

            // Images come through the shared YVolley loader, with the same drawable used while
            // loading and on error.
            ImageLoader imageLoader = YVolley.getInstance(ClassificationActivity.this).getImageLoader();
            imageLoader.get(list.data[position].image,ImageLoader.getImageListener(holder.imageView,R.drawable.fragment_main_guess_prefer_item_s,R.drawable.fragment_main_guess_prefer_item_s));


            // position is captured at bind time, and the tapped item is passed to
            // VideoDetailActivity under "video_info".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ClassificationActivity.this,VideoDetailActivity.class);
                    intent.putExtra("video_info",list.data[position]);
                    startActivity(intent);

                }
            });
        }


        @Override
        public int getItemCount() {
            // Zero rows while no list has loaded or its data array is null.
            return list != null && list.data != null ? list.data.length : 0;
        }

        class VideoItemHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public TextView titleView;
            public TextView introduceView;
            public TextView createTimeView;

            public VideoItemHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.item_classificatoin_image);
                titleView = (TextView) view.findViewById(R.id.item_classificatoin_title);
                introduceView = (TextView) view.findViewById(R.id.item_classificatoin_introduce);
                createTimeView = (TextView) view.findViewById(R.id.item_classificatoin_createtime);
            }
        }
    }



}
