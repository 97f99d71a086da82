/*
 * Collects feedback text and up to three pictures, taken with the camera or picked from the
 * gallery, and previews them in the thumbnails of imageContainer. pictureList holds the picture
 * paths in thumbnail order, and it is saved across recreation together with picturePath, the
 * pending camera output. On submit, a background task resamples each picture into uploadList. The
 * text and those files are then posted as a form, and the uploading flag blocks repeat submissions
 * until the request finishes. After the server accepts the feedback, DoneHandler closes the screen
 * 500 ms later.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.BitmapUtil;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YToast;
import com.teldavik.teldavik.widget.YProgressDialog;
import com.teldavik.teldavik.model.pay.GenericResult;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity {

    /**
     * Message code for the delayed message whose handling dismisses the dialog and finishes the
     * activity.
     */
    private static final int FEEDBACK_HANDLER_WHAT = 0x1011;
    /**
     * TAKE_PICTURE and CHOOSE_PICTURE serve both as item indexes of the source dialog ("拍照" is
     * item 0) and as request codes for onActivityResult.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    @Bind(R.id.feedback_edit)
    EditText editText;
    @Bind(R.id.image_container)
    LinearLayout imageContainer;
    /**
     * True from the start of a submission until onFinish of its request, including the background
     * resampling time.
     */
    private boolean uploading;
    private DoneHandler handler;
    /**
     * Index i holds the picture shown in child i of imageContainer; a deletion shifts the later
     * entries down by one.
     */
    private ArrayList<String> pictureList;
    /**
     * Rebuilt on each submission in the background task and read in onPostExecute, so it always
     * matches the pictureList of that submission.
     */
    private ArrayList<String> uploadList;
    /**
     * Kept across recreation because the camera result carries no path, and onActivityResult adds
     * this stored path.
     */
    private String picturePath;
    private YProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        setTitle("问题反馈");
        requestBackButton();
        handler = new DoneHandler(this);
        pictureList = new ArrayList<>();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored before showImages, which needs the list to redraw the thumbnails.
        picturePath = savedInstanceState.getString("TEMP_IMAGE_PATH");
        pictureList = savedInstanceState.getStringArrayList("SAVED_PICTURE_LIST");
        showImages();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("TEMP_IMAGE_PATH", picturePath);
        outState.putStringArrayList("SAVED_PICTURE_LIST", pictureList);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.feedback_add_screenshot)
    void showPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Three pictures already fill the three thumbnail views, so a fourth is refused.
        if (pictureList.size() > 2) {
            builder.setTitle("提示")
                    .setMessage("最多可以添加3张图片")
                    .setPositiveButton("确定", FeedbackActivity::ignorePictureLimitClick)
                    .show();
        } else {
            builder.setTitle("选择图片")
                    .setNegativeButton("取消", null)
                    .setItems(
                            new String[]{"拍照", "本地图片"},
                            this::onPictureSourceChosen
                    )
                    .show();
        }
    }

    /**
     * Only lets the button close the dialog.
     */
    static void ignorePictureLimitClick(DialogInterface dialog, int which) {
        // do nothing
    }

    final void onPictureSourceChosen(DialogInterface dialog, int which) {
        Intent intent;
        switch (which) {
            case TAKE_PICTURE:
                if (!Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    YToast.showShort(this, "SD卡不可用，无法拍照上传图片");
                    return;
                }
                // A millisecond timestamp in the file name keeps successive shots from overwriting
                // one another.
                picturePath =
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES)
                                .getAbsolutePath()
                                + File.separator + "example-"
                                + System.currentTimeMillis() + ".jpg";
                File pictureFile = new File(picturePath);
                if (!pictureFile.getParentFile().exists()) {
                    if (!pictureFile.getParentFile().mkdirs()) {
                        YToast.showShort(this, "处理图片失败，无法创建文件夹");
                        return;
                    }
                }
                // The camera writes the full image to this file; the result intent's data is not
                // used for this request.
                Uri fileUri = Uri.fromFile(pictureFile);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, TAKE_PICTURE);
                break;
            case CHOOSE_PICTURE:
                intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Checks that some app can handle the intent before starting it, since starting an
                // intent that no app handles throws.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, CHOOSE_PICTURE);
                } else {
                    YToast.showShort(this, "无法获取图片");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled shot never enters pictureList.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    pictureList.add(picturePath);
                    showImages();
                    break;
                case CHOOSE_PICTURE:
                    String fileName;
                    if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                        fileName = BitmapUtil.getRealPathFromURI(this, data.getData());
                    } else {
                        fileName = BitmapUtil.getPath(this, data.getData());
                    }
                    // An unresolvable gallery item shows a toast and leaves pictureList unchanged.
                    if (TextUtils.isEmpty(fileName)) {
                        YToast.showShort(this, "处理图片失败");
                        return;
                    }
                    pictureList.add(fileName);
                    showImages();
                    break;
            }
            showImages();
        }
    }

    /**
     * Hides the container when there are no pictures. Otherwise child i shows picture i and any
     * spare child becomes INVISIBLE, keeping its space: with two pictures and three children,
     * children 0 and 1 show images and child 2 is blank. Each child is cast to ImageView.
     */
    private void showImages() {
        if (pictureList.size() == 0) {
            for (int i = 0; i < pictureList.size(); i ++) {
                ((ImageView) imageContainer.getChildAt(i)).setImageBitmap(null);
            }
            imageContainer.setVisibility(View.GONE);
        } else {
            if (!imageContainer.isShown()) {
                imageContainer.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < imageContainer.getChildCount(); i++) {
                if (i < pictureList.size()) {
                    BitmapUtil.setBitmapToView(pictureList.get(i),
                            (ImageView) imageContainer.getChildAt(i));
                    imageContainer.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    imageContainer.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @OnClick({R.id.feedback_image_1, R.id.feedback_image_2, R.id.feedback_image_3})
    void deleteThis(final View view) {
        new AlertDialog.Builder(this)
                .setTitle("删除")
                .setMessage("确认要删除此图片吗？")
                .setPositiveButton("删除", (dialog, which) -> onDeleteConfirmed(view, dialog, which))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Removes the picture whose index matches the tapped child. Deleting child 0 of [a, b, c]
     * leaves [b, c], which showImages redraws in children 0 and 1.
     */
    final void onDeleteConfirmed(View view, DialogInterface dialog, int which) {
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            if (view == imageContainer.getChildAt(i)) {
                pictureList.remove(i);
            }
        }
        showImages();
    }

    @OnClick(R.id.feedback_commit_button)
    void sendFeedback() {
        // Ignores taps while a submission is running.
        if (uploading) {
            return;
        }
        if (TextUtils.isEmpty(editText.getText().toString())) {
            Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
        } else {
            // Set before any asynchronous work, so a second tap during resampling already returns
            // early.
            uploading = true;
            progressDialog = new YProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(R.string.please_wait);
            progressDialog.show();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Runs off the UI thread, since BitmapUtil.reSaveSampleFile is called once per
                    // picture and the result replaces its path.
                    if (uploadList == null) {
                        uploadList = new ArrayList<>();
                    } else {
                        uploadList.clear();
                    }
                    for (String path : pictureList) {
                        uploadList.add(BitmapUtil.reSaveSampleFile(path));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the UI thread once every picture has been resampled.
                    RequestParams params = GeneralUtil.generateRequestParams(FeedbackActivity.this);
                    params.put("appMark", 1);
                    params.put("title", "问题反馈");
                    params.put("content", editText.getText().toString());
                    try {
                        // Files go out as userfile0, userfile1 and so on, in thumbnail order; a
                        // FileNotFoundException stops adding the rest, but the request is still
                        // sent.
                        for (int i = 0; i < uploadList.size(); i++) {
                            params.put("userfile" + i, new File(uploadList.get(i)));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    AsyncHttpClientHelper.createInstance().post(ApiConstants.SPITSLOT_POST_ADD_URL, params,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      byte[] responseBody) {
                                    // A status other than "0" is the server refusing the feedback.
                                    if (!"0".equals(new Gson().fromJson(new String(responseBody), GenericResult.class).status)) {
                                        // A rejected status reuses the failure path with a null
                                        // error, so the user sees the same toast as for a network
                                        // failure.
                                        onFailure(statusCode, headers, responseBody, null);
                                        return;
                                    }
                                    // The 500 ms delay leaves the success message on screen before
                                    // doneFeedback closes the activity.
                                    handler.sendEmptyMessageDelayed(FEEDBACK_HANDLER_WHAT, 500);
                                    progressDialog.setStatus(1);
                                    progressDialog.setMessage("发送成功");
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      byte[] responseBody,
                                                      Throwable error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(FeedbackActivity.this, "提交失败，请检查网络连接",
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFinish() {
                                    // onFinish runs after both success and failure, so the commit
                                    // button works again once the request ends.
                                    uploading = false;
                                    super.onFinish();
                                }
                            });
                }
            }.execute();
        }
    }

    /**
     * Called from DoneHandler after a successful submission; progressDialog is the one created in
     * sendFeedback.
     */
    private void doneFeedback() {
        progressDialog.dismiss();
        finish();
    }

    /**
     * Holds the activity only weakly, so a delayed message does not keep a destroyed activity in
     * memory; when the activity is gone, the message does nothing.
     */
    private static class DoneHandler extends Handler {
        private WeakReference<FeedbackActivity> activityRef;

        public DoneHandler(FeedbackActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            FeedbackActivity activity = activityRef.get();
            // Only FEEDBACK_HANDLER_WHAT acts here; the message still goes to the default dispatch
            // afterwards.
            if (activity != null && msg.what == FEEDBACK_HANDLER_WHAT) {
                activity.doneFeedback();
            }
            super.dispatchMessage(msg);
        }
    }
}
