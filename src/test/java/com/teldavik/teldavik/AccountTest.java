/*
 * Robolectric tests that drive screens through their views and check the effects on SpUtil, on the
 * server store read through server(...), and on started activities. Each step clicks or types
 * directly, the main looper is idled after clicks, and idleUntil waits for asynchronous replies
 * before asserting. started consumes the next started intent, so two calls in a row check two
 * separate launches. Activities get results only when a test hands them over with receiveResult,
 * which several tests do so a parent screen sees a child's result.
 */
package com.teldavik.teldavik;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldavik.teldavik.activity.AboutActivity;
import com.teldavik.teldavik.activity.AlterpwdActivity;
import com.teldavik.teldavik.activity.AppIntroActivity;
import com.teldavik.teldavik.activity.BaseActivity;
import com.teldavik.teldavik.activity.ExamSelectActivity;
import com.teldavik.teldavik.activity.FeedbackActivity;
import com.teldavik.teldavik.activity.ForgetPasswordActivity;
import com.teldavik.teldavik.activity.LoginActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.MeDetailActivity;
import com.teldavik.teldavik.activity.NoticeActivity;
import com.teldavik.teldavik.activity.RegistActivity;
import com.teldavik.teldavik.activity.RegistConfirmActivity;
import com.teldavik.teldavik.activity.ResetPasswordActivity;
import com.teldavik.teldavik.activity.RetrievePasswordActivity;
import com.teldavik.teldavik.activity.SetActivity;
import com.teldavik.teldavik.activity.SetInfoActivity;
import com.teldavik.teldavik.activity.SplashActivity;
import com.teldavik.teldavik.activity.SurveyActivity;
import com.teldavik.teldavik.activity.UserAgreementActivity;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.utils.MD5;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.widget.SlideSwitch;
import com.teldavik.teldavik.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and settings jobs, from the launcher and the screens the app opens. */
public class AccountTest extends AppTestBase {

