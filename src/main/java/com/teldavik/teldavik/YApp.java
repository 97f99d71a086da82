/*
 * Application subclass that sets up process-wide state at start and keeps most of it in static
 * fields. onCreate records the screen size, theme, version suffix and download paths, starts the
 * e-book library and schedules its temp-directory setup, then configures the share platforms and
 * VodSite with TaskRetCallback. Screens pass data through instance fields:
 * setTempIntent/getTempIntent and needRefreshSeq/refreshSeq are one-shot hand-offs that clear on
 * read. The greenDAO master and session are built lazily once under the class lock, and uid, user
 * and userId are loaded lazily from SpUtil and cached.
 */
package com.teldavik.teldavik;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.WindowManager;

import com.gensee.vod.VodSite;
import com.umeng.socialize.PlatformConfig;
import com.teldavik.teldavik.greendao.DaoMaster;
import com.teldavik.teldavik.greendao.DaoSession;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.model.book.classes.BookCategory;
import com.teldavik.teldavik.model.video.classes.VideoCategory;
import com.teldavik.teldavik.model.y_spitslot.classes.HelpCategory;
import com.teldavik.teldavik.utils.CommonUtils;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;

import java.io.File;

import org.geometerplus.android.fbreader.config.ConfigShadow;
import org.geometerplus.fbreader.Paths;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageManager;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.litepal.LitePalApplication;

public class YApp extends LitePalApplication {

    /**
     * Set in onCreate; getInstance and getContext return null before that.
     */
    public static YApp app;

    private WindowManager windowManager;

    /*获取屏幕宽度*/
    public static int disPlayW = 0;

    /*获取屏幕高度*/
    public static int disPlayH = 0;

    /*判断主界面是否显示*/
    public static boolean main;

    public static boolean theme = true;

    public static boolean spitslot;

    /*全局的uid用做区分每一个用户*/
    public static String uid;

    // 微信 appid
    public static  String APP_ID = "YOUR_WECHAT_APP_ID";
    // 秘钥
    public static  String APP_SCRET = "YOUR_WECHAT_APP_SECRET";
    // 公众号，接受跳转
    public static  String APP_PUBLIC_NUM = "YOUR_WECHAT_PUBLIC_ACCOUNT_ID";

    /*存放有关于用户信息的bean*/
    public static User user;
    /*统一全局数据库greenDao*/
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    /*侧边栏判断是跳转到图书还是视频的界面(1图2视0其他)*/
    public String type;

    /** 窗口意图 */
    public Object[] tempIntent;

    /*订单更新成功再去执行考试部分刷新*/
    public static boolean needExamPartRefresh;

    /**
     * 需要更新刷题页面
     */
    public static boolean needFlushMyPaper;

    /*图书部分从详情页回来需要刷新题库错题本*/
    public static boolean needHomeRefresh;

    /*首页--计划部分变化*/
    public static boolean needHomePlanRefresh;

    /*首页判断从哪里跳过去的,视频传入值*/
    public VideoCategory videoReference;
    /*首页图书部分传入值*/
    public BookCategory bookReference;

    /*全部教程传入值*/
    public HelpCategory helpCategory;
    public static boolean download = false;
    /*是否开始播放聆听精典*/
    public static boolean isStudying;
    /*是否需要刷新序列*/
    public boolean needSeq;
    /*存放从精典分类跳过来的heightID*/
    public String classicId;
    /*录播课或精讲课id*/
    public String collectionId;
    /*保存最新序列*/
    public String newSeq;
    /*全部教程传参过来*/
    public String subjectId;
    /* subjectId is an exam subject's id (quick practice), asked for as examSubjectId */
    public boolean examSubject;

    public static boolean initVideoCount = false;

    /*路径定义*/
    public static String EBOOK_PATH;
    public static String VODPATH;
    /*当前用户ID*/
    public static String userId;

    /*当前的显示界面数量*/
    public  String count;

    public static String versionName;

    public static int imagePx;

    /*数据库文件名*/
    public static final String DATABASE_NAME="greendaotest-db";
    public final static String REFRESHEXAM = "REFRESHEXAM";
    /**
     * Get the Instance
     *
     * @return the instance
     */
    public static YApp getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance, used for the external paths below, already returns
        // this object.
        app = this;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        disPlayW = windowManager.getDefaultDisplay().getWidth();
        disPlayH = windowManager.getDefaultDisplay().getHeight();
        theme = SpUtil.getTheme("theme");

        final ConfigShadow config = new ConfigShadow(this);
        new ZLAndroidImageManager();
        new ZLAndroidLibrary(this);

