/*
 * Wraps the app's SharedPreferences files, opened through the YApp instance: a "config" file holds
 * settings and the logged-in user's fields, and a separate "cache" file holds response bodies.
 * Each write builds an Editor and commits it synchronously. saveUser, saveUserExamType and
 * saveUserChange write user fields to config and copy them into YApp.getCurrentUser() when it is
 * non-null, getUser rebuilds a User from those keys, and deleUser blanks them. Cache keys start
 * with the second underscore-separated part of YApp.getUid() and the current exam_type_id, so
 * entries are kept apart per user and per exam type.
 */
package com.teldavik.teldavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.BarcodeScanActivity;
import com.teldavik.teldavik.model.Me;
import com.teldavik.teldavik.model.PartList;
import com.teldavik.teldavik.model.User;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

public class SpUtil {

    /**
     * Reads the uid key that saveUser writes and deleUser blanks; returns an empty string when it
     * was never set.
     */
    public static String getUid() {
        return getString("config", "uid");
    }

    public static String getString(String key) {
        return getString("config", key);
    }

    /**
     * myKey names the preferences file and key the entry inside it; a missing entry yields an
     * empty string rather than null.
     */
    public static String getString(String myKey, String key) {
        return initSharedPreferences(myKey).getString(key, "");
    }

    public static int getInt(String myKey, String key) {
        return initSharedPreferences(myKey).getInt(key, 0);
    }

    /**
     * Reads from config; an absent key reads as 0, so a stored zero and an unset value look the
     * same.
     */
    public static int getInt(String key) {
        return initSharedPreferences().getInt(key, 0);
    }

    public static Editor initSP() {
        return initSP("config");
    }

    /**
     * Despite its name, defaultValue is the value stored under key in config.
     */
    public static void putInt(String key, int defaultValue) {

        Editor mEditor = initSP();
        mEditor.putInt(key, defaultValue);
        mEditor.commit();
    }

    public static void putString(String myKey, String key, String defaultValue) {
        Editor mEditor = initSP(myKey);
        mEditor.putString(key, defaultValue);
        mEditor.commit();

    }

	/**
	 * Writes to the cache file, not config, so deleUser leaves cached entries in place.
	 */
	public static void putCache(String key, String value) {
		Editor mEditor = initSP("cache");
		mEditor.putString(key, value);
		mEditor.commit();
	}

	/**
	 * Before reading, this calls removeAllHeaders on the AsyncHttpClientHelper instance, so every
	 * cache lookup also clears that client's headers.
	 */
	public static String getCache(String key) {
        AsyncHttpClientHelper.createInstance().removeAllHeaders();
		return initSharedPreferences("cache").getString(key, "");
	}

	public static void putString(String key, String value) {
		Editor mEditor = initSP();
		mEditor.putString(key, value);
		mEditor.commit();

	}

