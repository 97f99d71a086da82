/*
 * Lets the user compose a forum post with a title, a body that can hold inline emoji images, and a
 * few photos, then uploads it as a multipart request. onCreate reads the intent to pick a mode:
 * either a SpitslotPostEssay object, or a class id that may come from one of two extras. Photos
 * flow from showPicturePicker through onPictureSourceSelected and onActivityResult into
 * pictureList, which PictureAdapter shows. The send button runs sendPost, which resamples the
 * photos off the main thread into uploadLsit before postRequest sends them. The shared fields
 * title, content, pictureList, uploadLsit and sending carry state between these steps.
 */
package com.teldavik.teldavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPostEssay;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.BitmapUtil;
import com.teldavik.teldavik.utils.EmojiUtil;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YToast;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONObject;

public class Y_EditPostActivity extends BaseActivity {


	/**
	 * Key of the class id extra; onCreate checks it first and falls back to
	 * INTENT_DATA_CLASS_ID_FROM_DE only when this extra is empty or missing.
	 */
	public static final String INTENT_DATA_CLASS_ID = "Y_EditPostActivity_INTENT_DATA_CLASSID";

	/**
	 * Reading the class id from this key sets isFromDe, which makes postRequest prefix the title
	 * with the user's exam type name in brackets.
	 */
	public static final String INTENT_DATA_CLASS_ID_FROM_DE= "Y_EditPostActivity_INTENT_DATA_CLASSIDFROMDE";

	/**
	 * Serves both as the startActivityForResult request code and as the dialog item index. Item 0
	 * of the picker list must stay the camera entry, or onPictureSourceSelected would launch the
	 * wrong source.
	 */
	private static final int TAKE_PICTURE = 0;

	/**
	 * Request code and dialog index of the gallery entry, the second item in the picker list.
	 */
	private static final int CHOOSE_PICTURE = 1;

	private static final String SAVED_PICTURE_LIST = "Y_EditPostActivity_SAVED_PICTURE_LIST";



	private String classicId;
	private String entityId;

	private String productType;


	private EditText titleText;
	private EditText contentText;

	/**
	 * Local file paths of the chosen photos, in display and upload order. It is saved across
	 * recreation under SAVED_PICTURE_LIST.
	 */
	private ArrayList<String> pictureList;

	private LinearLayout emojiLayout;
	private LinearLayout picturesLayout;
	private PictureAdapter pictureAdapter;

    /**
     * Set only through sendPost(String). On success in essay mode, the success toast shows only
     * when both this and productId are empty.
     */
    public String free;

	private String title;

	private String content;

	/**
	 * Path the camera app is told to write to. It is saved in the instance state because the
	 * activity may be recreated while the camera is in front, and onActivityResult appends it on
	 * success.
	 */
	private String tempPath;

	private String targetUserId;
	private String productId;

	private ImageView divider2;
	/**
	 * True from the start of sendPost until the HTTP onFinish; the send button ignores taps while
	 * it is set, so a post cannot be sent twice at once.
	 */
	private boolean sending;
	private ProgressDialog progressDialog;

	/**
	 * Resampled copies of pictureList made in the background; these, not the originals, are
	 * uploaded and then deleted after a successful post.
	 */
	private ArrayList<String> uploadLsit;

	private boolean isFromDe;

