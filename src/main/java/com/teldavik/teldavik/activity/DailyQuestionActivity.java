/*
 * Lists the daily questions, each with a video image, title and date. Every onResume posts to
 * QUESTION_DAILY, parses the reply with Gson and LongDeserializer, and swaps the result into
 * videos before refreshing the adapter. Tapping a row builds an ExamOrder holding just that item,
 * with its annotation and video fields filled in, and opens DoExamActivity with it.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DailyQuestionActivity extends BaseActivity {

    @Bind(R.id.daily_question_listview)
    ListView listView;
    QuestionListAdapter adapter;
    /**
     * Null until the first accepted response. QuestionListAdapter reports zero rows until then,
     * and every later accepted response replaces it as a whole.
     */
    ExerciseEveInfoList videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_question);
        ButterKnife.bind(this);
        setTitle("每日一题");
        requestBackButton();

        adapter = new QuestionListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order contains only the tapped item, so DoExamActivity receives a
                // one-question list.
                Intent intent = new Intent(DailyQuestionActivity.this, DoExamActivity.class);
                ExamOrder examOrder = new ExamOrder();
                examOrder.list = new ArrayList<>();
                examOrder.list.add(videos.data.get(position));
                // These fields are set on the same object held in videos.data, so they stay on the
                // list item until the next refresh replaces videos.
                examOrder.list.get(0).show_annotation = true;
                examOrder.list.get(0).video_image = videos.data.get(position).video.image;
                examOrder.list.get(0).video_url = videos.data.get(position).video.url;
                intent.putExtra(DoExamActivity.EXAM_EXPLAN, examOrder);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the list each time the user comes back, for example
        // from DoExamActivity.
        requestQuestions();
    }

    private void requestQuestions() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        AsyncHttpClientHelper.createInstance().post(ExamRequst.QUESTION_DAILY, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Any exception during parsing or the status check is printed, and the list keeps
                // its previous data.
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(Long.class, new LongDeserializer());
                    Gson gson = gsonBuilder.create();
                    // The bytes are decoded with the platform default charset.
                    ExerciseEveInfoList result = gson.fromJson(new String(response), ExerciseEveInfoList.class);
                    // Only status "0" replaces the data behind the adapter and refreshes the list.
                    if ("0".equals(result.status)) {
                        videos = result;
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only printed; the list keeps its previous data.
                error.printStackTrace();
            }
        });
    }

    private static class ItemViewHolder {
        public TextView titleView;
        public TextView timeView;
        public ImageView imageView;
    }

    private class QuestionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports no rows while no data is loaded, so the list can be attached before the
            // first response.
            if (videos == null || videos.data == null) {
                return 0;
            }
            return videos.data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a data item; the click handler indexes videos.data
            // by position itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // A new row is inflated and given a holder; a recycled row reuses the holder stored in
            // its tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_question, null);
                holder.imageView = (ImageView) ButterKnife.findById(convertView, R.id.item_daily_question_image);
                holder.titleView = (TextView) ButterKnife.findById(convertView, R.id.item_daily_question_title);
                holder.timeView = (TextView) ButterKnife.findById(convertView, R.id.item_daily_question_time);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.titleView.setText(videos.data.get(position).video.title);
            holder.timeView.setText(videos.data.get(position).dailyDate);
            // Glide loads the video image into the row's ImageView, tied to this activity.
            Glide.with(DailyQuestionActivity.this).load(videos.data.get(position).video.image).into(holder.imageView);
            return convertView;
        }

    }

    /**
     * Turns JSON values into Long through their string form: "42" becomes 42 and an empty string
     * becomes 0. A non-numeric string makes parseLong throw, which requestQuestions catches.
     */
    public class LongDeserializer implements JsonDeserializer<Long> {

        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Long longs;
            if (!TextUtils.isEmpty(json.getAsString())) {
                Long aLong = Long.parseLong(json.getAsString());
                longs = new Long(aLong);
            } else {
                longs = 0l;
            }
            return longs;
        }
    }
}