        // initTempDirectory runs when the config invokes the task, which is not necessarily within
        // onCreate.
        config.runOnConnect(TempDirInitTask.create(this));
        // 60 dp converted to pixels for this device's density.
        imagePx = (int) GeneralUtil.dip2px(this,60);
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Keeps only the text after the last dot. Example: "2.3.15" gives "15"; a name without a
        // dot is kept whole, since lastIndexOf returns -1 and substring starts at 0.
        versionName = info.versionName.substring(info.versionName.lastIndexOf(".")+1,info.versionName.length());
        /*判断有没有SD卡*/
            // Without external storage, or with free space, as CommonUtils reports it, of 1 or
            // less, both paths fall back to internal storage.
            if(!CommonUtils.isExitsSdcard() || CommonUtils.getSDFreeSize() <= 1){
                // Concatenating with an empty string turns the File into its path text; both paths
                // share the internal files directory here.
                EBOOK_PATH =  getFilesDir() + "";
                VODPATH =  getFilesDir() + "";
            } else {
                // E-books go in a Book subfolder of the app's external downloads directory, while
                // VODPATH is that directory itself.
                EBOOK_PATH = getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Book";
                VODPATH =  getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "";
            }
             // A saved app_id replaces the built-in APP_ID, so it must be read before
             // PlatformConfig.setWeixin below uses it.
             String s = SpUtil.getString("app_id");
            if (!TextUtils.isEmpty(s))
                APP_ID = s;
        PlatformConfig.setWeixin(APP_ID, APP_SCRET);
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            VodSite.init(this, TaskRetCallback.getInstance());
    }


    /**
     * 窗口意图设置
     * @param objects 意图数值
     */
    public void setTempIntent(Object... objects){
        tempIntent = objects;
    }

    /**
     * 窗口意图获取
     * @return 意图数值
     */
    public Object[] getTempIntent(){
        // Returns the stored array once and clears it, so a second call gets null until
        // setTempIntent runs again.
        Object[] objects = tempIntent;
        tempIntent = null;
        return objects;
    }


    /**
     * 是否刷新序列
     * @return true 需要刷新的序列，false无序列
     */
    public boolean needRefresh(){
        return needSeq;
    }

    /**
     * 获取序列信息
     * @return 序列信息
     */
    public String[] refreshSeq(){
        // Clears the flag so needRefresh reports false until needRefreshSeq is called again; index
        // 0 holds the collection id and index 1 the new sequence.
        needSeq = false;
        return new String[]{collectionId,newSeq};
    }

    /**
     * 需要刷新信息
     * @param collectionId 录播课或者精讲课id
     * @param newSeq 新的序列值
     */
    public void needRefreshSeq(String collectionId,String newSeq) {
        this.collectionId = collectionId;
        this.newSeq = newSeq;
        this.needSeq = true;
    }


    final void initTempDirectory() {
        // Fills the option only while it is empty, so a value already saved is kept. The external
        // downloads directory is preferred, since getExternalFilesDir needs API 8 (FROYO);
        // otherwise .FBReader under the main book directory is used.
        if ("".equals(Paths.TempDirectoryOption.getValue())) {
            String s = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                s = getExternalDownloadPath();
            }
            if (s == null) {
                s = Paths.mainBookDirectory() + "/.FBReader";
            }
            Paths.TempDirectoryOption.setValue(s);
        }
    }

    /**
     * 获取Path
     * @return path
     */
    private String getExternalDownloadPath() {
        // mkdirs creates the directory if missing; the exists and isDirectory check catches a
        // failed create, and null then tells initTempDirectory to fall back.
        final File extDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (extDir != null) {
            extDir.mkdirs();
            if (extDir.exists() && extDir.isDirectory()) {
                return extDir.getPath();
            }
        }
        return null;
    }

  static void handleTaskRet(boolean isOk, int ret, String msg) {

  }

    /**
     * 取得DaoMaster
     *
     * @param context
     * @return
     */
    public static synchronized DaoMaster getDaoMaster(Context context) {
        // Synchronized so concurrent first calls build only one DaoMaster over the greendaotest-db
        // database, which is then reused for the life of the process.
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    DATABASE_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * 取得DaoSession
     *
     * @param context
     * @return
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // The nested call re-enters the class lock this method already holds; the session is
            // created once and shared by all callers.
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * Get the uid
     *
     * @return uid
     */
    public static String getUid() {
        // SpUtil is read again whenever the cached uid is null or empty.
        if (TextUtils.isEmpty(uid)) {
            uid = SpUtil.getUid();
        }
        return uid;
    }

    /**
     * Get the user
     *
     * @return User
     */
    public static User getCurrentUser() {
        if (user == null) {
            user = SpUtil.getUser();
        }
        return user;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs and loads classes from secondary
        // dex files.
        MultiDex.install(this);
    }

    /**
     * Get the user id
     *
     * @return the user id string
     */
    public static String getCurrentUserId() {
        if (TextUtils.isEmpty(userId)) {
            // Takes the second underscore-separated part of the saved uid and caches it. Example:
            // "u_42" gives "42".
            userId = SpUtil.getUid().split("_")[1];
        }
        return userId;
    }

    /**
     * Get the context
     *
     * @return the context
     */
    public static Context getContext() {
        // Returns the same object as getInstance, typed as a Context.
        return getInstance();
    }

}
