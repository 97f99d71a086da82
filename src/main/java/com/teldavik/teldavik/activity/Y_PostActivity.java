/*
 * Shows one discussion post with its replies loaded page by page, and lets the user add a reply
 * with text, emoji and up to three pictures, or add a comment under an existing reply. The post
 * comes either from YApp's temp array or from an intent extra. A RecyclerView lists the post body
 * at position 0, then the replies, then a loading footer. When the footer scrolls into view,
 * requestReplys runs; its response advances pageIndex and changes loadState, which the footer
 * shows and which decides whether another request may start. Sending runs sendPost: the picked
 * pictures are re-saved off the main thread, then posted with the message, and if the list had
 * already reached its end the last page is fetched again so the new reply appears. Reply rows also
 * show attached files, whose download state is read from a local database and whose row views are
 * cached per URL.
 */
package com.teldavik.teldavik.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.common.DownLoadBack;
import com.teldavik.teldavik.db.EbookDbUtil;
import com.teldavik.teldavik.ebook.DownloadService;
import com.teldavik.teldavik.greendao.Ebook_Download_Info;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPostData;
import com.teldavik.teldavik.model.y_spitslot.reply.SpitslotReply;
import com.teldavik.teldavik.model.y_spitslot.reply.SpitslotReplyData;
import com.teldavik.teldavik.page.spitslot.SpitslotPage;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.BitmapUtil;
import com.teldavik.teldavik.utils.DownLoadManager;
import com.teldavik.teldavik.utils.EmojiUtil;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MD5;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.utils.YToast;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds all screen state. The two inner adapters read its fields (post, replyDatas, pictureList,
 * loadState) directly, so when one of those fields is reassigned, the adapters pick up the new
 * value on their next bind.
 */
public class Y_PostActivity extends BaseActivity{

    /**
     * Intent extra key. When it holds the marker string checked in onCreate, the post is taken
     * from the first element of YApp's temp intent array instead of from DATA_INTENT.
     */
    public static final String FROM_INTENT = "Y_PostActivity_FROM_INTENT";

    /**
     * Intent extra key under which the post is passed as a Parcelable SpitslotPostData.
     */
    public final static String DATA_INTENT = "post_content_and_reply";
    RecyclerView recyclerView;
    PostAdapter adapter;
    private LinearLayout picturesWrapper;
    private LinearLayout emojiWrapper;
    private View dividerLine;
    private ArrayList<String> pictureList;
    private PictureAdapter pictureAdapter;
    private EditText editText;
    private ProgressDialog dialog;
    private ArrayList<String> uploadList;
    /**
     * One of the LOAD_STATE_* values. requestReplys applies a response only while it is LOADING;
     * onScrolled starts no request while it is LOADING or COMPLETE; and the footer row picks its
     * text from it.
     */
    int loadState;
    SpitslotReply reply;
    List<SpitslotReplyData> replyDatas;
    int pageIndex;
    int pageSize;
    LinearLayoutManager layoutManager;
    /**
     * Number of replies appended from the last, short page. When fetchAfterAdd refetches that same
     * page, this many items are cut from the end of replyDatas before the fresh page is added, so
     * they are not listed twice. It is 0 after a full page.
     */
    int lastPostNumber;
    /**
     * Set only after a successful send while the list is COMPLETE; it tells the next reply
     * response to drop the old copy of the last partial page and possibly scroll to the end.
     */
    boolean fetchAfterAdd;
    /**
     * True from an accepted send tap until the upload request finishes, whether it succeeds or
     * fails; the send button ignores taps during that time.
     */
    private boolean uploading;
    private SpitslotPostData post;
    private String replyMessage;
    /**
     * Attachment row views keyed by file URL and kept for the activity's life, so a rebind reuses
     * the same row, together with the download listener that updates it, instead of building a new
     * one.
     */
    private Map<String,FileHolder> fileMap;

