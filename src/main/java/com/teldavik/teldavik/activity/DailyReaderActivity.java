/*
 * Shows a daily-reading screen: one featured video for today, a list of earlier entries, and a
 * switch that turns a server-side push reservation on or off at a chosen time. onCreate first sets
 * the switch and push-time row from the locally stored flag and time. It then starts two
 * independent requests: one checks the existing reservation, and the other loads the video list.
 * The switch listener is attached only after the reservation check completes, whether it succeeds
 * or fails. Opening the switch leads to a time picker whose confirm button posts a reservation,
 * and closing it posts a cancel using the stored reservationId.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.model.pay.DailyReaderResult;
import com.teldavik.teldavik.model.pay.GenericResult;
import com.teldavik.teldavik.model.pay.ReservelResult;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.widget.SlideSwitch;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Keeps two kinds of state in step: the views on screen, and the local alert flag and saved push
 * time written through MediaDbUtil and SpUtil.
 */
public class DailyReaderActivity extends BaseActivity {

    @Bind(R.id.daily_realy_today_wrapper)
    RelativeLayout wrapper;
    @Bind(R.id.daily_reader_slideswitch)
    SlideSwitch slideSwitch;
    @Bind(R.id.daily_realy_today_image)
    ImageView todayImage;
    @Bind(R.id.daily_realy_today_title)
    TextView todayTitle;
    @Bind(R.id.daily_realy_today_time)
    TextView todayTime;
    @Bind(R.id.dayly_reader_recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.daily_reader_schedule)
    TextView schedule;
    @Bind(R.id.daily_reader_schedule_layout)
    LinearLayout pushWrapper;
    @Bind(R.id.daily_reader_pushtime)
    TextView pushTime;
    @Bind(R.id.daily_reader_wrapper)
    LinearLayout wrapperLinear;
    @Bind(R.id.daily_reader_none_text)
    TextView noneText;
    @Bind(R.id.daily_reader_none_divider)
    View noneDivider;

    /**
     * Reads previousVideo directly, so it must be notified whenever that array is replaced.
     */
    private ReaderAdapter adapter;
    /**
     * First entry of the loaded list, shown in the top wrapper and serialized when the wrapper is
     * tapped.
     */
    private VideoInfo todayVideo;
    /**
     * Entries after the first; stays null until the list loads, and getItemCount returns 0 while
     * it is null.
     */
    private VideoInfo[] previousVideo;
    /**
     * Filled in by the reservation query or by a new reservation, and sent as the key when the
     * reservation is cancelled; it is null until one of those succeeds with data.
     */
    private String reservationId;

    /**
     * A raw adapter type, so the holder passed to onBindViewHolder is cast to ReaderViewHolder.
     */
    class ReaderAdapter extends RecyclerView.Adapter {

        private ReaderAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns holders built by
            // createReaderViewHolder.
            bindViewHolder((ReaderViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createReaderViewHolder(parent, viewType);
        }

        public ReaderViewHolder createReaderViewHolder(ViewGroup parent, int viewType) {
            // Resolves the theme's selectableItemBackground to a resource id so each row gets the
            // standard touch ripple or highlight.
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_reader, parent, false);
            view.setBackgroundResource(typedValue.resourceId);
            return new ReaderViewHolder(view);
        }

        public void bindViewHolder(ReaderViewHolder holder, final int position) {
            // Position indexes previousVideo, so row 0 is the second entry of the server list. The
            // image view is not filled here.
            holder.title.setText(previousVideo[position].title);
            holder.time.setText(previousVideo[position].dailyDate);
            holder.itemView.setClickable(true);
            // Each row's listener captures its own position, which picks the entry to open.
            holder.itemView.setOnClickListener(view -> openVideo(position, view));
        }

        private void openVideo(int position, View v) {
            Intent intent = new Intent(DailyReaderActivity.this, SingleVideoActivity.class);
            // The whole VideoInfo is passed as a JSON string extra rather than by id.
            intent.putExtra("com.teldavik.teldavik.activity.SingleVideoActivity.VIDEO_DATA", new Gson().toJson(previousVideo[position]));
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return previousVideo == null ? 0 : previousVideo.length;
        }

        /**
         * Looks up the image, title and time views once per holder so binding avoids repeated
         * searches.
         */
        class ReaderViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView title;
            TextView time;

