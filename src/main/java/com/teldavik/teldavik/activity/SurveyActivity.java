/*
 * Shows a satisfaction survey as a ten-row list of scores from 10 down to 1, where tapping a row
 * moves a single checkmark to it. The right-hand "submit" text calls sendScore. sendScore reads
 * the selected score, opens a dialog chosen by score band, and posts the score to the server. Each
 * dialog button either opens FeedbackActivity, opens the app's market page, or shows a toast, and
 * most paths then close the screen. A weakly referenced handler turns a SURVEY_HANDLER_WHAT
 * message into doneSurvey.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

public class SurveyActivity extends BaseActivity {

    private static final int SURVEY_HANDLER_WHAT = 4113;
    /**
     * The index of the selected row, shared by the click listener, getView and sendScore. It
     * starts at 0, so score 10 is preselected.
     */
    private int checkedPosition = 0;

    @Bind(R.id.survey_listview) ListView listView;
    YProgressDialog progressDialog;
    private ActivityHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        ButterKnife.bind(this);
        setTitle("满意度调查");
        requestBackButton();
        requestTextRight("提交", view -> sendScore());
        handler = new ActivityHandler(this);
        SurveyListAdapter adapter = new SurveyListAdapter();
        listView.setAdapter(adapter);

        // The list is redrawn only when the selection really changes, so getView can move the
        // checkmark to the tapped row.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (checkedPosition != position) {
                checkedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void sendScore() {
        // getItem returns 10 - position as a boxed Integer, and the cast unboxes it. For example,
        // row 0 gives 10 and row 9 gives 1.
        int score = (int) listView.getAdapter().getItem(checkedPosition);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Scores only range from 1 to 10, so the bands are 1–3, 4–6 and 7–10. For example, row 5
        // gives score 5, which takes the middle branch.
        if (score >= 0 && score < 4) {
            dialog.setMessage("告知我们遇到的问题？")
                    .setPositiveButton("反馈问题", this::openFeedbackAfterScore)
                    .setNegativeButton("以后再说", this::showThanksAndFinish)
                    .show();
        } else if (score >= 4 && score < 7) {
            dialog.setMessage("愿意给出更多建议？")
                    .setPositiveButton("立即填写", this::openFeedbackFromSecond)
                    .setNegativeButton("以后再说", this::showThanksFromSecond)
                    .show();
        } else {
            dialog.setMessage("对示例课堂进行进一步评价？")
                    .setPositiveButton("立即评价", this::openMarketPage)
                    .setNegativeButton("以后再说", this::showSupportAndFinish)
                    .show();
        }
        // The score is posted right after the dialog is shown, whichever button is later chosen.
        // Both response callbacks ignore the outcome.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("score", score);

        AsyncHttpClientHelper.createInstance().post(ApiConstants.SUERS_APP_MARK_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * The adapter always has 10 rows, and row i shows score 10 - i. The adapter keeps no data of
     * its own.
     */
    class SurveyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return 10 - position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // inflate(resource, root) with a non-null root attaches the row to that root and
                // returns the root. So convertView is the new FrameLayout that wraps the row
                // layout.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_survey_listview, new FrameLayout(SurveyActivity.this));
                holder = new ViewHolder(convertView);
                // The holder is cached in the tag so recycled rows skip the view lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.score.setText((10 - position) + "");
            // Only the top row (score 10) and the bottom row (score 1) show a description. Other
            // rows set it to GONE so a recycled row never keeps stale text visible.
            if (position == 0) {
                holder.desc.setText(SurveyActivity.this.getString(R.string.survey_willing));
                holder.desc.setVisibility(View.VISIBLE);
            } else if (position == 9) {
                holder.desc.setText(SurveyActivity.this.getString(R.string.survey_not_willing));
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                holder.desc.setVisibility(View.GONE);
            }

            if (checkedPosition == position) {
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's three views, bound through ButterKnife against the inflated row.
     */
    static class ViewHolder {

        @Bind(R.id.survey_score) TextView score;

        @Bind(R.id.survey_desp) TextView desc;

        @Bind(R.id.survey_image) ImageView image;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * This has the DialogInterface.OnClickListener signature so it can be used as a method
     * reference. It opens the feedback screen and then closes the survey.
     */
    void openFeedbackAfterScore(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
        finish();
    }

    void showThanksAndFinish(DialogInterface dialog, int which) {
        // The toast uses the application context, so it stays valid after finish.
        Toast.makeText(YApp.getContext(), "感谢你的鞭策", Toast.LENGTH_SHORT).show();
        finish();
    }

    void openFeedbackFromSecond(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
        finish();
    }

    void showThanksFromSecond(DialogInterface dialog, int which) {
        Toast.makeText(this, "感谢你的鞭策", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * resolveActivity checks that some app can handle the market: URI. If none can, an info dialog
     * is shown and the survey stays open.
     */
    void openMarketPage(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.teldavik.teldavik"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("您未安装应用商城")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    void showSupportAndFinish(DialogInterface dialog, int which) {
        Toast.makeText(this, "感谢你的支持", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The activity is held only through a WeakReference, so queued messages do not keep it alive.
     * Once it has been collected, messages skip the switch.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<SurveyActivity> activityRef;
        public ActivityHandler(SurveyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            SurveyActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case SURVEY_HANDLER_WHAT:
                        activity.doneSurvey();
                        break;
                    default:
                        break;
                }
            }
            // Every message still goes through the normal Handler dispatch after the switch.
            super.dispatchMessage(msg);
        }

    }

    /**
     * Dismisses the progress dialog, then closes the screen.
     */
    private void doneSurvey() {
        progressDialog.dismiss();
        finish();
    }

}
