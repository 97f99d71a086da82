/*
 * Builds the settings screen: it shows whether the system lets the app post notifications, loads
 * the reply-notification preference from the server, and binds two switches to stored
 * video-playback preferences. It also wires rows that open feedback, survey, about, invitation and
 * app-store pages, plus a logout button. isNotice is read once in onCreate, before the
 * asynchronous request whose result fills notifys and the notice_type label. notifys is then
 * handed to NoticeActivity, and whatever that screen returns replaces it in onActivityResult.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.android.pushservice.PushManager;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.YWS;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.model.Notifys;
import com.teldavik.teldavik.page.spitslot.SpitslotPageManager;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.widget.SlideSwitch;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetActivity extends BaseActivity {

    public TextView desc;
    public View notice_system;
    public RelativeLayout notice_teacher;
    /**
     * Server notification settings: null until the request in onCreate delivers, then replaced by
     * the object NoticeActivity returns; it is passed as-is to NoticeActivity, so a tap before the
     * response arrives sends null.
     */
    public Notifys notifys;
    public TextView notice_tv;
    Button button;
    TextView notice_type;
    SlideSwitch slideSwitch;//根据是否以移动网络观看同步开启关闭
    SlideSwitch continuePlay;//视频播放是否断点续播
    /**
     * Snapshot of the system-level notification permission, taken once in onCreate and not re-read
     * later in this class, so both labels reflect the state at creation time.
     */
    public boolean isNotice;

    NotificationManagerCompat notificationManagerCompat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Log.i("setActivityPush", PushManager.isPushEnabled(this) + "");
        notificationManagerCompat = NotificationManagerCompat.from(this);
        // areNotificationsEnabled reports the per-app notification switch the user controls in
        // system settings, not the server-side preference loaded below.
        isNotice = notificationManagerCompat.areNotificationsEnabled();
        setTitle("设置");
        requestBackButton();
        button = (Button) findViewById(R.id.btn_exit);

        desc = (TextView) findViewById(R.id.desc);
        notice_tv = (TextView) findViewById(R.id.notice_tv);
        desc.setText("如果你要关闭或开启“示例课堂”的消息通知，"
                + "请在手机的“" + "设置" + "”"
                + " - " + "“通知”" + "（不同手机名字略有不同）功能中，"
                + "找到应用程序“示例课堂”更改。");
        notice_system = findViewById(R.id.notice_system);
        notice_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the system app-details page for this package (the "package" scheme with
                // getPackageName() selects it), where the user can change notification permission.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        notice_tv.setText(isNotice ? "已开启" : "已关闭");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the stored user, then finishes MainActivity through the activitys
                // registry, which depends on it being registered under the "activity.MainActivity"
                // key.
                SpUtil.deleUser();
                activitys.get("activity.MainActivity").finish();

                //清除考试分类
                YApp.getInstance().helpCategory = null;
                //清楚页面数据
                SpitslotPageManager.getInstance(SetActivity.this).clearAll();
                finish();
                // After finishing this screen and MainActivity, the app restarts from
                // AppIntroActivity.
                StartAct(AppIntroActivity.class);


            }
        });


        slideSwitch = (SlideSwitch) findViewById(R.id.rl_switch_slideswitch);
        // Switch starts from the stored preference: on means the user is warned before playing
        // video over mobile data.
        if (MediaDbUtil.isTipWhenMobileTraffic(SetActivity.this)) {
            slideSwitch.setState(true);
        } else {
            slideSwitch.setState(false);
        }
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                MediaDbUtil.setTipWhenMobileTraffic(SetActivity.this, true);
            }

            @Override
            public void close() {
                // Turning the switch off needs confirmation; the preference is only written as
                // false when the positive button is pressed.
                new AlertDialog.Builder(SetActivity.this)
                        .setMessage("关闭此选项后，播放视频时将允许使用移动网络流量，是否继续")
                        .setPositiveButton(R.string.study_plan_custom_ensure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MediaDbUtil.setTipWhenMobileTraffic(SetActivity.this, false);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel restores the switch to on; the stored value was never
                                // changed, so both stay consistent.
                                slideSwitch.setState(true);
                            }
                        })
                        .show();
            }
        });

        continuePlay = (SlideSwitch) findViewById(R.id.contine_play_slideswitch);
        if (MediaDbUtil.isVideoFromLastPosition(SetActivity.this)) {
            continuePlay.setState(true);
        } else {
            continuePlay.setState(false);
        }

        // Resume-from-last-position has no confirmation: each slide writes straight through to
        // MediaDbUtil.
        continuePlay.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                MediaDbUtil.setVideoFromLastPosition(SetActivity.this, true);
            }

            @Override
            public void close() {
                MediaDbUtil.setVideoFromLastPosition(SetActivity.this, false);
            }
        });

        ButterKnife.findById(this, R.id.question_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, FeedbackActivity.class));
            }
        });

        ButterKnife.findById(this, R.id.goto_score_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW");
                // The market: URI targets the store listing for this package; resolveActivity
                // checks that some app handles it, since startActivity would otherwise throw
                // ActivityNotFoundException.
                intent.setData(Uri.parse("market://details?id=com.teldavik.teldavik"));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(SetActivity.this).setMessage("您未安装应用商城").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 只关闭对话框
                                }
                            }).show();
                }
            }
        });

        ButterKnife.findById(this, R.id.satisfaction_survey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, SurveyActivity.class));
            }
        });

        ButterKnife.findById(this, R.id.about_teldavik_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, AboutActivity.class));
            }
        });

        ButterKnife.findById(this, R.id.recommend_friends_for_points).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three extras are the keys WebViewActivity reads for its title, page URL and
                // title-adaptation flag.
                Intent intent = new Intent(SetActivity.this, WebViewActivity.class);
                intent.putExtra("WebViewActivity_title", "推荐好友赢积分");
                intent.putExtra("WebViewActivity_url", ApiConstants.INVITATION_URL);
                intent.putExtra("WebViewActivity_selfAdapterTitle", true);
                startActivity(intent);
            }
        });


        // 根据Notify获取同步状态
        notice_type = (TextView) findViewById(R.id.notice_type);
        // The request runs on the IO scheduler and delivers on the main thread, which is required
        // because updateNoticeType writes to notice_type.
        YWS.getService().notifys()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Notifys>() {

                    // Label rule: system notifications off gives "关闭" whatever the server says;
                    // otherwise isNotify "1" gives "关闭", notifyType "0" gives teacher-only,
                    // anything else gives all replies. Example: isNotice true, isNotify "0",
                    // notifyType "2" shows "通知所有人回复".
                    private void updateNoticeType(Notifys notifys) {
                        SetActivity.this.notifys = notifys;
                        if (!isNotice) {
                            notice_type.setText("关闭");
                        } else {
                            if ("1".equals(SetActivity.this.notifys.data.isNotify)) {
                                notice_type.setText("关闭");
                            } else if ("0".equals(SetActivity.this.notifys.data.notifyType)) {
                                notice_type.setText("只通知教师回复");
                            } else {
                                notice_type.setText("通知所有人回复");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure notifys stays null and notice_type keeps its layout text;
                        // only a toast tells the user.
                        Log.e("SetActivity", "load notifys failed", e);
                        Toast.makeText(SetActivity.this, "获取通知设置失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Notifys notifys) {
                        updateNoticeType(notifys);
                    }
                });

        notice_teacher = (RelativeLayout) findViewById(R.id.notice_teacher);
        notice_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, NoticeActivity.class);
                intent.putExtra("notify", notifys);
                // Request code 100 is sent, but onActivityResult handles every result the same way
                // without checking it.
                startActivityForResult(intent, 100);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returned settings replace notifys; a null extra leaves the current label. Unlike
        // updateNoticeType, this mapping does not consult isNotice, so a disabled system
        // permission no longer forces "关闭".
        notifys = (Notifys) data.getSerializableExtra("notify");
        if (notifys == null)
            return;
        if ("1".equals(notifys.data.isNotify))
            notice_type.setText("关闭");
        else if ("0".equals(notifys.data.notifyType))
            notice_type.setText("只通知教师回复");
        else
            notice_type.setText("通知所有人回复");
    }

    /**
     * Prefixes versionName with "版本号："; if the package lookup throws, the trace is printed and an
     * empty string is returned.
     */
    public String getVersion() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return "版本号：" + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
