/*
 * Shows one floor of a thread's comments, with its nested child replies, and lets the user post a
 * reply to that floor. onCreate reads the post id and the floor's JSON from the launching Intent
 * or from restored state, then parses the JSON into replyData, which every later step reads.
 * initViews binds the widgets, initData fills them and builds the emoji grid, and setListeners
 * wires the send button. Sending posts the typed text with ids taken from replyData; on a response
 * status of 0 the activity returns the message under REPLY_MESSAGE and finishes.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotReplyReply;
import com.teldavik.teldavik.model.y_spitslot.reply.SpitslotReplyData;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.EmojiUtil;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

public class Y_ReplyActivity extends BaseActivity {
    /**
     * Used both as Intent extra keys and as saved-state keys, so a fresh start and a recreation
     * read the same names.
     */
    public static final String POST_ID = "com.teldavik.teldavik.activity.Y_ReplyActivity.POST_ID";
    public static final String POST_JSON = "com.teldavik.teldavik.activity.Y_ReplyActivity.POST_JSON";

    /**
     * Result extra key under which the sent text is handed back with RESULT_OK.
     */
    public static final String REPLY_MESSAGE = "com.teldavik.teldavik.activity.Y_ReplyActivity.REPLY_MESSAGE";

    private CircleImageView avatarImage;
    private TextView textName;
    private TextView textFloor;
    private TextView textTime;
    private ImageView emojiImage;
    private GridView emojiGrid;
    private LinearLayout emojiWrapper;
    private TextView textContent;
    private View divider;
    private LinearLayout linearLayout;
    private EditText editText;
    private TextView textCommit;

    /**
     * Captured when send is tapped; the success handler returns this value, not the current edit
     * box contents.
     */
    private String message;

    public String postId;
    public String postJson;

    public SpitslotReplyData replyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);


        // A non-null bundle means recreation, so the values saved by onSaveInstanceState take
        // priority over the original Intent.
        if (savedInstanceState == null) {
            postId = getIntent().getStringExtra(POST_ID);
            postJson = getIntent().getStringExtra(POST_JSON);
        } else {
            postId = savedInstanceState.getString(POST_ID);
            postJson = savedInstanceState.getString(POST_JSON);
        }

        Gson gson = new Gson();

        // Parsed before initViews and initData because both they and the title read replyData.
        replyData = gson.fromJson(postJson, SpitslotReplyData.class);

        // The floor string goes straight into the title, e.g. floor "3" gives 第3楼.
        setTitle("第" + replyData.floor + "楼");

        requestBackButton();

        // initViews must run first: initData and setListeners dereference the view fields it
        // assigns.
        initViews();
        initData();

        setListeners();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The raw JSON is saved rather than replyData, so a restore re-parses it exactly as
        // onCreate does on first launch.
        outState.putString(POST_ID, postId);
        outState.putString(POST_JSON, postJson);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        avatarImage = (CircleImageView) findViewById(R.id.reply_avatar_image);
        textName = (TextView) findViewById(R.id.reply_name);
        textFloor = (TextView) findViewById(R.id.reply_floor);
        textTime = (TextView) findViewById(R.id.reply_time);
        emojiImage = (ImageView) findViewById(R.id.activity_postedit_bottom_emoji);
        emojiWrapper = (LinearLayout) findViewById(R.id.ll_face_show);
        emojiGrid = (GridView) findViewById(R.id.gridview);
        textContent = (TextView) findViewById(R.id.reply_content);
        divider = findViewById(R.id.reply_divider);
        linearLayout = (LinearLayout) findViewById(R.id.reply_replys);
        editText = (EditText) findViewById(R.id.add_reply_edittext);
        textCommit = (TextView) findViewById(R.id.add_reply_button);
    }

    private void initData() {
        // The divider separates the main comment from child replies, so it is hidden when there
        // are none (null or empty array).
        if (replyData.child == null || replyData.child.length == 0) {
            divider.setVisibility(View.GONE);
        }

        textName.setText(replyData.nick_name);
        // floor arrives as a string and is parsed to an int for the format resource; a non-numeric
        // floor throws NumberFormatException here.
        textFloor.setText(getString(R.string.post_floor, Integer.parseInt(replyData.floor)));
        textTime.setText(replyData.create_time);
        Glide.with(this).load(replyData.avatar).placeholder(R.drawable.spitslot_default_avatar).error(R.drawable.spitslot_default_avatar).into(avatarImage);

        textContent.setText(EmojiUtil.parseEmoji(this, replyData.message));

        if (replyData.child != null && replyData.child.length != 0) {
            // Each child reply becomes one TextView with 5dp top and bottom margins, appended in
            // array order.
            for (SpitslotReplyData d : replyData.child) {
                TextView textView = new TextView(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = GeneralUtil.dip2px(this ,5);
                params.bottomMargin = GeneralUtil.dip2px(this ,5);
                textView.setLayoutParams(params);
                textView.setText(parseToReply(d, true));
                linearLayout.addView(textView);
            }
        }

        // Toggles the emoji panel. When opening it, the soft keyboard is hidden from the focused
        // view unless the window's soft input mode is SOFT_INPUT_STATE_HIDDEN; with no focused
        // view the keyboard is left alone.
        emojiImage.setOnClickListener(view -> {
            if (emojiWrapper.isShown()) {
                emojiWrapper.setVisibility(View.GONE);
            } else {
                emojiWrapper.setVisibility(View.VISIBLE);
                if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // Grid position i maps directly to EmojiUtil.emojiList entry i, whose second value is the
        // drawable resource id.
        emojiGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EmojiUtil.emojiList.size();
            }

            @Override
            public Object getItem(int i) {
                // No item object is needed; getView and insertEmoji work from the position alone.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                // Standard view recycling: a new cell stores its ImageView in a holder tag so
                // reused cells skip findViewById.
                if (view == null) {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(Y_ReplyActivity.this).inflate(R.layout.item_image, null);
                    holder.imageView = (ImageView) view.findViewById(R.id.item_imageview);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.imageView.setImageResource(EmojiUtil.emojiList.get(i).second);
                // The listener is reset on every bind, so a recycled cell inserts the emoji for
                // its current position, not the one it was first created for.
                holder.imageView.setOnClickListener(view1 -> insertEmoji(i));
                return view;
            }

            class ViewHolder {
                public ImageView imageView;
            }
        });
    }

    private void setListeners() {
        textCommit.setOnClickListener(v -> {
            // 发送回复
            message = editText.getText().toString();
            // Blank input only shows a toast. Otherwise the button is disabled until a response
            // handler re-enables it, which blocks a second post while one is in flight.
            if (GeneralUtil.isEmpty(message)) {
                Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
            } else {
                sendReply();
                textCommit.setEnabled(false);
            }
        });
    }

    /**
     * Appends the emoji's text code covered by an ImageSpan, so the box shows the picture while
     * getText().toString() still yields the code text that gets sent.
     */
    final void insertEmoji(int i) {
        Drawable d = ContextCompat.getDrawable(this, EmojiUtil.emojiList.get(i).second);
        // An ImageSpan draws nothing useful without bounds, so the drawable is sized to its
        // intrinsic width and height.
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        SpannableString spannableString = new SpannableString(EmojiUtil.emojiList.get(i).first);
        // The span covers every character of the code, from 0 to its length, so the whole code
        // renders as a single image.
        spannableString.setSpan(imageSpan, 0, EmojiUtil.emojiList.get(i).first.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        editText.append(spannableString);
    }

    private void sendReply() {
        // Base params come from GeneralUtil. feedbackId is the post, while parentuserId and
        // feed_comment_id identify the floor being replied to.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("feedbackId", postId);
        params.put("parentuserId", replyData.user_id);
        params.put("feed_comment_id", replyData.id);
        params.put("message", message);

        AsyncHttpClientHelper.createInstance().post(ApiConstants.SPITSLOT_COMMENT_ADD_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SpitslotReplyReply replyReply;
                try {
                    // An unparseable body counts as a failure: a toast is shown, the button is
                    // re-enabled, and the handler returns early.
                    replyReply = new Gson().fromJson(new String(responseBody), SpitslotReplyReply.class);
                } catch (Exception e) {
                    Toast.makeText(Y_ReplyActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    textCommit.setEnabled(true);
                    return;
                }

                // Only status 0 is success. Any other status, or a null result, just re-enables
                // the button with no toast.
                if (replyReply != null && replyReply.status == 0) {
                    Toast.makeText(Y_ReplyActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, new Intent().putExtra(REPLY_MESSAGE, message));
                    finish();
                }
                textCommit.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(Y_ReplyActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                textCommit.setEnabled(true);
            }
        });
    }

    /**
     * Wraps the name and message in colored font tags and passes them through
     * EmojiUtil.parseEmoji. With hasReply false it returns null; the only caller in this class
     * passes true.
     */
    private CharSequence parseToReply(SpitslotReplyData data, boolean hasReply) {
        if (hasReply) {
            StringBuilder builder = new StringBuilder();
            builder.append("<font color='#34cfc9'>").append(data.nick_name).append(": ").append("</font>");
            builder.append("<font color='#9f9f9f'>").append(data.message).append("</font>");
            return EmojiUtil.parseEmoji(this, builder.toString());
        } else {
            return null;
        }
    }
}
