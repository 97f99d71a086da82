/*
 * Shows the signed-in user's profile and lets it be edited: signature, nickname, gender, birthday
 * and avatar, plus links to exam type, password screens and logout. Text fields are filled in by
 * SetInfoActivity (returned through onActivityResult), by a gender dialog or by a birthday wheel
 * popup, and the right toolbar text then sends all of them in one modify request through initData.
 * The avatar follows its own chain: picker dialog, then camera or gallery, then the system crop
 * intent writing <uid>.jpg on external storage, then a save to the SD card and a multipart upload
 * in upImage. Province, city and district names are parsed from an XML asset into maps at creation
 * and read by the area branches of onChanged.
 */
package com.teldavik.teldavik.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.page.spitslot.SpitslotPageManager;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.CommonUtils;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.ImageTools;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.utils.UriUtil;
import com.teldavik.teldavik.view.CircleIcon;
import com.teldavik.teldavik.widget.OnWheelChangedListener;
import com.teldavik.teldavik.widget.WheelView;
import com.teldavik.teldavik.widget.adapters.ArrayWheelAdapter;
import com.teldavik.teldavik.widget.model.CityModel;
import com.teldavik.teldavik.widget.model.DistrictModel;
import com.teldavik.teldavik.widget.model.ProvinceModel;
import com.teldavik.teldavik.widget.service.XmlParserHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Serves as the click listener for every profile row and for the popup's blank area, and as the
 * change listener for the wheels, dispatching on view id in onClick and on wheel identity in
 * onChanged.
 */
