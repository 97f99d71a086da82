/*
 * Shows the levels of one study plan as swipeable, scaled cards and routes taps to the task and
 * plan-editing screens. onCreate reads the plan id from the intent or saved state and sets up the
 * pager. Each onResume posts that id, parses the JSON reply with Gson and, on status "0", stores
 * the list and installs a fresh adapter. The adapter adds one page past the last level, and the
 * starting page depends on a level returned from the task screen or on the plan's finish flag. A
 * failure opens a dialog that either retries or closes the activity.
 */
package com.teldavik.teldavik.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.fragment.StudyPlanLevelFragment;
import com.teldavik.teldavik.model.studyplan.StudyPlanLevelList;
import com.teldavik.teldavik.model.studyplan.StudyPlanLevelListResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

public class StudyPlanLevelActivity extends BaseActivity implements
        StudyPlanLevelFragment.OnLevelCardInteractionListener {

    /**
     * Extra key for the plan id, also reused as the saved-state key and passed on to the task
     * screen.
     */
    public static final String STUDY_PLAN_ID =
            "StudyPlanLevelActivity_STUDY_PLAN_ID";
    /**
     * Result extra key the task screen uses to name the level to page to when this activity
     * resumes.
     */
    public static final String STUDY_PLAN_LEVEL_FROM_TASK =
            "StudyPlanLevelActivity_STUDY_PLAN_LEVEL_FROM_TASK";

    /**
     * Request code checked in onActivityResult to pick out the task screen's result.
     */
    public static final int STUDY_LEVEL_REQUEST_ID = 10023;

    /**
     * False until the user confirms the notice once; after that the title button opens the custom
     * plan screen directly.
     */
    private boolean hasModify;
    private String planId;
    /**
     * Level id returned by the task screen; once set, listSuccess pages to that level instead of
     * the default page.
     */
    private String levelFromTask;
    @Bind(R.id.study_plan_view_pager)
    ViewPager viewPager;
    @Bind(R.id.study_plan_wrapper)
    RelativeLayout contentWrapper;
    private Dialog progressDialog;
    private RequestHandle requestHandle;
    /**
     * Last list loaded from the server; null until the first successful reply, and read by the
     * adapter and the click handlers.
     */
    private StudyPlanLevelList planList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan_level);
        ButterKnife.bind(this);

        setTitle(getString(R.string.study_plan));
        requestBackButton();
        requestImageRight(R.drawable.study_plan_title_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap in this activity instance shows the notice; confirming it
                // sets hasModify, so later taps skip it.
                if (!hasModify) {
                    new AlertDialog.Builder(StudyPlanLevelActivity.this)
                            .setMessage("更改学习计划不会影响你之前的学习记录")
                            .setPositiveButton("知道了",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onModifyConfirmed(dialog, which);
                                        }
                                    })
                            .setNegativeButton("取消", null)
                            .show();
                } else {
                    Intent intent = new Intent(StudyPlanLevelActivity.this, StudyPlanCustomActivity.class);
                    // A finished plan (planFinish 1) also asks the custom screen to lengthen the
                    // plan, not just modify it.
                    if (planList != null && planList.planFinish == 1) {
                        intent.putExtra("StudyPlanCustomActivity_STUDY_PLAN_LENGTHEN", true);
                    }
                    intent.putExtra("StudyPlanCustomActivity_STUDY_PLAN_MODIFY", true);
                    startActivity(intent);
                }
            }
        });

        // Keeps two pages on each side alive so neighbouring cards already exist while they are
        // scaled.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new ScaleTransformer());
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Touches on the wrapper around the pager are forwarded to it, so swipes there also move
        // the pages.
        contentWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });

        // getting intent arguments.
        Intent intent = getIntent();
        planId = intent.getStringExtra(STUDY_PLAN_ID);

        // A restored state overrides the intent extra with the id saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            planId = savedInstanceState.getString(STUDY_PLAN_ID);
        }

        // Without a plan id there is nothing to load, so the activity is asked to close.
        if (planId == null) {
            finish();
        }

        // Non-cancelable spinner shown while each list request runs.
        progressDialog = new AlertDialog.Builder(this, R.style.CustomDialogStyle)
                .setView(R.layout.single_progress)
                .setCancelable(false)
                .create();
    }

    /**
     * Runs when the notice is confirmed: records hasModify, then opens the custom screen with the
     * same extras as the direct branch of the title button.
     */
    final void onModifyConfirmed(DialogInterface dialog, int which) {
        hasModify = true;
        Intent intent = new Intent(StudyPlanLevelActivity.this, StudyPlanCustomActivity.class);
        if (planList != null && planList.planFinish == 1) {
            intent.putExtra("StudyPlanCustomActivity_STUDY_PLAN_LENGTHEN", true);
        }
        intent.putExtra("StudyPlanCustomActivity_STUDY_PLAN_MODIFY", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so changes made on the custom or task screens show up when the
        // user comes back.
        requestLevelList();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels a list request that is still in flight when the activity goes away.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        super.onDestroy();
    }

    private void requestLevelList() {
        // Common request parameters plus the plan id; the returned handle is kept for cancellation
        // in onDestroy.
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("planId", planId);
        progressDialog.show();
        requestHandle = AsyncHttpClientHelper.createInstance()
                .post(ApiConstants.STUDY_PLAN_CUSTOM_LEVEL_URL, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // Decodes the body with the platform default charset. Malformed JSON
                            // lands in the catch and shows the retry dialog.
                            String response = new String(responseBody);
                            Gson gson = new Gson();
                            StudyPlanLevelListResult listResult = gson.fromJson(response, StudyPlanLevelListResult.class);
                            // Only status "0" counts as success; any other status shows the
                            // failure dialog and leaves planList as it was.
                            if ("0".equals(listResult.status)) {
                                planList = listResult.data;
                                listSuccess();
                            } else {
                                requestListFailure();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            requestListFailure();
                        }

                        // The spinner is dismissed after either branch, including after a parse
                        // error.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        progressDialog.dismiss();
                        requestListFailure();
                    }
                });
    }

    private void listSuccess() {
        // A new adapter is built on every successful load, so all pages are recreated from the
        // fresh list.
        LevelPagerAdapter adapter = new LevelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        if (levelFromTask != null) {
            int index = 0;
            // Linear search for the returned level: with levels a, b, c and levelFromTask b, index
            // stops at 1. If no level matches, index ends at the level count, which is the extra
            // last page.
            while (index < planList.levelList.length) {
                if (planList.levelList[index].level.equals(levelFromTask)) {
                    break;
                }
                index++;
            }
            viewPager.setCurrentItem(index, true);
        } else if (1 == planList.planFinish) {
            // 滚动到末尾.
            viewPager.setCurrentItem(planList.levelList.length, true);
        } else {
            // Unfinished plans open on the last real level, while a finished plan opens on the
            // extra page at index length.
            viewPager.setCurrentItem(planList.levelList.length - 1, true);
        }
    }

    /**
     * Retry repeats requestLevelList with the same plan id; cancel closes the activity.
     */
    private void requestListFailure() {
        new AlertDialog.Builder(this)
                .setTitle("获取信息失败")
                .setMessage("无法获取关卡列表")
                .setPositiveButton("重新获取",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRetryRequested(dialog, which);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCancelRequested(dialog, which);
                            }
                        })
                .show();
    }

    final void onRetryRequested(DialogInterface dialog, int which) {
        requestLevelList();
    }

    final void onCancelRequested(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the plan id so onCreate can restore it after the activity is recreated.
        outState.putString(STUDY_PLAN_ID, planId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLevelCardInteraction(int levelIndex) {
        // levelIndex is the card's pager position, which matches the levelList index for level
        // pages.
        Intent intent = new Intent(this, StudyPlanTaskActivity.class);
        intent.putExtra("StudyPlanTaskActivity_STUDY_PLAN_LEVEL_ID", planList.levelList[levelIndex].level);
        intent.putExtra("StudyPlanTaskActivity_STUDY_PLAN_CURRENT_TASK_ID", planList.levelList[levelIndex].currentTaskId);
        intent.putExtra(STUDY_PLAN_ID, planId);
        // A RESULT_OK reply from the task screen is picked up in onActivityResult.
        startActivityForResult(intent, STUDY_LEVEL_REQUEST_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == STUDY_LEVEL_REQUEST_ID && resultCode == RESULT_OK) {
            // Android delivers the result before onResume, so the reload started there already
            // pages to this level. The value is never cleared, so later reloads keep using it.
            levelFromTask = data.getStringExtra(STUDY_PLAN_LEVEL_FROM_TASK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only scrolling is handled; page selection and scroll state changes are ignored.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redraws the wrapper on each scroll step while the pages move and change scale.
            contentWrapper.invalidate();
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pages 0 to length-1 are level cards and page length is a closing card. A state adapter keeps
     * fragments only for nearby pages.
     */
    private class LevelPagerAdapter extends FragmentStatePagerAdapter {

        public LevelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle arguments = new Bundle();

            // For the closing page the type is chosen by planFinish 1 or 0; with any other value
            // no type is put, only the position.
            if (position == planList.levelList.length) {
                // 如果已经完成计划
                if (planList.planFinish == 1) {
                    arguments.putInt("StudyPlanLevelFragment_LEVEL_FRAGMENT_TYPE", 4099);
                } else if (planList.planFinish == 0) {
                    // 如果还没有完成计划
                    arguments.putInt("StudyPlanLevelFragment_LEVEL_FRAGMENT_TYPE", 4098);
                }
            } else {
                arguments.putInt("StudyPlanLevelFragment_LEVEL_FRAGMENT_TYPE", 4097);
                arguments.putInt("StudyPlanLevelFragment_LEVEL_FRAGMENT_TITLE", planList.levelList[position].displayLevel);
                // The rating is star over sumStar scaled to five; for example, 6 of 6 stars gives
                // 5.0.
                arguments.putFloat("StudyPlanLevelFragment_LEVEL_FRAGMENT_RATING",
                        (float) (planList.levelList[position].star / planList.levelList[position].sumStar * 5.0));
                arguments.putString("StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_TITLE", planList.levelList[position].levelName);
                arguments.putString("StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_DESC", planList.levelList[position].levelDesc);
                arguments.putInt("StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_TIME", planList.levelList[position].sumRecommendTime);
                arguments.putInt("StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_DONE_TASK", planList.levelList[position].completeSeq);
                arguments.putInt("StudyPlanLevelFragment_LEVEL_FRAGMENT_CONTENT_WHOLE_TASK", planList.levelList[position].sumTask);
            }
            // Every page, level or closing, carries its pager position.
            arguments.putInt("StudyPlanLevelFragment_LEVEL_FRAGMENT_POSITION", position);
            return StudyPlanLevelFragment.newInstance(arguments);
        }

        @Override
        public int getCount() {
            // One more page than there are levels, for the closing card. planList is already
            // loaded here because the adapter is only created in listSuccess.
            return planList.levelList.length + 1;
        }
    }

    /**
     * Shrinks pages as they move away from the centre, down to minScale.
     */
    private class ScaleTransformer implements ViewPager.PageTransformer {

        private final float minScale = 0.8f;

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page-width from the centre stay at minScale.
            if (position < -1 || position > 1) {
                page.setScaleX(minScale);
                page.setScaleY(minScale);
            } else {
                // Scale falls linearly with distance from the centre: position 0 gives 1.0, 0.5
                // gives 0.9, and ±1 gives 0.8.
                page.setScaleX(1 - (1 - minScale) * Math.abs(position));
                page.setScaleY(1 - (1 - minScale) * Math.abs(position));
            }
        }
    }
}