    /**
     * Loading states, see loadState. IDLE is the state before the first request; SUCCESS means a
     * full page came back, so more may follow.
     */
    private static final int LOAD_STATE_IDLE = 0;
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_COMPLETE = 2;
    private static final int LOAD_STATE_FAILURE = 3;
    private static final int LOAD_STATE_SUCCESS = 4;
    /**
     * Request codes for onActivityResult. The two picture codes are chosen in
     * onPictureSourceSelected; ADD_COMMENT_TO_REPLY is used when Y_ReplyActivity is opened from a
     * floor label.
     */
    private static final int CHOOSE_PICTURE = 1;
    private static final int TAKE_PICTURE = 0;
    private static final int ADD_COMMENT_TO_REPLY = 1007;
    /**
     * Absolute path the camera is told to write to. It is kept in the saved instance state because
     * the result arrives in onActivityResult, possibly after the activity has been recreated.
     */
    private String tempPath;
    /**
     * Index into replyDatas of the reply whose floor label was tapped; onActivityResult appends
     * the returned comment to that reply's child array.
     */
    private int replyPosition;
    private int screenWidth;
    /**
     * 0 means not yet measured. onPageFinished sets it once, and later page loads keep that first
     * value.
     */
    public int webViewHeight;//webView的高度
    WebView webView;//webView


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shifts the window instead of resizing it, so the focused reply box stays visible above
        // the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_post);
        // On this path the first element of YApp's temp array must be a SpitslotPostData, or the
        // cast fails. On either path post must end up non-null, since almost every method reads
        // it.
        if ("BaiduPushReceiver".equals(getIntent().getStringExtra(FROM_INTENT))){
            post = (SpitslotPostData) (YApp.getInstance().getTempIntent()[0]);
        }else {
            post=(SpitslotPostData) getIntent().getParcelableExtra(DATA_INTENT);
        }
        Log.i("post",post.toString());
        setTitle("详情");
        requestBackButton();
        screenWidth=GeneralUtil.getWidthAndHeight(activity)[0];
        // The single WebView is created before any binding, because the content row loads the post
        // into it and adds it to its image container; onDestroy tears it down.
        webView = new WebView(this);
        initView();
        // Must run before the list's first layout, because PostAdapter.getItemCount and the scroll
        // listener read replyDatas, which is first created here. No request is made at this point;
        // the first page is requested by the scroll listener.
        initRequestParams();
    }

    /**
     * Looks up the bottom reply bar, wires the emoji and picture panel toggles, the emoji grid,
     * the picture strip and the send button, then sets up the post list and the scroll listener
     * that drives paging.
     */
    private void initView() {
        fileMap=new HashMap<>();
        pictureList = new ArrayList<>();
        dialog = new ProgressDialog(this);
        // The user cannot dismiss the sending dialog; only onFinish of the upload request closes
        // it.
        dialog.setCancelable(false);
        dialog.setTitle("正在发送");
        recyclerView = (RecyclerView) contentLayout.findViewById(R.id.activity_post_recyclerview);
        LinearLayout postBottomLayout = (LinearLayout) contentLayout.findViewById(R.id.post_bottom_layout);
        LinearLayout addReplyLayout = (LinearLayout) postBottomLayout.findViewById(R.id.post_add_reply_layout);
        ImageView bottomImage = (ImageView) addReplyLayout.findViewById(R.id.activity_postedit_bottom_image);
        ImageView bottomEmoji = (ImageView) addReplyLayout.findViewById(R.id.activity_postedit_bottom_emoji);
        editText = (EditText) addReplyLayout.findViewById(R.id.add_reply_edittext);
        TextView sendButton = (TextView) addReplyLayout.findViewById(R.id.add_reply_button);
        dividerLine = postBottomLayout.findViewById(R.id.divider_line);
        emojiWrapper = (LinearLayout) postBottomLayout.findViewById(R.id.ll_face_show);
        GridView emojiGrid = (GridView) emojiWrapper.findViewById(R.id.gridview);
        picturesWrapper = (LinearLayout) postBottomLayout.findViewById(R.id.ll_picture_show);
        RecyclerView pictures = (RecyclerView) picturesWrapper.findViewById(R.id.post_picture_recycler);

        // The emoji and picture panels exclude each other: opening one hides the other, shows the
        // divider and hides the keyboard. Closing a panel leaves the divider as it is.
        bottomEmoji.setOnClickListener(v ->{
            if (emojiWrapper.getVisibility() == View.VISIBLE) {
                emojiWrapper.setVisibility(View.GONE);
            } else {
                picturesWrapper.setVisibility(View.GONE);
                dividerLine.setVisibility(View.VISIBLE);
                emojiWrapper.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });

        bottomImage.setOnClickListener(v -> {
            if (picturesWrapper.getVisibility() == View.VISIBLE) {
                picturesWrapper.setVisibility(View.GONE);
            } else {
                emojiWrapper.setVisibility(View.GONE);
                dividerLine.setVisibility(View.VISIBLE);
                picturesWrapper.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });

        // Grid over EmojiUtil.emojiList. For each entry, second is a drawable id and first is the
        // text that stands for the emoji inside a message; a tap passes the position to
        // insertEmoji.
        emojiGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EmojiUtil.emojiList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EmojiViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new EmojiViewHolder();
                    convertView = LayoutInflater.from(Y_PostActivity.this).inflate(R.layout.item_image, parent, false);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_imageview);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (EmojiViewHolder) convertView.getTag();
                }
                viewHolder.imageView.setImageResource(EmojiUtil.emojiList.get(position).second);
                // The listener is set on every bind because a recycled view may have shown another
                // position before.
                viewHolder.imageView.setOnClickListener(v -> insertEmoji(position));

                return convertView;
            }

            class EmojiViewHolder {
                public ImageView imageView;

            }
        });
        pictureAdapter = new PictureAdapter();
        // Horizontal strip of the picked pictures plus an add button; see
        // PictureAdapter.getItemCount for when the button appears.
        pictures.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pictures.setAdapter(pictureAdapter);

        addReplyLayout.setVisibility(View.VISIBLE);
        // Only a logged-in user with non-empty text can send, so pictures alone are not enough. A
        // logged-out user is sent to LoginActivity and nothing is queued. The text is copied into
        // replyMessage here because sendPost reads it later, after its background step.
        sendButton.setOnClickListener((View v) ->{
            boolean uploading2 = uploading;
            if (!uploading2) {
                if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                    replyMessage = editText.getText().toString();
                    if (TextUtils.isEmpty(replyMessage)) {
                        Toast.makeText(Y_PostActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set before sendPost so that a second tap during the background re-save is
                    // ignored; onFinish of the request clears it.
                    uploading = true;
                    editText.clearFocus();
                    sendPost();
                    emojiWrapper.setVisibility(View.GONE);
                    picturesWrapper.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(Y_PostActivity.this, LoginActivity.class));
                }

                // The keyboard is hidden after every accepted tap, logged in or not; the
                // empty-message case returns earlier and leaves the keyboard up.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (Y_PostActivity.this.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(Y_PostActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostAdapter();
        recyclerView.setAdapter(adapter);
        // Paging trigger: when the footer row (position replyDatas.size() + 1) is the last visible
        // item, the next page is requested. RecyclerView also calls onScrolled after a layout
        // pass, which is how the first page gets loaded: with an empty list the footer sits at
        // position 1.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (loadState != LOAD_STATE_LOADING && loadState != LOAD_STATE_COMPLETE) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition == replyDatas.size() + 1){
                        requestReplys();
                        // Setting LOADING just after starting the request is enough, because the
                        // response callback runs later on the main thread. It also stops further
                        // scroll events from starting duplicate requests.
                        loadState = LOAD_STATE_LOADING;
                    }
                }
            }
        });
    }

    /**
     * Handles three request codes, and only for RESULT_OK. A camera shot adds tempPath, a gallery
     * pick adds its resolved file path, and a reply comment is appended locally to the reply it
     * answers, so it shows without a refetch.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // tempPath was set in onPictureSourceSelected before the camera started, and
                    // the camera wrote the image there, so nothing from the returned intent is
                    // needed.
                    pictureList.add(tempPath);
                    pictureAdapter.notifyDataSetChanged();
                    break;
                case CHOOSE_PICTURE:
                    String picturePath;
                    // BitmapUtil has two path resolvers, and the device maker decides which one is
                    // used. An empty result means the content URI could not be turned into a file
                    // path, and the picture is not added.
                    if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                        picturePath = BitmapUtil.getRealPathFromURI(this, data.getData());
                    } else {
                        picturePath = BitmapUtil.getPath(this, data.getData());
                    }
                    if (TextUtils.isEmpty(picturePath)) {
                        YToast.showShort(this, "处理图片失败，请使用拍照上传");
                        return;
                    }
                    pictureList.add(picturePath);
                    pictureAdapter.notifyDataSetChanged();
                    break;
                case ADD_COMMENT_TO_REPLY:
                    // The child is built locally from the current user and the message returned by
                    // Y_ReplyActivity, and is stamped with the device clock in yy-MM-dd HH:mm:ss
                    // form.
                    SpitslotReplyData child = new SpitslotReplyData();
                    child.user_id = YApp.getCurrentUserId();
                    child.nick_name = YApp.getCurrentUser().data.nick_name;
                    child.message = data.getStringExtra("com.teldavik.teldavik.activity.Y_ReplyActivity.REPLY_MESSAGE");
                    SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                    child.create_time = format.format(new Date(System.currentTimeMillis()));
                    // If the remembered index is no longer inside replyDatas, the comment is
                    // dropped without touching the list.
                    if (replyPosition >= replyDatas.size()) {
                        break;
                    }
                    // Arrays have a fixed size, so the children are copied into an array one slot
                    // longer with the new child last. For example, 2 existing children give a
                    // length-3 array with the new one at index 2.
                    SpitslotReplyData[] children = new SpitslotReplyData[replyDatas.get(replyPosition).child.length + 1];
                    for (int i = 0; i < replyDatas.get(replyPosition).child.length; i++) {
                        children[i] = replyDatas.get(replyPosition).child[i];
                    }
                    children[replyDatas.get(replyPosition).child.length] = child;
                    replyDatas.get(replyPosition).child = children;
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Two-step send. doInBackground re-saves every picked picture through
     * BitmapUtil.reSaveSampleFile into uploadList, off the main thread. Then onPostExecute, back
     * on the main thread, builds the multipart request and posts it with replyMessage.
     */
    private void sendPost() {
        dialog.show();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // uploadList is reused between sends and cleared first, so files from a previous
                // send are not uploaded again.
                if (uploadList == null) {
                    uploadList = new ArrayList<>();
                } else {
                    uploadList.clear();
                }
                for (String s : pictureList) {
                    uploadList.add(BitmapUtil.reSaveSampleFile(s));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                RequestParams params = GeneralUtil.generateRequestParams(Y_PostActivity.this);
                // The reply targets post.id, or post.feedback_id when the caller set FROM_MINE;
                // the second put replaces the first under the same key. requestReplys and the
                // floor click follow the same rule.
                params.put("feedbackId", post.id);
                if (getIntent().getBooleanExtra("FROM_MINE",false)){
                    params.put("feedbackId", post.feedback_id);
                }
                params.put("message", replyMessage);
                try {
                    // Files are sent as userfile0, userfile1 and so on, in picture order. A
                    // FileNotFoundException ends the loop; files already added stay in the
                    // request, and the request is still posted.
                    for (int i = 0; i < uploadList.size(); i++) {
                        params.put("userfile" + i, new File(uploadList.get(i)));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                AsyncHttpClientHelper.createInstance().post(ApiConstants.SPITSLOT_COMMENT_ADD_URL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        uploading = false;
                        dialog.dismiss();
                    }

                    // 当请求成功时调用
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Toast.makeText(Y_PostActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        // While more pages remain, the new reply arrives through normal paging.
                        // Once the list is COMPLETE nothing else would load it, so the last
                        // partial page is fetched again with fetchAfterAdd set; requestReplys
                        // shows how the old copy of that page is dropped.
                        if (loadState == LOAD_STATE_COMPLETE) {
                            loadState = LOAD_STATE_LOADING;
                            fetchAfterAdd = true;
                            requestReplys();
                        }
                        editText.setText("");
                        // Only on success are the text and the picked pictures cleared and the
                        // re-saved copies deleted; after a failure the text and pictures stay, so
                        // the user can send again.
                        pictureList.clear();
                        pictureAdapter.notifyDataSetChanged();
                        if (uploadList.size() != 0) {
                            for (String s : uploadList) {
                                BitmapUtil.deleteFile(s);
                            }
                        }
                    }

                    // 当请求不OK的时候调用.
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(Y_PostActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.execute();
    }

    /**
     * Appends the emoji's text code to the end of the edit text (not at the cursor), with an
     * ImageSpan over the whole code so the box shows the picture. The message sent is still the
     * plain code text, which EmojiUtil.parseEmoji turns back into an image when replies are shown.
     */
    final void insertEmoji(int i) {
        Drawable drawable = ContextCompat.getDrawable(this, EmojiUtil.emojiList.get(i).second);
        // A drawable's bounds start empty, so without this the span would draw the emoji at zero
        // size.
        if (drawable != null) {
            drawable.setBounds(0, 0, // 这里设置图片的大小
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        SpannableString spannableString = new SpannableString(
                EmojiUtil.emojiList.get(i).first);
        spannableString.setSpan(imageSpan, 0,
                EmojiUtil.emojiList.get(i).first.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        editText.append(spannableString);
    }

    /**
     * Restores the camera target path and the picked-picture list saved in onSaveInstanceState.
     * PictureAdapter reads the pictureList field on each bind, so swapping in the restored list
     * and notifying is enough.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        tempPath = savedInstanceState.getString("TEMP_IMAGE_PATH");
        pictureList = savedInstanceState.getStringArrayList("SAVED_PICTURE_LIST");
        if (pictureList != null && pictureList.size() != 0) {
            pictureAdapter.notifyDataSetChanged();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("TEMP_IMAGE_PATH", tempPath);
        outState.putStringArrayList("SAVED_PICTURE_LIST", pictureList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the soft keyboard for the focused view with HIDE_NOT_ALWAYS. When nothing has focus
     * there is no window token to pass, and it does nothing.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (Y_PostActivity.this.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(Y_PostActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showPicturePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择照片");
        builder.setNegativeButton("取消", null);
        // Item order matters: index 0 (camera) and 1 (gallery) are the two cases handled in
        // onPictureSourceSelected.
        builder.setItems(new String[]{"拍照", "本地图库"}, this::onPictureSourceSelected);
        builder.create().show();
    }

    /**
     * Camera: needs mounted external storage, builds a teldavik-<millis>.jpg path in the public
     * Pictures folder, creates that folder if it is missing, and passes the camera a file Uri
     * through EXTRA_OUTPUT so the photo lands at tempPath. Gallery: starts an image pick on
     * external media. Both results return in onActivityResult.
     */
    final void onPictureSourceSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    YToast.showShort(Y_PostActivity.this, "SD卡不可用，无法拍照上传图片");
                } else {
                    tempPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                            + File.separator + "teldavik-" + System.currentTimeMillis() + ".jpg";

                    File mainFile = new File(tempPath);
                    // Folder creation is tried only when the folder is missing. If it fails, the
                    // camera is not started, since it would have nowhere to write.
                    if (!mainFile.getParentFile().exists() &&
                            !mainFile.getParentFile().mkdirs()) {
                        YToast.showShort(Y_PostActivity.this, "处理图片失败，无法创建文件夹");
                        return;
                    }

                    Uri uri = Uri.fromFile(mainFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PICTURE);
                }
                break;
            case 1:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
                break;
        }
    }

    /**
     * Posts a page request for the current post and applies the answer only while loadState is
     * LOADING. Status 0 appends the page and moves pageIndex. Statuses 1, 41 and 49 mark the list
     * COMPLETE and add nothing. Other statuses, unparsable bodies and HTTP failures set FAILURE,
     * which turns the footer into a retry button. Every path ends in a notify, so the footer
     * redraws.
     */
    private void requestReplys() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("feedbackId", post.id);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        if (getIntent().getBooleanExtra("FROM_MINE",false)){
            params.put("feedbackId", post.feedback_id);
        }
        AsyncHttpClientHelper.createInstance().post(ApiConstants.SPITSLOT_COMMENT_GET_URL, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    reply = new Gson().fromJson(new String(bytes), SpitslotReply.class);
                }catch (Exception e){
                    e.printStackTrace();
                    loadState = LOAD_STATE_FAILURE;
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (loadState == LOAD_STATE_LOADING) {
                    if (reply.status == 0) {
                        // pageIndex points to the next page to fetch. Trace with pageSize 20 and
                        // 45 replies: pages 1 and 2 are full (SUCCESS, pageIndex ends at 3). Page
                        // 3 returns 5, so the state becomes COMPLETE, lastPostNumber becomes 5 and
                        // pageIndex steps back to 3, so a later refetch asks for that same page
                        // again.
                        pageIndex++;
                        int length = reply.data.length;
                        // After a send, the refetched page replaces the short page appended
                        // earlier. In the trace above with one new reply, 45 - 5 = 40 items are
                        // kept and the 6 returned are added, giving 46.
                        if (fetchAfterAdd) {
                            fetchAfterAdd = false;
                            // Scrolls to the end only if the user was already at the bottom, with
                            // the last reply or the footer visible; the 300 ms delay gives the
                            // list time to lay out the added rows.
                            if (layoutManager.findLastVisibleItemPosition() >= replyDatas.size()) {
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToBottom();
                                    }
                                }, 300);
                            }
                            // subList returns a view backed by the old list, and replyDatas now
                            // refers to that view; the addAll below writes through it into the
                            // same backing list.
                            replyDatas = replyDatas.subList(0, replyDatas.size() - lastPostNumber);
                        }
                        // A page shorter than pageSize, including an empty one, ends the list. A
                        // full page may also be the last; then the next request returns 0 items
                        // and ends the list with lastPostNumber 0.
                        if (length < pageSize) {
                            //完成状态
                            loadState = LOAD_STATE_COMPLETE;
                            lastPostNumber = length;
                            pageIndex--;
                        } else {
                            //成功状态
                            loadState = LOAD_STATE_SUCCESS;
                            lastPostNumber = 0;
                        }
                        replyDatas.addAll(Arrays.asList(reply.data));
                    } else if (reply.status == 1 || reply.status == 41 || reply.status == 49){
                        loadState = LOAD_STATE_COMPLETE;
                    } else {
                        loadState = LOAD_STATE_FAILURE;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadState = LOAD_STATE_FAILURE;
                adapter.notifyDataSetChanged();
                Toast.makeText(Y_PostActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            // Smooth-scrolls toward the end of the list; it is called from the delayed runnable
            // above.
            final void scrollToBottom() {
                recyclerView.smoothScrollToPosition(adapter.getItemCount());
            }
        });
    }

    /**
     * Resets paging to its start: page 1, 20 replies per page, an empty list, and IDLE so that the
     * scroll listener may send a request.
     */
    private void initRequestParams() {
        pageIndex = 1;
        pageSize = 20;
        replyDatas = new LinkedList<>();
        loadState = LOAD_STATE_IDLE;
    }

    /**
     * Builds the text of a nested comment: font tags color the nick name and the message, and the
     * tagged string goes through EmojiUtil.parseEmoji. Returns null when hasParent is false; the
     * adapter calls it only with true.
     */
    private CharSequence parseToReply(SpitslotReplyData reply, boolean hasParent) {
        if (hasParent) {
            String string = "<font color='#34cfc9'>" + reply.nick_name + ": </font><font color='#0d0d0d'>"
                    + reply.message + "</font>";
            return EmojiUtil.parseEmoji(this, string);
        }
        return null;
    }

    /**
     * One attachment row (icon, name, progress bar) inflated from item_post_reply_file; instances
     * are cached in fileMap by file URL.
     */
    private class FileHolder {
        public View rowView;
        public ImageView iconView;
        public TextView nameText;
        public ProgressBar progressBar;

        public FileHolder() {
            rowView = View.inflate(Y_PostActivity.this, R.layout.item_post_reply_file, null);
            iconView = ButterKnife.findById(rowView, R.id.post_reply_file_image);
            nameText = ButterKnife.findById(rowView, R.id.post_reply_file_text);
            progressBar = ButterKnife.findById(rowView, R.id.post_reply_file_progress);

        }
    }

    /**
     * Adapter over post and replyDatas. Position 0 is the post body, positions 1..n are replies at
     * index position - 1, and position n + 1 is the footer, so getItemCount is n + 2. For example,
     * 3 replies give 5 rows with the footer at 4. The view type ids 0, 1 and 3 appear as literals
     * in both switch statements.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int typeContent;
        private final int typeReply;
        private final int typeFooter;

        private PostAdapter() {
            typeContent = 0;
            typeReply = 1;
            typeFooter = 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            switch (viewType) {
                case 0:
                    View contentView = View.inflate(Y_PostActivity.this, R.layout.item_spitslot_post_content, null);
                    holder = new ContentViewHolder(contentView);
                    break;
                case 1:
                    View replyView = View.inflate(Y_PostActivity.this, R.layout.item_spitslot_post_reply, null);
                    holder = new ReplyViewHolder(replyView);
                    break;
                // Type 3 falls through into default, which only breaks, so it still returns the
                // footer holder.
                case 3:
                    View footerView = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                    holder = new FooterViewHolder(footerView);
                default:
                    break;
            }
            return holder;
        }


        // 当条目出现在屏幕上的显示赋值绑定数据
        // 由于ViewHolder已经在createViewHolder,经过提前创建并放置到list集合当中进行复用
        @TargetApi(23)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                // The content row always binds from post. Title and content are hidden when empty.
                // The content also goes through SpitslotPage.setSpanForWeb, and a non-empty result
                // is loaded as a URL in the WebView.
                case 0:
                    ContentViewHolder contentHolder = (ContentViewHolder) holder;
                    contentHolder.nameText.setText(post.nick_name);
                    contentHolder.timeText.setText(post.create_time);
                    String content = "";//内容
                    if (GeneralUtil.isEmpty(post.title)) {
                        contentHolder.titleText.setVisibility(View.GONE);
                    } else {
                        contentHolder.titleText.setText(EmojiUtil.parseEmoji(Y_PostActivity.this, post.title));
                        SpitslotPage.setSpan(contentHolder.titleText, Y_PostActivity.this);
                    }
                    if (GeneralUtil.isEmpty(post.content)) {
                        contentHolder.contentText.setVisibility(View.GONE);
                    } else {
                        contentHolder.contentText.setText(EmojiUtil.parseEmoji(Y_PostActivity.this, post.content));
                        content = SpitslotPage.setSpanForWeb(contentHolder.contentText, Y_PostActivity.this);
                    }

                    // The WebView is set up and loaded only while it is not already the first
                    // child of this holder's image container, so rebinding a row that already
                    // shows it does not reload the page.
                    if (!TextUtils.isEmpty(content) && !(contentHolder.imageContainer.getChildAt(0) instanceof WebView)) {
                        GeneralUtil.configureWebView(webView);
                        GeneralUtil.registJSHandlers(activity, webView);
                        webView.setWebViewClient(new WebViewClient() {//配置webViewClient
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                // Link taps are handed to GeneralUtil.getaUrl; its return value
                                // decides whether the WebView loads the URL itself.
                                return GeneralUtil.getaUrl(activity, url);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);

                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                // The height is fixed on the first finished load only. A content
                                // height under 500 is replaced by YApp's display height minus
                                // 46dp; for example, a display height of 1920 at density 3 gives
                                // 1920 - 138 = 1782.
                                if (webViewHeight == 0) {
                                    //网页载入完成后，获取webView的高度
                                    webViewHeight = webView.getContentHeight();
                                    Log.i("webViewHeight", webViewHeight + "");
                                    if (webViewHeight < 500) {
                                        webViewHeight = YApp.disPlayH - GeneralUtil.dip2px(Y_PostActivity.this, 46);
                                    }
                                    Log.i("webViewHeight1", webViewHeight + "");
                                    //设置webView的height
                                    LinearLayout.LayoutParams webLayoutParams = new LinearLayout
                                            .LayoutParams
                                            (LinearLayout.LayoutParams.MATCH_PARENT, webViewHeight);
                                    webLayoutParams.bottomMargin = GeneralUtil.dip2px(Y_PostActivity.this, 5f);
                                    webView.setLayoutParams(webLayoutParams);
                                    // A view can have only one parent, so the WebView is added at
                                    // index 0, above the post pictures, only while it is not
                                    // attached yet.
                                    if (webView.getParent() == null){
                                        contentHolder.imageContainer.addView(webView,0);
                                    }
                                }

                            }

                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                // Any certificate error cancels the load instead of proceeding.
                                handler.cancel();
                            }
                        });
                        webView.setWebChromeClient(new WebChromeClient());
                        webView.setOnTouchListener(this::disallowInterceptTouch);
                        webView.loadUrl(content);
                    }
                    LivingVideoActivity.setIden(contentHolder.vipImage, post.iden, post.label);
                    break;
                case 1:
                    // Replies start at adapter position 1, so position 1 shows replyDatas[0].
                    int index = position - 1;
                    final ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
                    replyHolder.nameText.setText(replyDatas.get(index).nick_name);
                    replyHolder.timeText.setText(replyDatas.get(index).create_time);
                    replyHolder.contentText.setText(EmojiUtil.parseEmoji(Y_PostActivity.this, replyDatas.get(index).message));
                    SpitslotPage.setSpan(replyHolder.contentText, Y_PostActivity.this);
                    // Holders are recycled, so the nested comments and pictures of the previously
                    // bound reply are removed before this reply is built.
                    replyHolder.replyWrapper.removeAllViews();
                    replyHolder.pictureWrapper.removeAllViews();
                    LivingVideoActivity.setIden(replyHolder.vipImage, replyDatas.get(index).iden,
                            replyDatas.get(index).label);
                    if (replyDatas.get(index).image == null || replyDatas.get(index).image.length == 0) {
                        replyHolder.pictureWrapper.setVisibility(View.GONE);
                    } else {
                        replyHolder.pictureWrapper.setVisibility(View.VISIBLE);
                        for (int i = 0; i < replyDatas.get(index).image.length; i++) {
                            final int j = i;
                            // Each picture URL gets a resize query that asks for half the screen
                            // width, e.g. 540 on a 1080-pixel-wide screen; the rest of the query
                            // is passed on unchanged.
                            String imageUrl = replyDatas.get(index).image[i] + "?imageView2/2/" +
                                    "w/" + screenWidth / 2 + "/h/3079";
                            final ImageView imageView = new ImageView(Y_PostActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout
                                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.bottomMargin = GeneralUtil.dip2px(Y_PostActivity.this, 5f);
                            imageView.setLayoutParams(params);
                            final int position2 = index;
                            // Opens the picture viewer at this picture's index with the reply's
                            // full URL list; j and position2 are copied into finals so the lambda
                            // keeps this row's values.
                            imageView.setOnClickListener((v) ->{
                                Intent intent = new Intent(Y_PostActivity.this, Y_SpitslotPicturesActivity.class);
                                intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_CURRENT", j);
                                intent.putExtra("Y_SpitslotPicturesActivity_COUNT", replyDatas.get(position2).image.length);
                                intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_URL", replyDatas.get(position2).image);
                                startActivity(intent);
                            });

                            replyHolder.pictureWrapper.addView(imageView);
                            Glide.with(Y_PostActivity.this)
                                    .load(imageUrl)
                                    .asBitmap()
                                    .placeholder(R.drawable.spitslot_page_default_spaceholder)
                                    .into(new BitmapImageViewTarget(imageView) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                            //根据图片宽高比调整图片高度，使图片完全显示
                                            layoutParams.height = (int) ((imageView.getWidth() * 1.0 / resource.getWidth()) * resource.getHeight());
                                            imageView.setLayoutParams(layoutParams);
                                            super.setResource(resource);
                                        }
                                    });
                        }
                    }
                    //文件
                    replyHolder.fileWrapper.removeAllViews();
                    replyHolder.fileWrapper.setVisibility(View.GONE);
                    for (int j = 0; j < replyDatas.get(index).file.length; j++) {
                        // The cached row for this URL may still sit in another holder's wrapper,
                        // and a view can have only one parent, so it is detached before being
                        // added here.
                        FileHolder fileHolder = Y_PostActivity.this.fileMap.get(replyDatas.get(index).file[j].fileUrl);
                        if (fileHolder == null) {
                            fileHolder = new FileHolder();
                            Y_PostActivity.this.fileMap.put(replyDatas.get(index).file[j].fileUrl, fileHolder);
                        } else if (fileHolder.rowView.getParent() != null) {
                            ((ViewGroup) fileHolder.rowView.getParent()).removeView(fileHolder.rowView);
                        }

                        fileHolder.nameText.setText(replyDatas.get(index).file[j].name);
                        //下载相关数据
                        fileHolder.progressBar.setMax(100);
                        // The MD5 of the file URL is the key of the download record in
                        // EbookDbUtil; openFile builds the PDF file name from the same digest.
                        String bookId = MD5.digest(replyDatas.get(index).file[j].fileUrl);
                        Ebook_Download_Info downloadInfo = EbookDbUtil.getInstance(activity).queryByBookId(bookId);
                       /* 如果本地投有下载则显示其他类型文件*/
                        if (downloadInfo == null) {
                            fileHolder.iconView.setImageResource(R.drawable.post_file_other);
                            fileHolder.progressBar.setProgress(0);
                            downloadInfo = new Ebook_Download_Info();
                            downloadInfo.setBookName(replyDatas.get(index).file[j].name);
                            downloadInfo.setDownloadUrl(replyDatas.get(index).file[j].fileUrl);
                            downloadInfo.setState(DownLoadManager.DownLoadState.NeverStart.toString());

                            /*已下载，显示PDF文件*/
                        } else if (downloadInfo.getState().equals(DownLoadManager.DownLoadState.Finish.toString())) {
                            fileHolder.iconView.setImageResource(R.drawable.post_file_pdf);
                            fileHolder.progressBar.setVisibility(View.GONE);
                        /*正在下载或未下载，显示其他类型文件*/
                        } else {
                            fileHolder.progressBar.setVisibility(View.VISIBLE);
                            fileHolder.iconView.setImageResource(R.drawable.post_file_other);
                            if (downloadInfo.getProgress() != null && downloadInfo.getFileLength() != null) {
                                // Progress in percent: 300 of 1200 gives 300 * 100 / 1200 = 25.
                                // Multiplying first keeps integer division from rounding small
                                // fractions down to 0.
                                int progess = (int) (((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength()));
                                fileHolder.progressBar.setProgress(progess);
                            }
                        }
                        final FileHolder finalFileHolder = fileHolder;
                        final Ebook_Download_Info finalDownloadInfo = downloadInfo;
                        // The listener is replaced on every bind and updates the cached row, so a
                        // running download keeps moving the bar of the row on screen. Only
                        // success, failure and progress react; the other callbacks do nothing.
                        downloadInfo.setDownloadListener(new DownLoadBack() {
                            @Override
                            public void onMWait(Ebook_Download_Info ebook_download_info) {


                            }

                            @Override
                            public void onMStart() {

                            }

                            @Override
                            public void onMSuccess() {

                                finalFileHolder.progressBar.setVisibility(View.GONE);
                                finalFileHolder.iconView.setImageResource(R.drawable.post_file_pdf);

                            }

                            @Override
                            public void onMFailure() {

                                ToastUtils.showToast("下载失败");

                            }

                            @Override
                            public void onMCanceled() {


                            }

                            @Override
                            public void onMProcess(long progress, long maxLength, Ebook_Download_Info info) {

                                int progess = (int) (((info.getProgress() * 100) / info.getFileLength()));
                                finalFileHolder.progressBar.setProgress((progess));

                            }

                        });

                        fileHolder.rowView.setOnClickListener((v) -> openFile(finalDownloadInfo, v));

                        replyHolder.fileWrapper.addView(fileHolder.rowView);
                        replyHolder.fileWrapper.setVisibility(View.VISIBLE);
                    }
                    // Each nested comment adds three views to replyWrapper: a 1dp divider, the
                    // name-and-message line with tappable web links, and its time.
                    for (SpitslotReplyData child : replyDatas.get(index).child) {
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                GeneralUtil.dip2px(Y_PostActivity.this, 1f));
                        View divider = new View(Y_PostActivity.this);
                        divider.setBackgroundColor(ContextCompat.getColor(Y_PostActivity.this, R.color.spitlost_post_divider));
                        divider.setLayoutParams(dividerParams);
                        replyHolder.replyWrapper.addView(divider);

                        TextView textView = new TextView(Y_PostActivity.this);
                        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textLayoutParams.topMargin = GeneralUtil.dip2px(Y_PostActivity.this, 10f);
                        textLayoutParams.bottomMargin = GeneralUtil.dip2px(Y_PostActivity.this, 10f);
                        textLayoutParams.rightMargin = GeneralUtil.dip2px(Y_PostActivity.this, 15f);
                        textView.setLayoutParams(textLayoutParams);
                        textView.setText(parseToReply(child, true));
                        textView.setAutoLinkMask(Linkify.WEB_URLS);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        replyHolder.replyWrapper.addView(textView);

                        TextView timeText = new TextView(Y_PostActivity.this);
                        LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        timeLayoutParams.bottomMargin = GeneralUtil.dip2px(Y_PostActivity.this, 10f);
                        timeText.setLayoutParams(timeLayoutParams);
                        timeText.setText(child.create_time);
                        timeText.setTextColor(ContextCompat.getColor(Y_PostActivity.this, R.color.spitslot_post_reply_color));
                        textView.setLayoutParams(textLayoutParams);
                        replyHolder.replyWrapper.addView(timeText);


                    }

                    Glide.with(YApp.getContext()).load(replyDatas.get(index).avatar).into(replyHolder.avatarImage);
                    // The floor number shown is the adapter position, so the first reply is floor
                    // 1.
                    replyHolder.floorText.setText(getString(R.string.post_floor, position));
                    // Tapping the floor opens Y_ReplyActivity to comment on this reply, passing
                    // the post id (feedback_id when FROM_MINE) and the reply as JSON.
                    // replyPosition records which reply the ADD_COMMENT_TO_REPLY result belongs
                    // to. Logged-out users go to LoginActivity instead.
                    replyHolder.floorText.setOnClickListener((v) ->{
                        if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                            replyPosition = index;
                            Intent intent = new Intent(Y_PostActivity.this, Y_ReplyActivity.class);
                            intent.putExtra("com.teldavik.teldavik.activity.Y_ReplyActivity.POST_ID", getIntent().getBooleanExtra("FROM_MINE", false) ? post.feedback_id : post.id);
                            intent.putExtra("com.teldavik.teldavik.activity.Y_ReplyActivity.POST_JSON", new Gson().toJson(replyDatas.get(replyPosition)));
                            startActivityForResult(intent, ADD_COMMENT_TO_REPLY);
                        } else {
                            Intent intent = new Intent(Y_PostActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    // IDLE, LOADING and SUCCESS all show the spinner, since in each case a request
                    // is running or starts once the footer is seen. Only FAILURE makes the footer
                    // clickable for a retry.
                    switch (loadState) {
                        case LOAD_STATE_IDLE:
                        case LOAD_STATE_LOADING:
                        case LOAD_STATE_SUCCESS:
                            footerViewHolder.loadingProgress.setVisibility(View.VISIBLE);
                            footerViewHolder.loadingText.setVisibility(View.VISIBLE);
                            footerViewHolder.loadingText.setText("正在加载...");
                            footerViewHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_COMPLETE:
                            footerViewHolder.loadingProgress.setVisibility(View.GONE);
                            footerViewHolder.loadingText.setText("没有更多评论了");
                            footerViewHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_FAILURE:
                            footerViewHolder.loadingProgress.setVisibility(View.GONE);
                            footerViewHolder.loadingText.setText("加载失败,点击重新加载");
                            footerViewHolder.itemView.setClickable(true);
                            footerViewHolder.itemView.setOnClickListener((v) -> retryLoad(footerViewHolder, v));
                            break;
                    }
                    break;
            }
        }

        /**
         * Requests again and shows the spinner at once. A failed attempt never moves pageIndex, so
         * the retry asks for the same page that failed.
         */
        private void retryLoad(FooterViewHolder footerViewHolder, View v) {
            requestReplys();
            loadState = LOAD_STATE_LOADING;
            notifyDataSetChanged();
            footerViewHolder.itemView.setClickable(false);
        }

        // webView与 RecyclerView 滑动冲突解决
        boolean disallowInterceptTouch(View v, MotionEvent event) {
            ((WebView) v).requestDisallowInterceptTouchEvent(true);
            // Asking the parents not to intercept keeps the RecyclerView from taking the WebView's
            // scroll gestures; returning false lets the WebView still handle the event itself.
            return false;
        }

        @Override
        public int getItemCount() {
            return replyDatas.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 and the last position are fixed; every position in between is a reply.
            if (position == 0) {
                return typeContent;
            } else if (position == replyDatas.size() + 1) {
                return typeFooter;
            } else {
                return typeReply;
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            ProgressBar loadingProgress;
            TextView loadingText;

            public FooterViewHolder(View itemView) {
                super(itemView);
                itemView.setBackgroundColor(ContextCompat.getColor(Y_PostActivity.this, R.color.whitesmoke));
                loadingProgress = (ProgressBar) itemView.findViewById(R.id.refresh_load_footer_progress);
                loadingText = (TextView) itemView.findViewById(R.id.refresh_load_footer_text);
            }
        }

        /**
         * Holder for the post body. The avatar and the post pictures are loaded once, here at
         * creation, and are not touched again on bind; the WebView is later inserted in front of
         * these pictures at index 0.
         */
        class ContentViewHolder extends RecyclerView.ViewHolder {

            private ImageView avatarImage;
            private TextView nameText;
            private TextView timeText;
            private TextView contentText;
            private LinearLayout imageContainer;
            private TextView titleText;
            private ImageView vipImage;

            public ContentViewHolder(View itemView) {
                super(itemView);
                avatarImage = (ImageView) itemView.findViewById(R.id.item_spitslot_post_content_image);
                vipImage = (ImageView) itemView.findViewById(R.id.item_spitslot_post_vip);
                nameText = (TextView) itemView.findViewById(R.id.item_spitslot_post_content_name);
                timeText = (TextView) itemView.findViewById(R.id.item_spitslot_post_content_time);
                titleText = (TextView) itemView.findViewById(R.id.item_spitslot_post_content_title);
                contentText = (TextView) itemView.findViewById(R.id.item_spitslot_post_content_content);
                imageContainer = (LinearLayout) itemView.findViewById(R.id.item_spitslot_post_image_container);

                if (post.avatar != null) {
                    Glide.with(YApp.getContext()).load(post.avatar).into(avatarImage);
                }
                if (post.image != null && post.image.length != 0) {
                    for (int i = 0; i < post.image.length; i++) {
                        final int j = i;
                        String imageUrl = post.image[i];
                        ImageView imageView = new ImageView(Y_PostActivity.this);
                        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout
                                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageLayoutParams.bottomMargin = GeneralUtil.dip2px(Y_PostActivity.this, 5f);
                        imageView.setLayoutParams(imageLayoutParams);
                        imageContainer.addView(imageView);
                        imageView.setOnClickListener((v) ->openImage(j, v));
                        String pictureUrl = imageUrl + "?imageView2/2/" + "w/" + screenWidth / 2 + "/h/3079";
                        Glide.with(YApp.getContext())
                                .load(pictureUrl)
                                .asBitmap()
                                .placeholder(R.drawable.spitslot_page_default_spaceholder)
                                .into(new BitmapImageViewTarget(imageView) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                        // 按屏幕宽度减去边距和图片宽高比计算高度
                                        layoutParams.height = (int) ((screenWidth - GeneralUtil.dip2px(Y_PostActivity.this, 14f)) * 1.0 / resource.getWidth() * resource.getHeight());
                                        imageView.setLayoutParams(layoutParams);
                                        // Starts fully transparent and fades in over 800 ms once
                                        // the bitmap is set.
                                        imageView.setAlpha(0f);
                                        imageView.animate().alpha(1f).setDuration(800);//设置时间
                                        super.setResource(resource);
                                    }
                                });
                    }
                }


            }

            /**
             * Opens the picture viewer at index j with all of the post's picture URLs.
             */
            private void openImage(int j, View v) {
                Intent intent = new Intent(Y_PostActivity.this, Y_SpitslotPicturesActivity.class);
                intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_CURRENT", j);
                intent.putExtra("Y_SpitslotPicturesActivity_COUNT", post.image.length);
                intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_URL", post.image);
                startActivity(intent);
            }
        }

        /**
         * Acts on the record's state string. Finish opens the local PDF at EBOOK_PATH/<MD5 of
         * URL>.pdf; NeverStart or Pause hands the record to the download service's manager; Start
         * only reports that it is downloading; any other state reports waiting.
         */
        private void openFile(Ebook_Download_Info downloadInfo, View view) {
        /*如果已下载，跳转到PDF页面*/
            if (downloadInfo.getState().equals(DownLoadManager.DownLoadState.Finish.toString())) {
                String bookId = MD5.digest(downloadInfo.getDownloadUrl());
                String fileName = bookId + ".pdf";
                String filePath = YApp.EBOOK_PATH + File.separator + fileName;
                PDFLollipopActivity.intentToPDF(activity, downloadInfo.getBookName(), filePath);
            } else if (downloadInfo.getState().equals(DownLoadManager.DownLoadState.NeverStart.toString()) || downloadInfo.getState().equals(DownLoadManager.DownLoadState.Pause.toString())) {
                DownloadService.getDownloadManager().startDownLoadTask(downloadInfo);
                ToastUtils.showToast("开始下载");
            } else if (downloadInfo.getState().equals(DownLoadManager.DownLoadState.Start.toString())) {
                ToastUtils.showToast("正在下载中");
            } else {
                ToastUtils.showToast("等待中");
            }

        }

        class ReplyViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatarImage;
            private TextView nameText;
            private TextView timeText;
            private TextView contentText;
            private LinearLayout pictureWrapper;
            private LinearLayout replyWrapper;
            private TextView floorText;
            private LinearLayout fileWrapper;
            private ImageView vipImage;

            public ReplyViewHolder(View itemView) {
                super(itemView);
                avatarImage = (ImageView) itemView.findViewById(R.id.item_spitslot_post_reply_image);
                vipImage = (ImageView) itemView.findViewById(R.id.item_spitslot_post_reply_image_vip);
                nameText = (TextView) itemView.findViewById(R.id.item_spitslot_post_reply_name);
                timeText = (TextView) itemView.findViewById(R.id.item_spitslot_post_reply_time);
                // floorText is the tappable floor label that bind wires to Y_ReplyActivity.
                floorText = (TextView) itemView.findViewById(R.id.item_spitslot_post_reply_rimage);
                contentText = (TextView) itemView.findViewById(R.id.item_spitslot_post_reply_content);
                pictureWrapper = (LinearLayout) itemView.findViewById(R.id.item_replay_pictures_wrapper);
                replyWrapper = (LinearLayout) itemView.findViewById(R.id.item_spitslot_post_reply_reply_layout);
                fileWrapper = (LinearLayout) itemView.findViewById(R.id.item_replay_file_wrapper);
            }

        }

    }

    /**
     * Adapter for the picked-picture strip. It reads pictureList directly, so changing that list
     * and notifying is all that is needed.
     */
    class PictureAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPictureView((PictureViewHolder) holder, position);
        }

        // 当有新内容需要填入到条目当中,也就是有新条目需要出现在屏幕上,会被调用
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public PictureViewHolder createItemView(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(GeneralUtil.dip2px(parent.getContext(), 110),
                    GeneralUtil.dip2px(parent.getContext(), 130)));
            imageView.setPadding(GeneralUtil.dip2px(parent.getContext(), 5),
                    GeneralUtil.dip2px(parent.getContext(), 5),
                    GeneralUtil.dip2px(parent.getContext(), 5),
                    GeneralUtil.dip2px(parent.getContext(), 5));
            return new PictureViewHolder(imageView);
        }

        public void bindPictureView(PictureViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageResource(0);
            // Position pictureList.size() is one past the last picture, and it exists only while
            // fewer than 3 are picked.
            if (position == pictureList.size()) {
                // 最后一个位置显示添加图片的按钮，其余位置显示已选的图片
                ((ImageView) holder.itemView).setImageResource(R.drawable.icon_addpic_unfocused);
                holder.itemView.setOnClickListener((v) -> openPicturePicker(v));
            } else {
                BitmapUtil.setBitmapToView(pictureList.get(position), (ImageView) holder.itemView);
                // The position is captured at bind time; removal calls notifyDataSetChanged, which
                // rebinds every row, so the captured positions stay current.
                holder.itemView.setOnClickListener((v) -> showDeleteDialog(position, v));
            }
        }

        final void openPicturePicker(View v) {
            showPicturePicker();
        }

        private void showDeleteDialog(int position, View view) {
            new AlertDialog.Builder(Y_PostActivity.this)
                    .setTitle("删除图片")
                    .setMessage("确定删除图片？")
                    .setPositiveButton("确定", (dialogInterface, which) -> removePicture(position, dialogInterface, which))
                    .setNegativeButton("取消", null).show();
        }

        final void removePicture(int position, DialogInterface dialogInterface, int which) {
            // Removing shifts later pictures down by one, and the add button reappears if the
            // count drops below 3.
            pictureList.remove(position);
            notifyDataSetChanged();
        }


        // 返回集合当中有多少条目
        @Override
        public int getItemCount() {
            // One extra slot for the add button until 3 pictures are picked. 2 pictures give 3
            // rows with the button at position 2; 3 pictures give 3 rows with no button, so the
            // strip limits the selection to 3.
            return pictureList.size() < 3 ? pictureList.size() + 1 : pictureList.size();
        }


        // 自定义viewholder,简化代码查找控件,同时也会帮助我们提升效率(缓存控件)
        class PictureViewHolder extends RecyclerView.ViewHolder {
            public PictureViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared WebView once the activity is destroyed.
        destroyWebView();
    }

    /**
     * 当你的应用程序被destory的时候或者其他情况下,需要调用如下方法
     */
    public void destroyWebView() {
        // Clears history and cache, destroys the shared WebView and drops the reference; thanks to
        // the null check, a second call does nothing.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }
}