    @Before
    public void mountStorage() throws Exception {
        // Runs before each test; the picture tests write files under getExternalStorageDirectory,
        // and the screens they drive see storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void storedUserLogsInSilentlyThenMainOpens() throws Exception {
        storeUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the silent login's reply to be written to SpUtil; Main is expected only after
        // a further 1100 ms of idling.
        idleUntil(() -> "一次上岸".equals(SpUtil.getString("signature")));
        idleFor(1100);
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    @Test
    public void refusedSilentLoginShowsIntroInsteadOfMain() throws Exception {
        storeUser();
        // A password the server rejects makes the stored login fail.
        SpUtil.putString("password", "stale");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(splash::isFinishing);
        assertEquals(AppIntroActivity.class.getName(), started(splash));
        idleFor(1100);
        // Because started consumed the intro launch, null here shows that nothing else, Main
        // included, is started later.
        assertNull(started(splash));
    }

    @Test
    public void logInFromIntroOpensMain() throws Exception {
        LoginActivity login = next(introButton(false), LoginActivity.class);
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.bt_login);
        idleUntil(login::isFinishing);
        // The uid comes from the server's user, and the password is kept as MD5 of its MD5, the
        // form md5x2 builds.
        assertEquals("x_1", SpUtil.getUid());
        assertEquals(md5x2(PASSWORD), SpUtil.getString("password"));
        // The intro screen is looked up by its key in BaseActivity.activitys and must have been
        // finished by the login.
        assertTrue(BaseActivity.activitys.get("activity.AppIntroActivity").isFinishing());
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void logInRefusals() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.bt_login);
        // Empty fields are refused before any request, so the toast is there at once without
        // waiting.
        assertEquals("账号或者密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_password, "654321");
        click(login, R.id.bt_login);
        // A wrong password is refused by the server, hence the wait, and the screen stays open.
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A user without an exam type chooses one first.
        setServerUser(PHONE, "exam_type_id", "");
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.bt_login);
        idleUntil(login::isFinishing);
        assertEquals(ExamSelectActivity.class.getName(), started(login));
    }

    @Test
    public void registerWithSmsCodeThenChooseExamType() throws Exception {
        // A number with no user yet, so registration is allowed.
        String phone = "13900000009";
        RegistActivity reg = next(introButton(true), RegistActivity.class);
        click(reg, R.id.tv_show_serviceterms);
        next(reg, UserAgreementActivity.class);
        type(reg, R.id.et_phone_number, phone);
        click(reg, R.id.tv_get_verification_code);
        type(reg, R.id.et_input_verification_code, smsCode(phone));
        click(reg, R.id.bt_next_step);
        RegistConfirmActivity confirm = next(reg, RegistConfirmActivity.class);
        type(confirm, R.id.et_nickname, "新同学");
        type(confirm, R.id.et_password, "abc123");
        type(confirm, R.id.et_password_confirm, "abc123");
        click(confirm, R.id.bt_confirm_register);
        idleUntil(confirm::isFinishing);
        ExamSelectActivity select = next(confirm, ExamSelectActivity.class);
        // The new uid and password must match the server's fresh user record.
        assertEquals(serverUser(phone).get("userId").getAsString(), SpUtil.getUid());
        assertEquals(md5x2("abc123"), serverUser(phone).get("password").getAsString());

        View root = select.getWindow().getDecorView();
        // The exam types are awaited, so the entry is rendered before it is tapped.
        idleUntil(() -> findText(root, "教师资格") != null);
        findText(root, "教师资格").performClick();
        click(select, R.id.exam_select_b);
        idleUntil(select::isFinishing);
        // The test expects that entry to be stored as exam type id 2, both on the server and in
        // SpUtil.
        assertEquals("2", serverUser(phone).get("exam_type_id").getAsString());
        assertEquals("2", SpUtil.getString("exam_type_id"));
        assertEquals(MainActivity.class.getName(), started(select));
    }

    @Test
    public void registerRefusals() throws Exception {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(reg, R.id.et_phone_number, PHONE);
        click(reg, R.id.tv_get_verification_code);
        TextView getCode = reg.findViewById(R.id.tv_get_verification_code);
        // PHONE already has a user, so the code request is refused, and the button keeps its label
        // and stays clickable.
        idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // Starting the confirm screen with these extras skips step one; the server is expected to
        // refuse code 000000.
        Intent step2 = new Intent().putExtra("number", "13900000009").putExtra("security_code", "000000");
        RegistConfirmActivity confirm = Robolectric.buildActivity(RegistConfirmActivity.class, step2).setup().get();
        type(confirm, R.id.et_password, "abc123");
        type(confirm, R.id.et_password_confirm, "abc124");
        click(confirm, R.id.bt_confirm_register);
        // The mismatch toast appears without any wait, so it is checked on the device.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.et_password_confirm, "abc123");
        click(confirm, R.id.bt_confirm_register);
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        // No user may be created for a refused registration.
        assertNull(serverUser("13900000009"));
    }

    @Test
    public void forgottenPasswordResetWhileLoggedOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_recovery_password);
        RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);
        type(retrieve, R.id.et_phone_number, PHONE);
        click(retrieve, R.id.tv_get_verification_code);
        // Same code flow as registration, for an existing number.
        type(retrieve, R.id.et_input_verification_code, smsCode(PHONE));
        click(retrieve, R.id.bt_next_step);
        ResetPasswordActivity reset = next(retrieve, ResetPasswordActivity.class);
        type(reset, R.id.et_newpassword, "newpass1");
        type(reset, R.id.et_newpassword_confirm, "newpass1");
        click(reset, R.id.bt_confirm_change);
        idleUntil(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The reset is checked only on the server, since the user was never logged in.
        assertEquals(md5x2("newpass1"), serverUser(PHONE).get("password").getAsString());
    }

    @Test
    public void passwordResetFromProfileKeepsSilentLogin() throws Exception {
        MeDetailActivity me = profile();
        click(me, R.id.layout_forget);
        ForgetPasswordActivity forget = next(me, ForgetPasswordActivity.class);
        // No phone is typed here; the code goes to the logged-in user's number, PHONE.
        click(forget, R.id.get_messge);
        type(forget, R.id.ed, smsCode(PHONE));
        type(forget, R.id.ed1, "newpass2");
        type(forget, R.id.ed2, "newpass2");
        click(forget, R.id.config);
        idleUntil(forget::isFinishing);
        assertEquals(md5x2("newpass2"), serverUser(PHONE).get("password").getAsString());
        // The next launch must log in silently with the new password, so the password must have
        // been stored locally too.
        assertSilentLogin();
    }

    @Test
    public void changePasswordKeepsSilentLogin() throws Exception {
        MeDetailActivity me = profile();
        // layout_area is the row that opens the password change screen.
        click(me, R.id.layout_area);
        AlterpwdActivity alter = next(me, AlterpwdActivity.class);
        type(alter, R.id.et_pwd, "000000");
        type(alter, R.id.et_newpwd, "abc456");
        type(alter, R.id.et_repwd, "abc457");
        click(alter, R.id.btn_next);
        // Mismatched new passwords are refused at once, on the device.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(alter, R.id.et_repwd, "abc456");
        click(alter, R.id.btn_next);
        // 000000 is not the current password, so the server refuses it and the screen stays open.
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alter.isFinishing());
        type(alter, R.id.et_pwd, PASSWORD);
        click(alter, R.id.btn_next);
        idleUntil(alter::isFinishing);
        assertEquals(md5x2("abc456"), serverUser(PHONE).get("password").getAsString());
        assertSilentLogin();
    }

    @Test
    public void editProfileFromMineTab() throws Exception {
        MainActivity main = mainOnMineTab();
        mineView(main, R.id.iv_bg).performClick();
        MeDetailActivity me = next(main, MeDetailActivity.class);
        click(me, R.id.layout_nickname);
        SetInfoActivity info = next(me, SetInfoActivity.class);
        type(info, R.id.et_text_nickname, "小红");
        toolbarAction(info);
        // Robolectric does not route activity results by itself, so the nickname screen's result
        // is handed to the profile by hand.
        shadowOf(me).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // In the sex dialog, list item 1 is the one expected to store 女.
        click(me, R.id.layout_sex);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The birthday popup's id_district wheel is set directly; setCurrentItem notifies its
        // changing listeners as a drag would, and the birthday expected below is 1993-1-5.
        click(me, R.id.layout_sehngri);
        ((WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_district)).setCurrentItem(4);
        // Saving from the toolbar uploads the profile and finishes the screen.
        toolbarAction(me);
        idleUntil(me::isFinishing);
        JsonObject u = serverUser(PHONE);
        assertEquals("小红", u.get("nick_name").getAsString());
        assertEquals("女", u.get("gender").getAsString());
        assertEquals("1993-1-5", u.get("birthday").getAsString());
        assertEquals("小红", SpUtil.getString("nick_name"));
        // The mine tab shows the new name without being reopened.
        assertEquals("小红", ((TextView) mineView(main, R.id.me_name)).getText().toString());
        mineView(main, R.id.iv_bg).performClick();
        // A freshly opened profile reads the saved sex back.
        assertEquals("女", ((TextView) next(main, MeDetailActivity.class).findViewById(R.id.tv_sex)).getText().toString());
    }

    @Test
    public void changeAvatarFromGalleryPicture() throws Exception {
        MeDetailActivity me = profile();
        // List item 1 of the avatar dialog is expected to open the picker, as the
        // ACTION_GET_CONTENT check confirms.
        click(me, R.id.iv_face_r);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/pick.jpg"));
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // No crop app runs under Robolectric, so the test writes a picture to the crop's output
        // Uri itself before returning OK.
        picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload counts as done when the stored avatar path holds the server's upload folder
        // and this user's id.
        idleUntil(() -> SpUtil.getString("avatar").contains("/files/up/avatar_x_1_"));
        assertTrue(serverUser(PHONE).get("avatar").getAsString().startsWith("~/up/avatar_x_1_"));
    }

    @Test
    public void logOutFromSettingsShowsIntro() throws Exception {
        MainActivity main = mainOnMineTab();
        mineView(main, R.id.me_set).performClick();
        SetActivity set = next(main, SetActivity.class);
        click(set, R.id.btn_exit);
        // Logging out closes both Main and settings and wipes the stored uid, password and login
        // flag.
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        assertEquals("", SpUtil.getUid());
        assertEquals("", SpUtil.getString("password"));
        assertFalse(SpUtil.getBoolean(ApiConstants.IS_LOGIN));
        next(set, AppIntroActivity.class);
    }

    @Test
    public void settingsSwitchesAreStoredAndLinksOpen() throws Exception {
        MainActivity main = mainOnMineTab();
        mineView(main, R.id.me_set).performClick();
        SetActivity set = next(main, SetActivity.class);
        // One tap turns resume-from-last-position off, with no dialog in between.
        set.findViewById(R.id.contine_play_slideswitch).performClick();
        assertFalse(MediaDbUtil.isVideoFromLastPosition(set));
        SlideSwitch mobile = set.findViewById(R.id.rl_switch_slideswitch);
        mobile.performClick();
        // Cancelling the mobile traffic dialog leaves the tip on; confirming it on the second tap
        // turns the tip off.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(MediaDbUtil.isTipWhenMobileTraffic(set));
        mobile.performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(MediaDbUtil.isTipWhenMobileTraffic(set));

        click(set, R.id.question_feedback);
        assertEquals(FeedbackActivity.class.getName(), started(set));
        click(set, R.id.satisfaction_survey);
        assertEquals(SurveyActivity.class.getName(), started(set));
        click(set, R.id.recommend_friends_for_points);
        Intent invite = shadowOf(set).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), invite.getComponent().getClassName());
        // The invite link goes out as the "WebViewActivity_url" extra.
        assertEquals(ApiConstants.INVITATION_URL, invite.getStringExtra("WebViewActivity_url"));
        click(set, R.id.about_teldavik_app);
        AboutActivity about = next(set, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("版本号："));
    }

    @Test
    public void replyNotificationPreference() throws Exception {
        storeUser();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        TextView label = set.findViewById(R.id.notice_type);
        // The current notify setting is fetched when the screen opens, so the label is awaited.
        idleUntil(() -> "通知所有人回复".equals(label.getText().toString()));
        click(set, R.id.notice_teacher);
        NoticeActivity notice = next(set, NoticeActivity.class);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.swich_3).getVisibility());
        click(notice, R.id.rl_1);
        // Tapping rl_1 is expected to store notifyType 0 on the server.
        idleUntil(() -> "0".equals(serverUser(PHONE).getAsJsonObject("notify").get("notifyType").getAsString()));
        idleFor(200);
        notice.onBackPressed();
        // The notice screen's result is passed back by hand so settings can relabel itself.
        shadowOf(set).receiveResult(notice.getIntent(), shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        assertEquals("只通知教师回复", label.getText().toString());
    }

    @Test
    public void feedbackWithPictureIsSent() throws Exception {
        storeUser();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Empty content is refused before sending.
        click(feedback, R.id.feedback_commit_button);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        addPicture(feedback);
        type(feedback, R.id.feedback_edit, "视频打不开");
        click(feedback, R.id.feedback_commit_button);
        // One feedback record for user x_1, carrying the text and one image, shows the form and
        // picture were sent together.
        idleUntil(() -> where("feedbacks", "userId", "x_1").size() == 1);
        JsonObject sent = where("feedbacks", "userId", "x_1").get(0).getAsJsonObject();
        assertEquals("视频打不开", sent.get("content").getAsString());
        assertEquals(1, sent.getAsJsonArray("image").size());
        idleUntil(feedback::isFinishing);
    }

    @Test
    public void feedbackTakesAtMostThreePicturesAndDropsATappedOne() throws Exception {
        storeUser();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        for (int i = 0; i < 3; i++) addPicture(feedback);
        click(feedback, R.id.feedback_add_screenshot);
        // A fourth picture is refused with a dialog, not a toast.
        assertEquals("最多可以添加3张图片", dialogMessage());
        click(feedback, R.id.feedback_image_2);
        // Confirming removes the tapped second picture; afterwards the third slot is hidden and
        // the second stays shown.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, feedback.findViewById(R.id.feedback_image_3).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_image_2).getVisibility());
    }

    @Test
    public void surveyScoreIsPostedAndHighScoreAsksForRating() throws Exception {
        storeUser();
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        ListView list = survey.findViewById(R.id.survey_listview);
        // List position 3 is expected to post score 7 and, being high, to ask for a further
        // rating.
        list.performItemClick(null, 3, 3);
        toolbarAction(survey);
        assertEquals("对示例课堂进行进一步评价？", dialogMessage());
        idleUntil(() -> where("marks", "userId", "x_1").size() == 1);
        assertEquals("7", where("marks", "userId", "x_1").get(0).getAsJsonObject().get("score").getAsString());
    }

    @Test
    public void lowSurveyScoreLeadsToFeedback() throws Exception {
        storeUser();
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        ((ListView) survey.findViewById(R.id.survey_listview)).performItemClick(null, 8, 8);
        // Position 8, picked above, is expected to count as a low score and lead to the feedback
        // question.
        toolbarAction(survey);
        assertEquals("告知我们遇到的问题？", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming closes the survey and opens the feedback form.
        assertTrue(survey.isFinishing());
        assertEquals(FeedbackActivity.class.getName(), started(survey));
    }

    // --- helpers ---

    /** The intro's last page, and its register (true) or log-in button tapped. */
    static AppIntroActivity introButton(boolean register) {
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // Jumps without animation to the page holding the buttons, then taps the chosen one
        // through its field.
        intro.viewPager.setCurrentItem(2, false);
        (register ? intro.aapintro_regist : intro.aapintro_login).performClick();
        return intro;
    }

    static MeDetailActivity profile() {
        // Opens the profile as a logged-in user without passing through Main.
        storeUser();
        return Robolectric.buildActivity(MeDetailActivity.class).setup().get();
    }

    static MainActivity mainOnMineTab() {
        storeUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 4 holds the iv_bg, me_name and me_set views that the tests use.
        main.showTab(4);
        return main;
    }

    static View mineView(MainActivity main, int id) {
        // Searches only the current tab's view.
        return main.getCurrentTab().getView().findViewById(id);
    }

    /** A launch after a password change logs in silently again and opens Main. */
    static void assertSilentLogin() throws Exception {
        // Cleared first, so the wait below passes only after a fresh login writes the signature
        // again.
        SpUtil.putString("signature", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> "一次上岸".equals(SpUtil.getString("signature")));
        idleFor(1100);
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    /** Picks a picture in the gallery for the feedback form. */
    static void addPicture(FeedbackActivity feedback) throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Lets package manager queries for this image intent find a gallery activity.
        shadowOf(feedback.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        click(feedback, R.id.feedback_add_screenshot);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        // nanoTime gives each picture its own file name, so repeated calls do not overwrite one
        // another.
        File f = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/" + System.nanoTime() + ".jpg"));
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        // Writes a 60 x 40 red JPEG at quality 90, after making the parent folders.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    static String started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started; otherwise the intent is consumed, so the next call sees
        // the following launch.
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text action BaseActivity.requestTextRight put last in the toolbar. */
    static void toolbarAction(Activity a) {
        ViewGroup bar = a.findViewById(R.id.base_toolbar);
        // Relies on the action being the toolbar's last child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles like click, so the button handler's work has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static View findText(View v, String text) {
        // Depth-first search for the first TextView whose whole text equals the given text; null
        // when none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static String md5x2(String s) {
        // Hashes twice, the form in which passwords are stored on the server and in SpUtil.
        return MD5.digest(MD5.digest(s));
    }

    static JsonArray where(String coll, String key, String value) {
        try {
            // server returns the store's matches; their string form is parsed as a JSON array, and
            // any failure becomes unchecked so the idleUntil lambdas can call this.
            return new JsonParser().parse(String.valueOf(server("store.where", coll, key, value))).getAsJsonArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JsonObject serverUser(String phone) {
        JsonArray a = where("users", "phone", phone);
        // First user with the phone, or null when none.
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    static void setServerUser(String phone, String key, String value) throws Exception {
        Object u = server("store.first", "users", "phone", phone);
        // The stored user is edited in place by reflection through its addProperty(String,
        // String), so it must have such a method.
        u.getClass().getMethod("addProperty", String.class, String.class).invoke(u, key, value);
    }

    /** The last SMS code the server sent to the phone. */
    static String smsCode(String phone) throws Exception {
        idleUntil(() -> where("sms", "phone", phone).size() > 0);
        JsonArray sms = where("sms", "phone", phone);
        // The newest SMS is taken, so asking for a code again uses the latest one.
        return sms.get(sms.size() - 1).getAsJsonObject().get("code").getAsString();
    }
}