            public ReaderViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) ButterKnife.findById(itemView, R.id.daily_realy_image);
                title = (TextView) ButterKnife.findById(itemView, R.id.daily_realy_title);
                time = (TextView) ButterKnife.findById(itemView, R.id.daily_realy_time);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_reader);
        setTitle("每日一读");
        requestBackButton();
        // Binding must happen here, before any @Bind field is used below.
        ButterKnife.bind(this);

        // The adapter is attached before the list request starts, so updateVideos only has to
        // notify it.
        adapter = new ReaderAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The same theme background as the rows, giving the today wrapper tap feedback.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        wrapper.setBackgroundResource(typedValue.resourceId);
        wrapper.setClickable(true);

        // Shows the last known local state at once; requestOrdered may overwrite it when the
        // server answers.
        if (MediaDbUtil.isAlertWhenMessage(this)) {
            slideSwitch.setState(true);
            schedule.setVisibility(View.GONE);
            pushWrapper.setVisibility(View.VISIBLE);
            pushTime.setText(SpUtil.getDailyReaderTime());
        } else {
            slideSwitch.setState(false);
            schedule.setVisibility(View.VISIBLE);
            pushWrapper.setVisibility(View.GONE);
        }

        // Both requests run concurrently, and their responses may arrive in either order.
        requestOrdered();
        requestDailyReader();
    }

    /**
     * Posts a cancel for the current reservationId. The switch is already off at this point, so
     * each failure path turns it back on.
     */
    private void closeDailyReader() {

        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("reservationId", reservationId);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.RESERVE_CANCEL_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("swifter", "关闭每日一读  " + new String(responseBody));
                try {
                    Gson gson = new Gson();
                    GenericResult result = gson.fromJson(new String(responseBody), GenericResult.class);
                    // Only status "0" clears the local flag and restores the schedule hint; other
                    // statuses and network failures turn the switch back on.
                    if (result.status.equals("0")) {
                        MediaDbUtil.setAlertWhenMessage(DailyReaderActivity.this, false);
                        schedule.setVisibility(View.VISIBLE);
                        pushWrapper.setVisibility(View.GONE);
                    } else {
                        slideSwitch.setState(true);
                    }
                } catch (Exception e) {
                    // Reached when the body is not valid JSON or status is null, since
                    // status.equals then throws.
                    e.printStackTrace();
                    slideSwitch.setState(true);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                slideSwitch.setState(true);
            }
        });
    }

    /**
     * Asks the server whether a reservation of type 6 exists, the same type value used when
     * reserving.
     */
    private void requestOrdered() {
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("type", 6);
        AsyncHttpClientHelper.createInstance().get(ApiConstants.MY_RESERVE_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("swifter", "查询是否订阅每日一读  " + new String(responseBody));
                try {
                    Gson gson = new Gson();
                    ReservelResult result = gson.fromJson(new String(responseBody), ReservelResult.class);
                    // Any status other than "0" leaves the UI as it was set from local storage in
                    // onCreate.
                    if (result.status.equals("0")) {
                        // Non-null data means a reservation exists. Its time is copied to the
                        // screen and to local storage, and its id is kept for a later cancel.
                        if (result.data != null) {
                            slideSwitch.setState(true);
                            pushWrapper.setVisibility(View.VISIBLE);
                            pushTime.setText(result.data.reserveTime);
                            schedule.setVisibility(View.GONE);
                            MediaDbUtil.setAlertWhenMessage(DailyReaderActivity.this, true);
                            SpUtil.setDailyReaderTime(result.data.reserveTime);
                            reservationId = result.data.id;
                        } else {
                            slideSwitch.setState(false);
                            pushWrapper.setVisibility(View.GONE);
                            schedule.setVisibility(View.VISIBLE);
                            MediaDbUtil.setAlertWhenMessage(DailyReaderActivity.this, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is set here and in onFailure alike, so toggles are handled only
                // once the query has finished either way.
                slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                    @Override
                    public void open() {
                        showTimerPickerDialog();
                    }

                    @Override
                    public void close() {
                        closeDailyReader();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                    @Override
                    public void open() {
                        showTimerPickerDialog();
                    }

                    @Override
                    public void close() {
                        closeDailyReader();
                    }
                });
            }
        });
    }

    /**
     * Loads the reading list, where index 0 is today's video and the rest feed the recycler.
     */
    private void requestDailyReader() {
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        AsyncHttpClientHelper.createInstance().get(ApiConstants.MY_DAILY_READER_URL, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("swifter", "每日一读   " + new String(responseBody));
                try {
                    Gson gson = new Gson();
                    DailyReaderResult result = gson.fromJson(new String(responseBody), DailyReaderResult.class);
                    // Written as "0".equals so a null status falls through to the failure toast
                    // instead of throwing.
                    if ("0".equals(result.status)) {
                        // A null data object or an empty list shows the empty state and returns
                        // before readDailyList[0] is read.
                        if (result.data == null || result.data.readDailyList.length == 0) {
                            updateVideos(false);
                            return;
                        }
                        todayVideo = result.data.readDailyList[0];
                        // For a list of 3 entries, copyOfRange(list, 1, 3) keeps entries 1 and 2.
                        // A single entry gives an empty array, so the recycler shows nothing but
                        // the today wrapper still appears.
                        previousVideo = Arrays.copyOfRange(result.data.readDailyList, 1, result.data.readDailyList.length);
                        updateVideos();
                    } else {
                        Toast.makeText(DailyReaderActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(DailyReaderActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(DailyReaderActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
    }

    // Shows the empty state; the flag is not used.
    private void updateVideos(boolean b) {
        noneText.setVisibility(View.VISIBLE);
        noneDivider.setVisibility(View.VISIBLE);
        wrapperLinear.setVisibility(View.GONE);
    }

    /**
     * Swaps the empty state for the content layout, binds today's video and refreshes the recycler
     * from the new previousVideo.
     */
    private void updateVideos() {
        noneText.setVisibility(View.GONE);
        noneDivider.setVisibility(View.GONE);
        wrapperLinear.setVisibility(View.VISIBLE);
        todayTitle.setText(todayVideo.title);
        todayTime.setText(todayVideo.dailyDate);
        // The lambda reads todayVideo when tapped, so it always opens the most recently loaded
        // entry.
        wrapper.setOnClickListener(v -> {
            Intent intent = new Intent(this, SingleVideoActivity.class);
            intent.putExtra("com.teldavik.teldavik.activity.SingleVideoActivity.VIDEO_DATA", new Gson().toJson(todayVideo));
            startActivity(intent);
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a 24-hour picker preset to the current time. It is reached when the switch is opened,
     * so both buttons must leave the switch in a definite state.
     */
    private void showTimerPickerDialog() {
        View view = View.inflate(this, R.layout.page_timer_picker_daily_reader, null);
        TimePicker timePicker = ButterKnife.findById(view, R.id.daily_time_picker);
        TextView cancel = ButterKnife.findById(view, R.id.dialog_cancel_textview);
        TextView enter = ButterKnife.findById(view, R.id.dialog_enter_textview);
        timePicker.setIs24HourView(true);
        Calendar calendar = Calendar.getInstance();
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Not cancelable, so the dialog can only close through the two buttons, and each of them
        // sets the switch.
        dialog.setCancelable(false);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Turns the switch back off, because no reservation was made.
                slideSwitch.setState(false);
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final YProgressDialog progressDialog = new YProgressDialog(DailyReaderActivity.this);
                progressDialog.setMessage("正在更改");
                progressDialog.setCancelable(true);
                progressDialog.show();
                // The picker dialog is dismissed before the values are read; the TimePicker object
                // is still referenced, so its current hour and minute stay readable.
                dialog.dismiss();
                String hour;
                String min;
                // Zero-pads to two digits: hour 7 and minute 5 give "07:05", while 14 and 30 give
                // "14:30".
                if (timePicker.getCurrentHour() < 10) {
                    hour = "0" + timePicker.getCurrentHour();
                } else {
                    hour = timePicker.getCurrentHour() + "";
                }
                if (timePicker.getCurrentMinute() < 10) {
                    min = "0" + timePicker.getCurrentMinute();
                } else {
                    min = timePicker.getCurrentMinute() + "";
                }
                RequestParams requestParams = GeneralUtil.generateRequestParams(DailyReaderActivity.this);
                requestParams.put("type", 6);
                // Sends the time as HH:mm, the same string that is saved and displayed on success.
                requestParams.put("reserveTime", hour + ":" + min);
                AsyncHttpClientHelper.createInstance().post(ApiConstants.RESERVE_URL, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("swifter", "设置每日一读返回： " + new String(responseBody));
                        try {
                            Gson gson = new Gson();
                            ReservelResult result = gson.fromJson(new String(responseBody), ReservelResult.class);
                            // On success the local flag, saved time and visible push time are all
                            // updated to the chosen value, and the new id is kept so
                            // closeDailyReader can cancel it.
                            if (result.status.equals("0")) {
                                Toast.makeText(DailyReaderActivity.this, "设置成功", Toast.LENGTH_LONG).show();
                                MediaDbUtil.setAlertWhenMessage(DailyReaderActivity.this, true);
                                schedule.setVisibility(View.GONE);
                                SpUtil.setDailyReaderTime(hour + ":" + min);
                                pushWrapper.setVisibility(View.VISIBLE);
                                pushTime.setText(hour + ":" + min);
                                reservationId = result.data.id;
                            } else {
                                Toast.makeText(DailyReaderActivity.this, "设置失败", Toast.LENGTH_LONG).show();
                                slideSwitch.setState(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DailyReaderActivity.this, "设置失败", Toast.LENGTH_LONG).show();
                            slideSwitch.setState(false);
                        }
                        // Dismissed after either branch, so the progress dialog never stays up
                        // after a response.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        Log.i("swifter", "设置每日一读返回" + error.toString());
                        Toast.makeText(DailyReaderActivity.this, "设置失败", Toast.LENGTH_LONG).show();
                        // Network failure also turns the switch back off and closes the progress
                        // dialog.
                        slideSwitch.setState(false);
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }
}