    public static void putBoolean(String key, boolean value) {
        Editor mEditor = initSP();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return initSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Unlike getBoolean, an absent key reads as true here.
     */
    public static boolean getTheme(String key) {
        return initSharedPreferences().getBoolean(key, true);
    }

    public static Long getLong(String key) {
        SharedPreferences preferences = initSharedPreferences();
        return preferences.getLong(key, 0);
    }

    public static void putLong(String key, Long defaultValue) {
        Editor editor = initSP();
        editor.putLong(key, defaultValue);
        editor.commit();
    }

    public static SharedPreferences initSharedPreferences() {
        return initSharedPreferences("config");
    }

    /**
     * Every accessor ends here; preferences come from the application context in private mode, so
     * no Activity is needed.
     */
    public static SharedPreferences initSharedPreferences(String myKey) {
        return YApp.getInstance().getSharedPreferences(myKey, Context.MODE_PRIVATE);
    }

    public static Editor initSP(String myKey) {
        return initSharedPreferences(myKey).edit();
    }

    /**
     * Stores every profile field plus islogin=true in one commit; examSubjectList is stored as
     * JSON because preferences hold only primitives and strings. Afterwards YApp.uid is set, and
     * an existing current user gets only its exam type and subject list refreshed.
     */
    public static void saveUser(User user) {
        Editor mEditor = initSP();
        mEditor.putString("uid", user.data.userId);
        mEditor.putString("iden", user.data.iden);
        mEditor.putString("user_name", user.data.user_name);
        mEditor.putString("nick_name", user.data.nick_name);
        mEditor.putString("avatar", user.data.avatar);
        mEditor.putString("gender", user.data.gender);
        mEditor.putString("signature", user.data.signature);
        mEditor.putString("exam_type_id", user.data.exam_type_id);
        mEditor.putString("exam_type_name", user.data.exam_type_name);
        mEditor.putBoolean("islogin", true);
        mEditor.putString("promotionCode", user.data.promotionCode);
        mEditor.putString("label", user.data.label);
        mEditor.putString("domain", user.data.domain);
        mEditor.putString("examSubjectList", new Gson().toJson(user.data.examSubjectList));
        mEditor.commit();

        YApp.uid = user.data.userId;
        if (YApp.getCurrentUser() != null) {
            YApp.getCurrentUser().data.exam_type_name = user.data.exam_type_name;
            YApp.getCurrentUser().data.exam_type_id = user.data.exam_type_id;
            YApp.getCurrentUser().data.examSubjectList = user.data.examSubjectList;
        }
    }

    /**
     * 更新考试类型
     */
    public static void saveUserExamType(String examTypeId, String examTypeName) {
        Editor mEditor = initSP();
        mEditor.putString("exam_type_id", examTypeId);
        mEditor.putString("exam_type_name", examTypeName);
        mEditor.commit();
        // Keeping the in-memory user in step matters because cache keys are built from
        // getCurrentUser().data.exam_type_id.
        if (YApp.getCurrentUser() != null) {
            YApp.getCurrentUser().data.exam_type_name = examTypeName;
            YApp.getCurrentUser().data.exam_type_id = examTypeId;
        }
    }

    /**
     * Rebuilds a User only from config entries, so absent fields come back as empty strings;
     * islogin is not read. The subject list is parsed from the JSON saveUser wrote, using a
     * TypeToken for List<Me.Subject>.
     */
    public static User getUser() {
        String uid = getString("uid");
        String user_name = getString("user_name");
        String nick_name = getString("nick_name");
        String avatar = getString("avatar");
        String gender = getString("gender");
        String signature = getString("signature");
        String exam_type_id = getString("exam_type_id");
        String exam_type_name = getString("exam_type_name");
        String iden = getString("iden");
        String promotionCode = getString("promotionCode");
        String label = getString("label");
        String domain = getString("domain");
        String examSubjectList = getString("examSubjectList");

        User user = new User();
        user.data = new Me();
        user.data.userId = uid;
        user.data.user_name = user_name;
        user.data.nick_name = nick_name;
        user.data.avatar = avatar;
        user.data.gender = gender;
        user.data.signature = signature;
        user.data.exam_type_id = exam_type_id;
        user.data.exam_type_name = exam_type_name;
        user.data.iden = iden;
        user.data.promotionCode = promotionCode;
        user.data.label = label;
        user.data.domain = domain;
        Type type = new TypeToken<List<Me.Subject>>(){}.getType();
        user.data.examSubjectList = new Gson().fromJson(examSubjectList, type);
        return user;

    }

    /**
     * 刪除用戶信息
     */
    public static void deleUser() {
        Editor mEditor = initSP();
        // putString opens and commits its own editor, so the password is cleared in a separate
        // write before the batch below is committed.
        putString("password", "");
        mEditor.putString("uid", "");
        mEditor.putString("iden", "");
        mEditor.putBoolean("islogin", false);
        mEditor.putString("user_name", "");
        mEditor.putString("nick_name", "");
        mEditor.putString("avatar", "");
        mEditor.putString("gender", "");
        mEditor.putString("signature", "");
        mEditor.putString("exam_type_id", "");
        mEditor.putString("exam_type_name", "");
        mEditor.putString("promotionCode", "");
        mEditor.putString("label", "");
        mEditor.putString("domain", "");
        mEditor.putString("examSubjectList", "");
        mEditor.commit();
        // Clears the in-memory uid and user too, so they match the blanked preferences.
        YApp.uid = "";
        YApp.user = null;
    }

    /**
     * Persists the user first, then finishes the given activity.
     */
    public static void saveUserInfo(User user, Activity activity) {
        saveUser(user);
        activity.finish();
    }

    /**
     * Only the four editable profile fields are written; the in-memory user is changed before the
     * commit at the end.
     */
    public static void saveUserChange(User user) {
        Editor mEditor = initSP();
        mEditor.putString("nick_name", user.data.nick_name);
        mEditor.putString("avatar", user.data.avatar);
        mEditor.putString("gender", user.data.gender);
        mEditor.putString("signature", user.data.signature);

        if (YApp.getCurrentUser() != null) {
            YApp.getCurrentUser().data.nick_name = user.data.nick_name;
            YApp.getCurrentUser().data.avatar = user.data.avatar;
            YApp.getCurrentUser().data.gender = user.data.gender;
            YApp.getCurrentUser().data.signature = user.data.signature;
        }
        mEditor.commit();
    }


    /**
     * 设置是否允许3G环境接收数据
     */
    @Deprecated
    public static void setAllowDataIn3G(boolean allowDataIn3G) {
        putBoolean("allowDataIn3G", allowDataIn3G);
    }

    /**
     * 是否允许3G环境接收数据
     */
    @Deprecated
    public static boolean getAllowDataIn3G() {
        return getBoolean("allowDataIn3G");
    }

    @Deprecated
    public static void setContinuePlay(boolean continuePlay) {
        putBoolean("continue_play", continuePlay);
    }

    @Deprecated
    public static boolean getContinuePlay() {
        return getBoolean("continue_play");
    }

    @Deprecated
    public static void setDailyReader(boolean dailyReader) {
        putBoolean("daily_reader", dailyReader);
    }

    @Deprecated
    public static boolean getDailyReader() {
        return getBoolean("daily_reader");
    }

    public static void setDailyReaderTime(String time) {
        putString("daily_reader_time", time);
    }

    public static String getDailyReaderTime() {
        return getString("daily_reader_time");
    }

    /**
     * 保存用户积分
     */
    public static void setUserPoints(int points) {
        putInt("daily_sign_points", points);
    }

    /**
     * 获取用户积分
     */
    public static int getUserPoints() {
        // Reads the same config key that setUserPoints stores, since putInt also targets config.
        return getInt("config", "daily_sign_points");
    }


    /**
     * 保存MTJ统计渠道ID
     */
    @Deprecated
    public static void setMTJChannelID(String idStr) {
        putString("mtj_channel_id", idStr);
    }

    /**
     * 获取MTJ渠道ID
     */
    @Deprecated
    public static String getMTJChannelID() {
        return getString("mtj_channel_id");
    }

    /**
     * Stores the value of a Last-Modified header under the key from LastTimeName when a uid is
     * set, then stores walk under the per-user, per-exam-type key for url. Any exception, such as
     * null headers or a uid without an underscore, is swallowed and stops the remaining writes.
     */
    public static void saveAsFileWriter(String walk, String url, Header[] headers) {
        try {
            for (int i = 0; i < headers.length; i++) {
                if ("Last-Modified".equals(headers[i].getName())) {
                    if (!TextUtils.isEmpty(LastTimeName(url))) {
                        putCache(LastTimeName(url), headers[i].getValue());
                    }
                }
            }
            putCache(YApp.getUid().split("_")[1] + "_" + YApp.getCurrentUser().data.exam_type_id + "_" + url, walk);
        } catch (Exception e) {
        }
    }

    /**
     * 保存 缓存 不含时间的
     */
    public static void saveAsFileWriter(String walk, String url) {
        try {
            putCache(YApp.getUid().split("_")[1] + "_" + YApp.getCurrentUser().data.exam_type_id + "_" + url, walk);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the timestamp key, which is the cache key for url with "time" appended: uid "a_42",
     * exam type "7" and url "/list" give "42_7_/listtime". An empty uid returns an empty string,
     * and saveAsFileWriter then skips the timestamp.
     */
    public static String LastTimeName(String url) {
        if (!TextUtils.isEmpty(YApp.getUid())) {
            return YApp.getUid().split("_")[1] + "_" + YApp.getCurrentUser().data.exam_type_id + "_" + url + "time";
        }
        return "";
    }

    /**
     * 获得 Gson 对象
     */
    public static <T> T checkCache(String url, Class<T> clz) {
        // Parses the cached JSON for url into clz with a Gson that reads Long values through
        // BarcodeScanActivity.LongDeserializer; any parse error returns null.
        Object t = null;
        String json = getExamCache(url);
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Long.class, new BarcodeScanActivity.LongDeserializer());
            t = gsonBuilder.create().fromJson(json, clz);
        } catch (Exception e) {
        }
        return (T) t;
    }

    /**
     * 返回 string
     */
    public static String checkString(String url) {
        return getExamCache(url);
    }

    /**
     * 取List
     */
    public static <T> List<T> checkCacheList(String url) {
        // Whatever T the caller names, the JSON is parsed as a List<PartList>; a parse error
        // returns null.
        List<T> t = null;
        String json = getExamCache(url);
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Long.class, new BarcodeScanActivity.LongDeserializer());
            t = gsonBuilder.create().fromJson(json, new TypeToken<List<PartList>>() {
            }.getType());
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * 缓存 教材筛选
     */
    public static void saveExamFilter(String string, String cache) {
        // Uses the same per-user, per-exam-type prefix as saveAsFileWriter, so getExamCache(cache)
        // reads the value back.
        putCache(YApp.getUid().split("_")[1] + "_" + YApp.getCurrentUser().data.exam_type_id + "_" + cache, string);
    }


    /**
     * 获得 缓存 不含时间的
     */
    public static String getExamCache(String url) {
        // Exceptions are not caught here: a uid with no underscore makes index 1 throw
        // ArrayIndexOutOfBoundsException to the caller.
        return getCache(YApp.getUid().split("_")[1] + "_" + YApp.getCurrentUser().data.exam_type_id + "_" + url);
    }

}