	private SpitslotPostEssay spitslotPostEssay;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_edit);

		// The essay extra takes precedence. Its forumId, entityId and productType fill the fields
		// here, and initView prefills the title and body from it.
		spitslotPostEssay = (SpitslotPostEssay) getIntent().getSerializableExtra("SpitslotPostEssay");
		if(null!=spitslotPostEssay){
			classicId = spitslotPostEssay.forumId;
			entityId = spitslotPostEssay.entityId;
			productType = spitslotPostEssay.productType;
		}else{
			if (!TextUtils.isEmpty(getIntent().getStringExtra(INTENT_DATA_CLASS_ID))) {
				classicId =  getIntent().getStringExtra(INTENT_DATA_CLASS_ID);
			} else {
				isFromDe = true;
				classicId = getIntent().getStringExtra(INTENT_DATA_CLASS_ID_FROM_DE);
			}
		}

		setTitle("发表新帖");
		requestBackButton();
		requestTextRight("发表", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!sending) {
					// Title and body are captured into fields at click time because postRequest
					// reads the fields, not the views.
					title = titleText.getText().toString();
					content = contentText.getText().toString();
					// In essay mode the button does not post; it opens ExamCorrectwayActivity with
					// the entity id and product type.
					if(null!=spitslotPostEssay){
						Intent intent = new Intent(activity, ExamCorrectwayActivity.class);
						intent.putExtra("entityId", entityId);
						intent.putExtra("productType", productType);
						startActivity(intent);
					}else{
						// Nothing is sent only when title, body and photos are all empty; any one
						// of them is enough to post.
						if (GeneralUtil.isEmpty(title) && GeneralUtil.isEmpty(content) && pictureList.size() == 0) {
							Toast.makeText(Y_EditPostActivity.this, "请填写内容", Toast.LENGTH_LONG).show();
						} else {
							sendPost();
						}
					}
				}
			}
		});
		textRight.setTextColor(0xffffffff);

		// initView runs after setContentView and creates pictureList and pictureAdapter, which
		// onRestoreInstanceState relies on; onCreate runs before that callback.
		initView();

	}




	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		tempPath = savedInstanceState.getString("TEMP_IMAGE_PATH");
		// The restored list replaces the empty one from initView. The adapter reads the
		// pictureList field directly, so the notify call shows the restored photos.
		pictureList = savedInstanceState.getStringArrayList(SAVED_PICTURE_LIST);
		pictureAdapter.notifyDataSetChanged();
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("TEMP_IMAGE_PATH", tempPath);
		outState.putStringArrayList(SAVED_PICTURE_LIST, pictureList);
		super.onSaveInstanceState(outState);
	}

	private void initView() {

		pictureList = new ArrayList<>();

		titleText = (EditText) contentLayout.findViewById(R.id.activity_postedit_title);
		contentText = (EditText) contentLayout.findViewById(R.id.activity_postedit_content);
		if(null!=spitslotPostEssay){
			titleText.setText(spitslotPostEssay.title);
			contentText.setText(spitslotPostEssay.content);
		}
		LinearLayout bottomLayout = (LinearLayout) contentLayout.findViewById(R.id.activity_postedit_bottom);

		ImageView picturesBtn = (ImageView) bottomLayout.findViewById(R.id.activity_postedit_bottom_1);

		ImageView emojiBtn = (ImageView) bottomLayout.findViewById(R.id.activity_postedit_bottom_2);
		divider2 = (ImageView) bottomLayout.findViewById(R.id.iv_newpost_line3);

		emojiLayout = (LinearLayout) bottomLayout.findViewById(R.id.ll_face_show);
		GridView emojiGrid = (GridView) emojiLayout.findViewById(R.id.gridview);

		picturesLayout = (LinearLayout) bottomLayout.findViewById(R.id.ll_picture_show);
		RecyclerView picturesGrid = (RecyclerView) picturesLayout.findViewById(R.id.edit_text_picture_recycler);

		// Tapping either text field hides the emoji and picture panels so the keyboard has room.
		titleText.setOnClickListener((v) -> closeBottomLayouts());
		contentText.setOnClickListener((v) -> closeBottomLayouts());

		// The emoji and picture panels are mutually exclusive: opening one hides the other, shows
		// the divider and hides the keyboard.
		emojiBtn.setOnClickListener((v) -> {
            picturesLayout.setVisibility(View.GONE);
            if (divider2.getVisibility() != View.VISIBLE) {
                divider2.setVisibility(View.VISIBLE);
            }
            emojiLayout.setVisibility(View.VISIBLE);
            hideKeyboard();
        });

		picturesBtn.setOnClickListener((v) -> {
            emojiLayout.setVisibility(View.GONE);
            if (divider2.getVisibility() != View.VISIBLE) {
                divider2.setVisibility(View.VISIBLE);
            }
            picturesLayout.setVisibility(View.VISIBLE);
            hideKeyboard();

        });

		emojiGrid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// Each emojiList entry is a pair: first is the text name and second is the
				// drawable resource id.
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				EmojiViewHolder holder;
				if (convertView == null) {
					holder = new EmojiViewHolder();
					convertView = LayoutInflater.from(Y_EditPostActivity.this).inflate(R.layout.item_image, parent, false);
					holder.imageView = (ImageView) convertView.findViewById(R.id.item_imageview);
					convertView.setTag(holder);
				}else{
					holder = (EmojiViewHolder) convertView.getTag();
				}

				holder.imageView.setImageResource(EmojiUtil.emojiList.get(position).second);
				// The click listener is rebound on every getView because a recycled view arrives
				// carrying a different position.
				holder.imageView.setOnClickListener((v) -> insertEmoji(position));

				return convertView;
			}

			class EmojiViewHolder{
				public ImageView imageView;
			}
		});

		// The progress dialog cannot be cancelled; only onSuccess or onFailure dismisses it.
		progressDialog = new ProgressDialog(Y_EditPostActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle("正在发送");
		pictureAdapter = new PictureAdapter();
		// A horizontal row of fixed-size tiles, one per photo plus the add tile.
		picturesGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
		picturesGrid.setAdapter(pictureAdapter);
	}

	public void showPicturePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择照片");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[]{"拍照", "本地图库"}, (dialog, which) -> onPictureSourceSelected(dialog, which));
		builder.create().show();
	}

	void onPictureSourceSelected(DialogInterface dialog, int which){
		switch (which) {
			case TAKE_PICTURE:
				if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					YToast.showShort(Y_EditPostActivity.this, "SD卡不可用，无法拍照上传图片");
				} else {
					// The file lives in the public Pictures directory and is named by the current
					// time in milliseconds, so each capture gets its own file.
					tempPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
							+ File.separator + "teldavik-" + System.currentTimeMillis() + ".jpg";
					File tempFile = new File(tempPath);

					//父文件夹不存在且创建失败时提示
					if (!tempFile.getParentFile().exists() && !tempFile.getParentFile().mkdirs()) {
						YToast.showShort(Y_EditPostActivity.this, "处理图片失败，无法创建文件夹");
					} else {
						// The file Uri goes in EXTRA_OUTPUT, so the camera writes the image to
						// tempPath and the returned intent data is not needed.
						Uri uri = Uri.fromFile(tempFile);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, TAKE_PICTURE);
					}
				}
				break;
			case CHOOSE_PICTURE:
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				//限制只选择图片
				intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// 判断系统中是否有可以处理该Intent的Activity
				if (intentFromGallery.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(intentFromGallery, CHOOSE_PICTURE);
				} else {
					YToast.showShort(Y_EditPostActivity.this, "无法读取图片，请安装图片应用");
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so a camera capture that was backed out of
		// never adds tempPath.
		if (resultCode == RESULT_OK)
			switch (requestCode) {

				case TAKE_PICTURE:
					pictureList.add(tempPath);
					pictureAdapter.notifyDataSetChanged();
					break;
				case CHOOSE_PICTURE:
					String imagePath;
					// One of two path resolvers is chosen by a match on the device manufacturer
					// string; both turn the content Uri into a file path.
					if(Build.MANUFACTURER.toLowerCase().contains("samsung")){
						imagePath = BitmapUtil.getRealPathFromURI(this,data.getData());
					}else{
						imagePath = BitmapUtil.getPath(Y_EditPostActivity.this, data.getData());
					}
					// An unresolved or empty path shows an error toast and adds nothing to the
					// list.
					if (
							TextUtils.isEmpty(imagePath)) {
						YToast.showShort(Y_EditPostActivity.this, "处理图片失败");
					} else {
						pictureList.add(imagePath);
						pictureAdapter.notifyDataSetChanged();
					}
					break;
	        default:
		        break;
		}
	}

	/**
	 * Appends the emoji's text name wrapped in an ImageSpan, so the field draws the image while
	 * getText().toString() still returns the name. The posted content therefore carries emoji as
	 * their names.
	 */
	final void insertEmoji(int position){
		//获取对应id的图片资源
		Drawable emoDrawable = ContextCompat.getDrawable(Y_EditPostActivity.this, EmojiUtil.emojiList.get(position).second);
		if(emoDrawable!=null) {
			//按图片原始宽高设置边界
			emoDrawable.setBounds(0, 0, emoDrawable.getIntrinsicWidth(), emoDrawable.getIntrinsicHeight());
		}
		//创建一个图片包装器，其中的参数DynamicDrawableSpan.ALIGN_BOTTOM表示与文字底部对齐
		ImageSpan span = new ImageSpan(emoDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
		//创建一个包含表情名字的SpannableString
		SpannableString ss = new SpannableString(EmojiUtil.emojiList.get(position).first);
		//设置其图片样式
		ss.setSpan(span,0, EmojiUtil.emojiList.get(position).first.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		contentText.append(ss);
	}

	private void hideKeyboard(){
		// The keyboard is only hidden when the window is not already set to a hidden soft input
		// state and some view holds focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void closeBottomLayouts() {
		emojiLayout.setVisibility(View.GONE);
		picturesLayout.setVisibility(View.GONE);
	}

	class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {
		private PictureAdapter() {
		}

		@Override
		public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ImageView imageView = new ImageView(parent.getContext());
			// Each tile is 110 by 130 dp with 5 dp padding on every side, converted to pixels for
			// the current screen.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(GeneralUtil.dip2px(parent.getContext(), 110), GeneralUtil.dip2px(parent.getContext(), 130)));
			imageView.setPadding(GeneralUtil.dip2px(parent.getContext(), 5), GeneralUtil.dip2px(parent.getContext(), 5), GeneralUtil.dip2px(parent.getContext(), 5), GeneralUtil.dip2px(parent.getContext(), 5));
			return new PictureViewHolder(imageView);
		}

		@Override
		public void onBindViewHolder(PictureViewHolder holder, int position) {
			((ImageView)holder.itemView).setImageResource(0);
			// The position one past the last photo is the add tile. For example, with 2 photos the
			// count is 3: positions 0 and 1 show photos and position 2 shows the add icon.
			if (position == pictureList.size()) {
				((ImageView)holder.itemView).setImageResource(R.drawable.icon_addpic_unfocused);
				holder.itemView.setOnClickListener((v) -> onAddPictureClick(v));
			} else {
				BitmapUtil.setBitmapToView(pictureList.get(position), (ImageView)holder.itemView);
				// The bound position is captured for the delete dialog. removePicture refreshes
				// every tile, so the captured positions are rebound to match the shortened list.
				holder.itemView.setOnClickListener((v) -> showDeleteDialog(position, v));
			}
		}

		final void onAddPictureClick(View v){
            showPicturePicker();
        }


		/**
		 * 删除图片
		 * @param position 要删除的图片位置
		 * @param v 被点击的图片
		 */
		private void showDeleteDialog(int position, View v) {
			final int index = position;
			new AlertDialog.Builder(Y_EditPostActivity.this)
					.setTitle("删除图片")
					.setMessage("确定删除图片？")
					.setPositiveButton("确定", (dialog, which) -> removePicture(index, dialog, which))
					.setNegativeButton("取消", null)
					.show();
		}

        final void removePicture(int index, DialogInterface dialog, int which){
            // Removes the photo by index and then refreshes the whole list, so the add tile
            // returns if the count drops below three.
            pictureList.remove(index);
            notifyDataSetChanged();
        }


		@Override
		public int getItemCount() {
			// The add tile appears only while fewer than three photos are held. With 3 photos the
			// count is 3 and no add tile is shown, so the picker cannot be reached again.
			return pictureList.size() < 3 ? pictureList.size() + 1 : pictureList.size();
		}

		class PictureViewHolder extends RecyclerView.ViewHolder {
			public PictureViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	public void sendPost() {

		sending = true;
		progressDialog.show();
		// The list is reused but cleared first, so a second send does not upload the previous
		// attempt's copies as well.
		if(null==uploadLsit){
			uploadLsit = new ArrayList<>();
		}else{
			uploadLsit.clear();
		}
		// 先在后台重新保存采样后的图片，再发送请求
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs on a background thread; each resampled path is appended in pictureList
				// order, so userfile indexes follow the displayed order.
				for(String path:pictureList){
					String rePath = BitmapUtil.reSaveSampleFile(path);
					uploadLsit.add(rePath);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// onPostExecute runs on the main thread, so the request is built and started only
				// after every photo has been resampled.
				postRequest(aVoid);
			}
		}.execute();
	}

	protected void postRequest(Void aVoid) {
		RequestParams params = GeneralUtil.generateRequestParams(Y_EditPostActivity.this);
		params.put("version", "1.0");
		// In this mode the title is sent as the current user's exam type name in brackets followed
		// by the typed title.
		if(isFromDe){
			params.put("title","【"+YApp.getCurrentUser().data.exam_type_name+"】"+ title);
		}else{
			params.put("title", title);
		}
		params.put("content", content);
		params.put("classicId", classicId);
		params.put("entityId", entityId);
		params.put("targetUserId", targetUserId);
		params.put("productId", productId);
		// A product type of "4" is sent as type "1" and "5" as type "2"; any other product type
		// sends no type parameter.
		if("4".equals(productType)){
			params.put("type", "1");
		}else if("5".equals(productType)){
			params.put("type", "2");
		}
		try {
			// Files are attached as userfile0, userfile1 and so on. A missing file ends the loop
			// early, but the request is still sent with the files added so far.
			for (int i = 0; i < uploadLsit.size(); i++) {
				Log.i("swifter", "upload " + uploadLsit.get(i));
				params.put("userfile" + i, new File(uploadLsit.get(i)));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		AsyncHttpClientHelper
				.createInstance()
				.post(ApiConstants.SPITSLOT_POST_ADD_URL, params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Clears the sending flag after both success and failure, so the send
						// button works again.
						sending = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject jo = new JSONObject(new String(responseBody));
							// A status of "0" means the server accepted the post; any other status
							// is routed to onFailure with the server's message.
							if ("0".equals(jo.getString("status"))) {
								if (null != spitslotPostEssay) {
									if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(free) ){
										Toast.makeText(Y_EditPostActivity.this, spitslotPostEssay.success, Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(Y_EditPostActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									if(isFromDe){
									}
								}
								// After success, a PayActivity found in the activitys map gets
								// showDia; otherwise an ExamCorrectwayActivity found there gets
								// showDia, with a flag that is true when productId is empty.
								if(null!=activitys.get("activity.PayActivity")){
									((PayActivity)activitys.get("activity.PayActivity")).showDia();
								}else if(null!=activitys.get("activity.ExamCorrectwayActivity")){
									((ExamCorrectwayActivity)activitys.get("activity.ExamCorrectwayActivity")).showDia(TextUtils.isEmpty(productId));
								}
								// The resampled temporary copies are deleted only on this success
								// path.
								if(uploadLsit.size() != 0){
									for(String path : uploadLsit){
										BitmapUtil.deleteFile(path);
									}
								}
							} else {
								// The return skips the dismiss and finish below; onFailure
								// dismisses the dialog and shows the failure toast.
								onFailure(statusCode, headers, responseBody, new Exception(jo.optString("message")));
								return;
							}
						} catch (Exception e) {
							onFailure(statusCode, headers, responseBody, e);
							return;
						}
						// Once the server has accepted the post, the activity returns result 10010
						// and closes; a rejected or unreadable reply is shown as a failure instead.
						progressDialog.dismiss();
						setResult(10010);
						finish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Essay mode shows the essay's own failure text; otherwise a generic
						// failure toast is shown, and the activity stays open so the user can
						// retry.
						error.printStackTrace();
						progressDialog.dismiss();
						if (null != spitslotPostEssay) {
							Toast.makeText(Y_EditPostActivity.this, spitslotPostEssay.fail, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Y_EditPostActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Stores the target user and product ids so postRequest includes them, then sends as usual.
	 */
	public void sendPost(String targetUserId, String productId) {
		this.targetUserId = targetUserId;
		this.productId = productId;
		sendPost();
	}

	/**
	 * Stores the free value, which only affects the success toast in essay mode, then sends as
	 * usual.
	 */
	public void sendPost(String free) {
        this.free = free;
        sendPost();
	}



}
