/*
 * Lets the user pick one of three reply-notification options, each shown by a check image on its
 * own row. A row click moves the check at once, then sends the matching isNotify/notifyType pair
 * to the server through YWS. A successful reply replaces the stored Notifys setting, and a failed
 * one restores the check from that stored setting. The initial check comes from the "notify"
 * intent extra. On back, the activity returns the latest setting to its caller.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.YWS;
import com.teldavik.teldavik.model.Notifys;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoticeActivity extends BaseActivity {
    /**
     * Check marks for the three rows, in row order; the handlers below keep at most one of them
     * visible.
     */
    ImageView imageView, imageView1, imageView2;
    TextView notice_tv;
    /**
     * Last known setting: it starts from the intent extra and is replaced by each successful
     * server reply. It stays null when no extra was passed.
     */
    Notifys notifys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        setTitle("帖子回复通知");
        imageView = (ImageView) findViewById(R.id.swich_1);
        imageView1 = (ImageView) findViewById(R.id.swich_2);
        imageView2 = (ImageView) findViewById(R.id.swich_3);
        notice_tv = (TextView) findViewById(R.id.notice_tv);
        findViewById(R.id.rl).setOnClickListener(v -> {
            imageView.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            // The first row sends isNotify "1"; the other rows send "0" with notifyType "0" or
            // "1". This is the same mapping onCreate and showSavedSetting use to pick a check.
            setNotify("1", "0");
        });
        findViewById(R.id.rl_1).setOnClickListener(v -> {
            imageView1.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            setNotify("0", "0");
        });
        findViewById(R.id.rl_2).setOnClickListener(v -> {
            imageView2.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            setNotify("0", "1");
        });
        requestBackButton();
        back_iv.setOnClickListener(v -> onBackPressed());
        // When the extra is absent, notifys is null, and only the system-level notifications check
        // below can mark a row.
        notifys = (Notifys) getIntent().getSerializableExtra("notify");
        // Mark the option that matches the current setting
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled())
            imageView.setVisibility(View.VISIBLE);
        else if (notifys != null)
            if ("1".equals(notifys.data.isNotify))
                imageView.setVisibility(View.VISIBLE);
            else {
                // Any notifyType other than "0", including null, marks the third row.
                if ("0".equals(notifys.data.notifyType))
                    imageView1.setVisibility(View.VISIBLE);
                else
                    imageView2.setVisibility(View.VISIBLE);
            }
        notice_tv.setText("关闭帖子回复通知并不会关闭课程通知，我们建议你至少打开 \"只通知教师回复\"，这样来自老师的回复和申论批改将得到直接通知。");
    }

    /**
     * The request runs on the io scheduler, and its callbacks run on the main thread because they
     * touch views. The caller has already moved the check before this is called.
     */
    public void setNotify(String isNotify, String notifyType) {
        YWS.getService().setNotify(isNotify, notifyType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls the check back to the last stored setting, since the clicked row
                        // was marked before the server answered.
                        showSavedSetting();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The reply is cast to Notifys and stored so that a later failure or back
                        // press uses the server's view of the setting.
                        saveNotify(((Notifys) o));
                    }

                    public void saveNotify(Notifys notify) {
                        NoticeActivity.this.notifys = notify;
                    }
                });
    }

    private void showSavedSetting() {
        // All three checks are cleared first because a click handler has already shown one.
        // Without this, two rows could stay marked.
        imageView.setVisibility(View.GONE);
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        // Disabled system notifications take precedence over the stored value, as in onCreate.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled())
            imageView.setVisibility(View.VISIBLE);
        else if (notifys != null)
            if ("1".equals(notifys.data.isNotify))
                imageView.setVisibility(View.VISIBLE);
            else if ("0".equals(notifys.data.notifyType))
                imageView1.setVisibility(View.VISIBLE);
            else
                imageView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SetActivity.class);
        // The stored setting goes back to the caller under the same "notify" key it was read from,
        // with result code 100.
        intent.putExtra("notify", notifys);
        setResult(100, intent);
        finish();
    }
}