public class MeDetailActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    private LinearLayout layout_nickname;
    private LinearLayout layout_sign;
    private LinearLayout layout_sex;
    private LinearLayout layout_area;
    private LinearLayout layout_shengri;
    private RelativeLayout iv_face_r;
    private SharedPreferences sp;
    private CircleIcon iv_face;
    /**
     * Request codes for startActivityForResult; when cropping is asked for, camera and gallery
     * both use CROP, so their results meet in the same branch.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private static final int CROP = 2;
    /**
     * NICKNAME and SIGN are matched against the result code SetInfoActivity returns, not the
     * request code, because both rows start it with request code 0.
     */
    private static final int NICKNAME = 7;
    /**
     * Divisor applied to both width and height of a picked or taken photo, e.g. a 4000x3000 image
     * is zoomed to 800x600.
     */
    private static final int SCALE = 5;
    private static final int CROP_PICTURE = 3;
    private static final int SIGN = 6;
    /**
     * Read from the "config" preferences in onCreate; names the crop temp file, the SD card copy
     * and the upload path, and is sent as userId by upImage.
     */
    private String uid;
    // 当前省的名称
    protected String mCurrentProviceName;
    // 当前市的名称
    protected String mCurrentCityName;
    // 当前区的名称
    protected String mCurrentDistrictName = "";
    // 当前区的邮政编码
    protected String mCurrentZipCode = "";
    /**
     * Province name to its city names, filled by initProvinceDatas and read by updateCities and
     * updateAreas.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    private PopupWindow popupwindow_area;
    private TextView tv_area;
    private TextView tv_shengri;
    private PopupWindow popupwindow_date;
    private LinearLayout layout_examtype;
    private TextView tv_examtype;
    private Button btn_exit;
    private TextView tv_nickname;
    private TextView tv_sex;
    private TextView tv_sign;
    private WheelView mViewYear;
    private WheelView mViewMonth;
    private WheelView mViewDay;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    protected String[] mProvinceDatas;
    /**
     * City name to its district names; keys are city names alone, so a later city with the same
     * name replaces an earlier entry.
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * District name to zip code, read when the district wheel changes.
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    private Calendar calendar;
    private int currentYear;
    /**
     * One hundred years ending with the current year, filled in onCreate; index 99 is always the
     * current year.
     */
    private String[] mYearDatas = new String[100];

    private String[] mMonthDatas = new String[]
            {
                    "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"
            };
    /**
     * Placeholder size only; updateDay replaces the array with one of 28 to 31 entries for the
     * chosen month.
     */
    private String[] mDayDatas = new String[30];
    private String sex;
    private String birthday;
    /**
     * Parsed birthday parts, used only to position the year, month and day wheels when the popup
     * opens.
     */
    private int current_bir_year;
    private int current_bir_mon;
    private int current_bir_day;
    private ImageView ib_main_right;
    private TextView me_code;
    /**
     * Set false in onCreate and true in onDestroy; the upload callback passes it to
     * CommonUtils.dialogDismiss so dismissal can account for a screen that is already gone.
     */
    public boolean isDestoryed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestoryed = false;
        setContentView(R.layout.activity_me_detail);
        setTitle("个人资料");
        requestBackButton();
        // The right toolbar text "完成" submits every field at once through initData.
        requestTextRight("完成", (v) -> {
            initData();
        });

        // The same Calendar is later mutated by updateDay (year and month set), so currentYear
        // must be read from it before any wheel is used, as happens below.
        calendar = Calendar.getInstance();
        // Fills the province, city and district maps before any view is set up; it touches no
        // views.
        initProvinceDatas();
        // 忘记密码
        findViewById(R.id.layout_forget).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartAct(ForgetPasswordActivity.class);
            }
        });
        btn_exit = (Button) findViewById(R.id.btn_exit);
        tv_examtype = (TextView) findViewById(R.id.tv_examtype);
        // 退出
        btn_exit.setOnClickListener((v) -> {
            SpUtil.deleUser();
            activitys.get("activity.MainActivity").finish();
            YApp.getInstance().helpCategory = null;
            SpitslotPageManager.getInstance(this).clearAll();
            finish();
            StartAct(AppIntroActivity.class);
        });
        layout_examtype = (LinearLayout) findViewById(R.id.layout_examtype);
        layout_examtype.setOnClickListener((view) -> StartAct(ExamSelectActivity.class));
        tv_examtype.setText(YApp.getCurrentUser().data.exam_type_name);
        me_code = (TextView) findViewById(R.id.me_code);

        iv_face = (CircleIcon) findViewById(R.id.iv_face);
        layout_sign = (LinearLayout) findViewById(R.id.layout_sign);
        layout_nickname = (LinearLayout) findViewById(R.id.layout_nickname);
        layout_area = (LinearLayout) findViewById(R.id.layout_area);
        layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
        layout_shengri = (LinearLayout) findViewById(R.id.layout_sehngri);
        iv_face_r = (RelativeLayout) findViewById(R.id.iv_face_r);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_shengri = (TextView) findViewById(R.id.tv_shengri);
        User user = YApp.getCurrentUser();

        // The "config" preferences hold the uid and the last gender picked in the dialog.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        uid = sp.getString("uid", "");
        // The label shows the gender from the user model, while the gender dialog preselects from
        // the "sex" preference, so the two can differ.
        sex = user.data.gender;
        if (user.data.signature != null) {
            tv_sign.setText(user.data.signature);
        }
        if (user.data.nick_name != null) {
            tv_nickname.setText(user.data.nick_name);
        }
        if (user.data.gender != null) {
            tv_sex.setText(sex);
        }
        // Index i holds currentYear - 100 + i + 1: with current year C, index 0 is C-99 and index
        // 99 is C.
        currentYear = calendar.get(Calendar.YEAR);
        for (int i = 0; i < mYearDatas.length; i++) {
            mYearDatas[i] = String.valueOf((currentYear - mYearDatas.length) + i + 1);
        }
        // Nothing assigns birthday before this point, so the fallback "1993-01-01" applies and the
        // split gives year 1993, month 1, day 1.
        if (TextUtils.isEmpty(birthday)) {
            birthday = "1993" + "-" + "01" + "-" + "01";
        }
        // The fallback string always yields three parts; the empty checks cover a value such as
        // "1993--05", whose empty middle part gives month 1.
        String[] split = birthday.split("-");
        if (!TextUtils.isEmpty(split[0])) {
            current_bir_year = Integer.parseInt(split[0]);
        } else {
            current_bir_year = 1993;
        }
        if (!TextUtils.isEmpty(split[1])) {
            current_bir_mon = Integer.parseInt(split[1]);
        } else {
            current_bir_mon = 1;
        }
        if (!TextUtils.isEmpty(split[2])) {
            current_bir_day = Integer.parseInt(split[2]);
        } else {
            current_bir_day = 1;
        }
        // Must run after all the row views above are looked up, since it sets listeners on them.
        setListener();
        // Shows the current avatar from the user model in the round icon.
        GeneralUtil.setIcon(activity, user.data, iv_face);
        me_code.setText(user.data.promotionCode);
    }

    /**
     * Builds the request from getParam() plus the four fields, shows a progress dialog and
     * dismisses it in each of the four handler callbacks, so it never stays on screen after a
     * reply or an error.
     */
    public void initData() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传,请稍候...");
        progressDialog.show();
        // The fields are read from the TextViews at the moment "完成" is pressed, so unchanged
        // fields are sent with their current values. The birthday goes only once one was picked,
        // as the screen does not load the stored one.
        RequestParams params = getParam();
        params.put("userId", SpUtil.getUid());
        params.put("signature", tv_sign.getText().toString());
        params.put("nickName", tv_nickname.getText().toString());
        params.put("gender", tv_sex.getText().toString());
        // length() is the label's text length; the label stays empty until a date wheel change
        // writes to it.
        if (tv_shengri.length() > 0) {
            params.put("birthday", tv_shengri.getText().toString());
        }
        UsercenterRequest.modifyUser(
                params
                , new TextHttpResponseHandler(User.class) {
                    @Override
                    public void onSuccess(ModelBase modelBase) {
                        onUserModified((User) modelBase);
                    }

                    // Saves the returned user locally, closes the screen, asks MineFragment to
                    // refresh through RxBus only when something subscribes, then shows the success
                    // toast.
                    public void onUserModified(User user) {
                        SpUtil.saveUserChange(user);
                        MeDetailActivity.this.finish();
                        if (RxBus.getRxBusSingleton().hasObservers()) {
                            RxBus.getRxBusSingleton().onNext("MineFragment");
                        }
                        ToastUtils.showToast("设置成功");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onStateNoSUCCESS(ModelBase modelBase) {
                        // Keeps the base handler's treatment of a non-success state and only adds
                        // the dismissal.
                        super.onStateNoSUCCESS(modelBase);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onException() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        progressDialog.dismiss();
                    }
                }
        );
    }

    /**
     * isCrop true sends both choices through CROP and cropImage, ending in an upload; false uses
     * TAKE_PICTURE or CHOOSE_PICTURE, which only show a scaled image. The only caller here passes
     * true.
     */
    public void showPicturePicker(boolean isCrop) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择照片");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "本地图库"},
                new DialogInterface.OnClickListener() {
                    // Set on each click just before startActivityForResult, so it always matches
                    // the branch taken.
                    int requestCode;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                String filename = "image.jpg";

                                // For cropping, each capture gets a fresh timestamp file name; the
                                // previous temp photo is deleted first and the new name is stored
                                // under "tempName" so the CROP branch can find the file when the
                                // result carries no data Uri.
                                if (isCrop) {
                                    requestCode = CROP;
                                    SharedPreferences sharedPreferences = getSharedPreferences("temp", Context.MODE_PRIVATE);
                                    ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(),
                                            sharedPreferences.getString("tempName", ""));
                                    filename = System.currentTimeMillis() + ".jpg";
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("tempName", filename);
                                    // commit writes synchronously, so the name is stored before
                                    // the camera starts.
                                    editor.commit();
                                } else {
                                    requestCode = TAKE_PICTURE;
                                }
                                // The camera writes the full image to the external storage root
                                // under the chosen name.
                                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri
                                        .fromFile(new File(Environment.getExternalStorageDirectory(), filename)));

                                startActivityForResult(intent, requestCode);
                                break;
                            case 1:
                                Intent intent0 = new Intent(Intent.ACTION_GET_CONTENT);
                                if (isCrop) {
                                    requestCode = CROP;
                                } else {
                                    requestCode = CHOOSE_PICTURE;
                                }
                                // Gallery pick through ACTION_GET_CONTENT, limited to images by
                                // the type.
                                intent0.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent0, requestCode);
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker and crop results are handled only on RESULT_OK; any other result code is compared
        // with SIGN and NICKNAME from SetInfoActivity.
        if (resultCode == RESULT_OK) {
            Bitmap b;
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData();
                    try {
                        Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        if (originalBitmap != null) {
                            // Scales by SCALE and recycles the original to free its memory; only
                            // the scaled bitmap is shown, and this branch does not upload.
                            b = ImageTools.zoomBitmap(originalBitmap, originalBitmap.getWidth() / SCALE, originalBitmap.getHeight() / SCALE);
                            originalBitmap.recycle();
                            iv_face.icon.setImageBitmap(b);
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case TAKE_PICTURE:
                    // Reads the fixed "image.jpg" written by the non-crop camera path, shows a
                    // scaled copy and saves it under the uid, without uploading.
                    Bitmap photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                    b = ImageTools.zoomBitmap(photo, photo.getWidth() / SCALE, photo.getHeight() / SCALE);
                    photo.recycle();
                    iv_face.icon.setImageBitmap(b);
                    ImageTools.savePhotoToSDCard(b, uid);
                    break;
                case CROP:
                    // A gallery result carries a data Uri; from API 19 it is turned into a path
                    // and back into a Uri before cropping. A camera result has none, so the file
                    // named under "tempName" is used.
                    Uri uri = null;
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                        if (Build.VERSION.SDK_INT >= 19) {
                            uri = UriUtil.getUriFromPath(this, UriUtil.getPath(this, uri));
                        }
                    } else {
                        SharedPreferences sharedPreferences = getSharedPreferences("temp", Context.MODE_PRIVATE);
                        String tempName = sharedPreferences.getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempName));
                    }
                    // Crops to 200x200; the crop output goes to getTempUri and comes back as
                    // CROP_PICTURE.
                    cropImage(uri, 200, 200, CROP_PICTURE);
                    break;
                case CROP_PICTURE:
                    // Decodes the cropped <uid>.jpg at full size (inSampleSize 1); if that yields
                    // nothing, the "data" extra bitmap from the crop result is used instead.
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(getTempFile());
                        bitmap = BitmapFactory.decodeStream(
                                fis, null, options);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    if (bitmap == null && data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null && extras.get("data") != null) {
                            bitmap = (Bitmap) extras.get("data");
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        }
                    }
                    // upImage uploads external storage /teldavik/<uid>.jpg, so it is called only
                    // after this save.
                    ImageTools.savePhotoToSDCard(bitmap, uid);
                    upImage();
                    break;
            }
        } else if (resultCode == SIGN) {//个人签名
            if (data != null) {
                tv_sign.setText(data.getStringExtra("text"));
            }
        } else if (resultCode == NICKNAME) {//昵称
            if (data != null) {
                tv_nickname.setText(data.getStringExtra("text"));
            }
        }
    }

    /**
     * Builds the system crop intent with a 1:1 aspect and a fixed output size; return-data false
     * makes the image arrive through the output file, which is why CROP_PICTURE reads getTempFile
     * first.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 不进行人脸识别
        intent.putExtra("return-data", false);
        intent.putExtra("output", getTempUri());
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same file as getTempFile, as a file Uri for the crop app's output.
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }


    /**
     * <uid>.jpg at the external storage root; createNewFile creates an empty file only if none
     * exists. Returns null when external storage is not mounted.
     */
    private File getTempFile() {
        File file = null;
        if (isSDCARDMounted()) {
            file = new File(Environment.getExternalStorageDirectory(), uid + ".jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount returns false.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    // 上传图片
    public void upImage() {
        // If putting the file throws (for example the file is absent), the exception is caught
        // before userId is added, and the post still goes out without both values.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        try {
            String path = Environment.getExternalStorageDirectory() + "/teldavik/" + uid + ".jpg";
            params.put("avatar", new File(path));
            // 加入其他的参数方法
            params.put("userId", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpClientHelper.createInstance().post(UsercenterRequest.USER_MODIFYICON,
                params, new AsyncHttpResponseHandler() {
                    // Created in onStart and dismissed in onFinish, which runs after success or
                    // failure.
                    private ProgressDialog progressDialog;

                    @Override
                    public void onStart() {
                        progressDialog = new ProgressDialog(MeDetailActivity.this);
                        progressDialog.setMessage("正在上传,请稍候...");
                        progressDialog.show();
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        // 在这里修改弹出窗口的状态
                        if (progressDialog != null) {
                            CommonUtils.dialogDismiss(MeDetailActivity.this, progressDialog, isDestoryed);
                        }
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            // The body is URL-decoded before JSON parsing, and only data.avatar is
                            // used; any error on the way, including a missing data object, shows
                            // "上传失败".
                            String uploadUser = URLDecoder.decode(new String(arg2), "UTF-8");
                            Gson gson = new Gson();
                            // 仅仅要这个地址
                            User upUser = gson.fromJson(uploadUser, User.class);

                            // The new avatar is written both to the "config" preferences and to
                            // the in-memory current user, then shown in the icon.
                            SharedPreferences config = YApp.getInstance()
                                    .getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor edit = config.edit();
                            edit.putString("avatar", upUser.data.avatar);
                            edit.apply();
                            if (YApp.getCurrentUser() != null) {
                                // 然后本地的也要进行修改
                                YApp.getCurrentUser().data.avatar = upUser.data.avatar;
                            }
                            GeneralUtil.setIcon(activity, upUser.data, iv_face);
                        } catch (Exception e) {
                            Toast.makeText(MeDetailActivity.this, "上传失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        // Every failure, whatever the status or cause, shows the same timeout
                        // toast.
                        Toast.makeText(MeDetailActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 解析省市区的XML数据
     */

    protected void initProvinceDatas() {
        // Parses the asset with SAX into a province list, takes the first province, city and
        // district as defaults, then flattens the list into the three maps. Any Throwable is
        // printed and swallowed, which can leave the maps partly filled and mProvinceDatas unset.
        List<ProvinceModel> provinceList = null;
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getDataList();
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    // Requires the first city to have at least one district; its name and zip code
                    // become the defaults.
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }

            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置点击事件
     */
    public void setListener() {
        // Each row routes to onClick, which dispatches on the view id.
        iv_face_r.setOnClickListener(this);
        layout_sign.setOnClickListener(this);
        layout_nickname.setOnClickListener(this);
        layout_area.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        layout_shengri.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 修改头像
            case R.id.iv_face_r:
                showPicturePicker(true);
                break;
            // The transparent area of the popup layout; tapping it closes whichever popup is
            // showing.
            case R.id.view_blank:
                if (popupwindow_area != null && popupwindow_area.isShowing()) {
                    popupwindow_area.dismiss();
                }
                if (popupwindow_date != null && popupwindow_date.isShowing()) {
                    popupwindow_date.dismiss();
                }
                break;
            // 修改个性签名
            case R.id.layout_sign:
                Intent intent_sign = new Intent(this, SetInfoActivity.class);
                intent_sign.putExtra("name", "个人签名");
                String content = tv_sign.getText().toString().trim();
                intent_sign.putExtra("content", content);
                // Both rows use request code 0 and pass the title as "name" and the current text
                // as "content"; the reply is told apart by result code.
                startActivityForResult(intent_sign, 0);
                break;

            // 修改昵称
            case R.id.layout_nickname:
                Intent intent_nickname = new Intent(this, SetInfoActivity.class);
                intent_nickname.putExtra("name", "昵称");
                String nickName = tv_nickname.getText().toString().trim();
                intent_nickname.putExtra("content", nickName);
                startActivityForResult(intent_nickname, 0);
                break;

            case R.id.layout_sehngri:
                // 加载pop
                View viewPop = getLayoutInflater().inflate(R.layout.popupwindow_area, null, false);
                viewPop.findViewById(R.id.view_blank).setOnClickListener(this);
                mViewYear = (WheelView) viewPop.findViewById(R.id.id_province);
                mViewMonth = (WheelView) viewPop.findViewById(R.id.id_city);
                mViewDay = (WheelView) viewPop.findViewById(R.id.id_district);
                // The year adapter must exist before updateMonth, because updateDay reads the year
                // wheel's current item.
                mViewYear.setViewAdapter(new ArrayWheelAdapter<String>(this, mYearDatas));
                mViewYear.setVisibleItems(7);
                mViewMonth.setVisibleItems(7);
                mViewDay.setVisibleItems(7);
                // updateMonth resets month and day to index 0, so positions must be set after it.
                // Listeners are added only afterwards, so these setCurrentItem calls trigger no
                // onChanged; the day list stays the 31 days built for January.
                updateMonth();
                // The last index is the current year, so the index is 99 minus the years back; for
                // the default 1993 that is 99 - (currentYear - 1993).
                mViewYear.setCurrentItem(mYearDatas.length - 1 - (currentYear - current_bir_year));
                mViewMonth.setCurrentItem(current_bir_mon - 1);
                mViewDay.setCurrentItem(current_bir_day - 1);
                // 添加change事件
                mViewYear.addChangingListener(this);
                // 添加change事件
                mViewMonth.addChangingListener(this);
                // 添加change事件
                mViewDay.addChangingListener(this);
                popupwindow_date = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                // A non-null background plus outside touchability lets the popup close on a touch
                // outside it.
                popupwindow_date.setBackgroundDrawable(new BitmapDrawable());
                popupwindow_date.setOutsideTouchable(true);
                popupwindow_date.showAsDropDown(toolbarLayout, 0, 0);
                break;
            // 修改性别
            case R.id.layout_sex:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String[] strings = new String[]{"男", "女", "保密"};
                int i;
                // Finds the saved "sex" value (default "男") among the choices; a value not in the
                // list leaves i at 3, which maps to 0.
                for (i = 0; i < strings.length; ++i) {
                    if (sp.getString("sex", "男").equals(strings[i])) {
                        break;
                    }
                }
                i = i >= strings.length ? 0 : i;
                // Each choice commits the preference, updates the field and label, and closes the
                // dialog; the server gets it on "完成".
                builder.setSingleChoiceItems(strings, i, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            sp.edit().putString("sex", "男").commit();
                            sex = "男";
                            tv_sex.setText(sex);
                            dialog.dismiss();
                            break;
                        case 1:
                            sp.edit().putString("sex", "女").commit();
                            sex = "女";
                            tv_sex.setText(sex);
                            dialog.dismiss();
                            break;
                        case 2:
                            sp.edit().putString("sex", "保密").commit();
                            sex = "保密";
                            tv_sex.setText(sex);
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                });
                builder.create().show();
                break;
            // The area row opens the password change screen.
            case R.id.layout_area:
                // 重置密码
                Intent intent_alterpwd = new Intent(this, AlterpwdActivity.class);
                startActivity(intent_alterpwd);
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */

    private void updateCities() {
        // A province with no city entry gets a one-item blank list so the wheel stays usable; the
        // district wheel is then rebuilt from the first city.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{
                    ""
            };
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // The city name is taken by index from the province's own array, so the province must be
        // set before this runs.
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        if (areas == null) {
            areas = new String[]{
                    ""
            };
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(0);
        int pCurrent1 = mViewDistrict.getCurrentItem();
        // Reads the district at the reset index 0 from the map again; the zip code is updated only
        // when the district wheel itself changes.
        mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[pCurrent1];
    }

    /**
     * Area branches rebuild the lower wheels and write "province city district" with suffixes
     * stripped. Date branches write year-month-day without zero padding, e.g. indexes for 1993, 5
     * and 7 give "1993-5-7". Changing the year resets month and day, and changing the month resets
     * the day, so the label then shows month or day 1.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
            tv_area.setText(dealWithCityName(mCurrentProviceName).trim() + " "
                    + dealWithCityName(mCurrentCityName).trim() + " "
                    + dealWithCityName(mCurrentDistrictName).trim());
        } else if (wheel == mViewCity) {
            updateAreas();
            tv_area.setText(dealWithCityName(mCurrentProviceName).trim() + " "
                    + dealWithCityName(mCurrentCityName).trim() + " "
                    + dealWithCityName(mCurrentDistrictName).trim());
        } else if (wheel == mViewDistrict) {
            // The new index is used directly as the position in the current city's district array.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
            tv_area.setText(dealWithCityName(mCurrentProviceName).trim() + " "
                    + dealWithCityName(mCurrentCityName).trim() + " "
                    + dealWithCityName(mCurrentDistrictName).trim());
        } else if (wheel == mViewYear) {
            updateMonth();
            tv_shengri.setText(mYearDatas[mViewYear.getCurrentItem()] + "-"
                    + mMonthDatas[mViewMonth.getCurrentItem()] + "-"
                    + mDayDatas[mViewDay.getCurrentItem()]);
        } else if (wheel == mViewMonth) {
            updateDay();
            tv_shengri.setText(mYearDatas[mViewYear.getCurrentItem()] + "-"
                    + mMonthDatas[mViewMonth.getCurrentItem()] + "-"
                    + mDayDatas[mViewDay.getCurrentItem()]);
        } else if (wheel == mViewDay) {
            tv_shengri.setText(mYearDatas[mViewYear.getCurrentItem()] + "-"
                    + mMonthDatas[mViewMonth.getCurrentItem()] + "-"
                    + mDayDatas[mViewDay.getCurrentItem()]);
        }
    }

    /**
     * Rebuilds the month wheel, selects January and recomputes the days for it.
     */
    private void updateMonth() {
        mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(this, mMonthDatas));
        mViewMonth.setCurrentItem(0);
        updateDay();
    }

    /**
     * Sets the shared calendar's year and month (0-based, hence the minus one) and asks for the
     * month's actual maximum day, e.g. April gives 30 and February 28 or 29 depending on the year;
     * the day wheel then resets to day 1.
     */
    private void updateDay() {

        calendar.set(Calendar.YEAR, Integer.parseInt(mYearDatas[mViewYear.getCurrentItem()]));
        calendar.set(Calendar.MONTH, Integer.parseInt(mMonthDatas[mViewMonth.getCurrentItem()]) - 1);
        int days = calendar.getActualMaximum(Calendar.DATE);

        mDayDatas = new String[days];
        for (int i = 1; i <= days; i++) {
            mDayDatas[i - 1] = String.valueOf(i);
        }

        mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this, mDayDatas));
        mViewDay.setCurrentItem(0);
    }

    /**
     * 去除市，省，区，镇等后缀
     */
    private String dealWithCityName(String cityname) {
        if (cityname.length() > 2) {
            if (cityname.endsWith("市")) {
                cityname = cityname.replace("市", " ");
            } else if (cityname.endsWith("省")) {
                cityname = cityname.replace("省", " ");
            } else if (cityname.endsWith("自治州")) {
                cityname = cityname.replace("自治州", " ");
            } else if (cityname.endsWith("自治区")) {
                cityname = cityname.replace("自治区", " ");
            } else if (cityname.endsWith("地区")) {
                cityname = cityname.replace("地区", " ");
            } else if (cityname.endsWith("自治县")) {
                cityname = cityname.replace("自治县", " ");
            } else if (cityname.endsWith("县")) {
                cityname = cityname.replace("县", " ");
            } else if (cityname.endsWith("区")) {
                cityname = cityname.replace("区", " ");
            } else if (cityname.endsWith("镇")) {
                cityname = cityname.replace("镇", " ");
            }
        }
        return cityname;
    }

    @Override
    protected void onDestroy() {
        // Set after super.onDestroy so an upload finishing later sees the screen as destroyed.
        super.onDestroy();
        isDestoryed = true;
    }
}
