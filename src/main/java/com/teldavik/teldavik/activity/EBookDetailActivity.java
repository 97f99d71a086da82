/*
 * Shows one e-book's detail screen. The book comes either from a JSON extra or from a request by
 * id; the header views are filled from it, and three tab fragments are hosted whose selection
 * switches the download, purchase and comment bars. A single download button drives the
 * Ebook_Download_Info record through the NeverStart, Start, Pause and Finish states, saving
 * changes through EbookDbUtil and getting progress back through the DownLoadBack callbacks it
 * registers on the shared DownLoadManager. Paid books go through a product lookup that decides
 * whether the purchase bar shows, and a successful purchase switches back to the download bar. Two
 * broadcast receivers react to the reader: one logs reading time and crash events, the other opens
 * links or looks up a display id.
 */
package com.teldavik.teldavik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.Manifest;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.AddLog;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.EbookRequst;
import com.teldavik.teldavik.common.DownLoadBack;
import com.teldavik.teldavik.db.EbookDbUtil;
import com.teldavik.teldavik.ebook.DownloadService;
import com.teldavik.teldavik.ebook.model.BookDetail;
import com.teldavik.teldavik.ebook.model.EBook;
import com.teldavik.teldavik.fragment.EBookCommonFragment;
import com.teldavik.teldavik.fragment.EBookDetailFragment;
import com.teldavik.teldavik.fragment.EBookRelateFragment;
import com.teldavik.teldavik.greendao.Ebook_Download_Info;
import com.teldavik.teldavik.model.BookDetail1;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.barcode.BarcodeResult;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.DownLoadManager;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MD5;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownLoadBack so the shared download manager can push start, progress, wait, cancel,
 * failure and success events into the download button's label.
 */
public class EBookDetailActivity extends BaseActivity implements DownLoadBack {
	public EBook ebook;
	public TextView tv_comment_commit,tv_bookhomepage_free,tv_bookhomepage_bookintro,tv_bookhomepage_downloadtimes,tv_score;
	public ImageView iv_bookhomepage_bookpic;
	public RatingBar rb_bookhomepage_score;
	public EBookDetailActivity.EBookTabAdapter adapter;
	public EBookDetailFragment eBookDetailFragment;
	public EBookCommonFragment eBookCommonFragment;
	public EBookRelateFragment eBookRelateFragment;
	public EditText editText;
	public ViewPager viewPager;
	public TabLayout tabLayout;
	public BookDetail1 bookDetails;
	public LinearLayout linearLayout;
	public BookDetail bookDetail;
	public DownLoadManager loadManager;
	public RelativeLayout ebooks_rl;
	public RelativeLayout rl;
	public TextView tv;
	/**
	 * Download record for this book; null until the database has one or the user first taps
	 * download, and reset to null when the downloaded file is found missing.
	 */
	public Ebook_Download_Info download_Info;
	/**
	 * Book id used for the database lookup, the detail and product requests, the reading report,
	 * and to filter progress callbacks.
	 */
	public String id;
	/**
	 * True once the book counts as free, as owned or as just purchased; the first tab then shows
	 * the download bar instead of the purchase bar.
	 */
	public boolean flag;
	private BroadcastReceiver fbReaderReceiver;

	public TextView ebook_purchase_text;
	public RelativeLayout purchase_wrapper;
	public ProductResult product;
	public TextView ebook_purchase_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ebooks);
		// This extra carries a BookDetail1 JSON; when present, no detail request is made.
		String extra = getIntent().getStringExtra("SlidingVideoActivity");
		// Registered before the views exist so reader broadcasts are caught for the whole life of
		// the screen; onDestroy unregisters it.
		registerMReceiver();
		//如果传入了电子书详情的JSON，直接用它显示
		if (!TextUtils.isEmpty(extra)) {
			Gson gson = new Gson();
			bookDetails = gson.fromJson(extra, BookDetail1.class);
			bookDetail = new BookDetail();
			// Without an ebook object in the JSON nothing is bound, so the views, adapter and tabs
			// stay unset.
			if (bookDetails.ebook != null) {
				bookDetail.data = bookDetails.ebook;
				// id must be set before bindViews, because initDonwLoadView queries the database
				// by it.
				id = bookDetail.data.id;
				bindViews();
				setView();
				viewPager.setAdapter(adapter);
				tabLayout.setupWithViewPager(viewPager);
			}
		} else {
			// The caller passes either a serialized EBook or only an "ebookId" string;
			// initEbookDetail can pre-fill the header only in the first case.
			ebook = (EBook) getIntent().getSerializableExtra("ebook");
			if (ebook == null) {
				id = getIntent().getStringExtra("ebookId");
			} else {
				id = ebook.id;
			}
			bindViews();
			// The request is asynchronous; the adapter and tabs are attached in its callbacks.
			initData();
		}
		RegistBro();
	}

	private void bindViews() {
		setTitle("电子书详情");
		requestBackButton();
		//电子书购买按钮相关
		purchase_wrapper = (RelativeLayout) findViewById(R.id.purchase_wrapper);
		ebook_purchase_text = (TextView) findViewById(R.id.ebook_purchase_text);
		ebook_purchase_price = (TextView) findViewById(R.id.ebook_purchase_price);
		//初始化控件
		iv_bookhomepage_bookpic = (ImageView) findViewById(R.id.iv_bookhomepage_bookpic);
		rb_bookhomepage_score = (RatingBar) findViewById(R.id.rb_bookhomepage_score);
		editText = (EditText) findViewById(R.id.et_comment_content);
		linearLayout = (LinearLayout) findViewById(R.id.sendMessage_layout);
		tv_comment_commit = (TextView) findViewById(R.id.tv_comment_commit);
		tv_bookhomepage_free = (TextView) findViewById(R.id.tv_bookhomepage_free);
		tv_bookhomepage_bookintro = (TextView) findViewById(R.id.tv_bookhomepage_bookintro);
		tv_bookhomepage_downloadtimes = (TextView) findViewById(R.id.tv_bookhomepage_downloadtimes);
		tv_score = (TextView) findViewById(R.id.tv_score);
		// Sending a comment requires login, otherwise LoginActivity opens; the input is cleared
		// right after the fragment receives the text.
		tv_comment_commit.setOnClickListener((v) -> {
		    if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
				eBookCommonFragment.sendComment(editText.getText().toString());
				editText.getText().clear();
			} else {
                Intent intent0 = new Intent(this, LoginActivity.class);
                startActivity(intent0);
            }
		});
		viewPager = (ViewPager)findViewById(R.id.ebook_viewpager);
		// The adapter and all three fragments are created only when the pager view is found.
		if (viewPager!=null){
			setupViewPager(viewPager);
		}
		tabLayout = (TabLayout) findViewById(R.id.ebook_tabs);
		// The download views are looked up before initEbookDetail and setView, which change their
		// visibility.
		initDonwLoadView();
		initEbookDetail();
	}

	/**
	 * 初始化电子书详情
	 */
	private void initEbookDetail() {
		if (ebook != null) {
			rb_bookhomepage_score.setRating(ebook.score);
			// An empty price or "0" counts as free; otherwise the price is in hundredths, e.g.
			// "1250" gives 1250 / 100.0 = 12.5, shown after the yen sign. Integer.parseInt throws
			// on a non-integer price.
			if (TextUtils.isEmpty(ebook.price)||ebook.price.equals("0")){
				flag = true;
				tv_bookhomepage_free.setText("免费");
			}else {
				tv_bookhomepage_free.setText(Html.fromHtml("&yen " + Integer.parseInt(ebook.price) / 100.0));
			}
			// The displayed score is capped at 5.0, e.g. 6.2 shows "5.0分" while 4.5 shows "4.5分";
			// the rating bar gets the raw value.
			if (ebook.score>5){
				tv_score.setText("5.0分");
			}else {
				tv_score.setText(ebook.score+"分");
			}
			tv_bookhomepage_bookintro.setText(ebook.title);
			tv_bookhomepage_downloadtimes.setText(ebook.download_count + "次下载");
			int dip2px = GeneralUtil.dip2px(this, 93);
			// Appends an imageView2 width query using 93dp converted to pixels; book_default1
			// serves as both placeholder and error image.
			Glide.with(this).load(ebook.image + "?imageView2/2/w/" + dip2px).error(R.drawable.book_default1).fitCenter().placeholder(R.drawable.book_default1).into(iv_bookhomepage_bookpic);
		}
	}

	/**
	 * 初始化下载View
	 */
	private void initDonwLoadView() {
		rl = (RelativeLayout) findViewById(R.id.ebooks_download);
		ebooks_rl = (RelativeLayout) findViewById(R.id.ebooks_rl);
		tv = (TextView) findViewById(R.id.ebooks_download_tv);
		// The manager is shared, so setting this activity as its listener replaces any earlier
		// one; onDestroy clears it.
		loadManager = DownloadService.getDownloadManager();
		loadManager.SetDownLoadListener(this);
		/*
		 * 先从数据库查询出来有没有这条数据，如果有就更新按钮显示
		 */
		download_Info = EbookDbUtil.getInstance(this).queryByBookId(id);
		initDownLoadView(download_Info);
		rl.setOnClickListener((v) -> {
		    // First tap with no record reports the book, builds a NeverStart record from the
		    // loaded details and starts it. While bookDetail is still null, the tap does nothing.
		    if (download_Info == null && bookDetail != null) {
		        reportEbook();
                download_Info = new Ebook_Download_Info();
                download_Info.setPicUrl(bookDetail.data.image);
                download_Info.setBookId(bookDetail.data.id);
                download_Info.setDownloadUrl(bookDetail.data.url);
                download_Info.setState(DownLoadManager.DownLoadState.NeverStart.toString());
                download_Info.setBookName(bookDetail.data.title);
                loadManager.startDownLoadTask(download_Info);
            } else if (download_Info != null) {
                /*
                 *如果下载的地址和数据库里地址不一致则把之前的文件删除，开始下载新文件
                 */
                if (bookDetail != null && !download_Info.getDownloadUrl().equals(bookDetail.data.url)) {
                    File file = new File(YApp.EBOOK_PATH, DownLoadManager.fileName(download_Info.getDownloadUrl()));
                    if (file.exists()) {
                        file.delete();
                    }
                    download_Info.setDownloadUrl(bookDetail.data.url);
                    download_Info.setState(DownLoadManager.DownLoadState.NeverStart.toString());
                }
                if (bookDetail != null) {
                    download_Info.setPicUrl(bookDetail.data.image);
                }
                // Finish opens the book; Start stops the download and saves Pause; Pause saves
                // Start and resumes; NeverStart starts. A record in the Wait state matches no
                // branch and the tap is ignored.
                if (download_Info.getState().equals(DownLoadManager.DownLoadState.Finish.toString())) {
                    openBook(download_Info);
                } else if (download_Info.getState().equals(DownLoadManager.DownLoadState.Start.toString())) {
                    loadManager.stopDownload();
                    tv.setCompoundDrawables(null, null, null, null);
                    tv.setText("暂停");
                    download_Info.setState(DownLoadManager.DownLoadState.Pause.toString());
                    EbookDbUtil.getInstance(EBookDetailActivity.this).updateOrAdd(download_Info);
                } else if (download_Info.getState().equals(DownLoadManager.DownLoadState.Pause.toString())) {
                    download_Info.setState(DownLoadManager.DownLoadState.Start.toString());
                    EbookDbUtil.getInstance(EBookDetailActivity.this).updateOrAdd(download_Info);
                    loadManager.startDownLoadTask(download_Info);
                } else if (download_Info.getState().equals(DownLoadManager.DownLoadState.NeverStart.toString())) {
                    loadManager.startDownLoadTask(download_Info);
                }
            }
        });
	}

    /**
     * 上传电子阅读历史记录
     */
    private void reportEbook() {
        // Posts the current id as "ebookIds"; failures are ignored and nothing is done on success.
        RequestParams params = getParam();
        params.put("ebookIds", id);
        EbookRequst.ebookAdd(params, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

	/**
	 * 获取电子书详情
	 */
	private void initData() {
		RequestParams requestParams = getParam();
		requestParams.put("ebookId", id);
		// The handler parses the response into BookDetail and passes it to onSuccess as a
		// ModelBase, which is cast back here.
		EbookRequst.getEbook(requestParams, new TextHttpResponseHandler(BookDetail.class) {
			@Override
			public void onSuccess(ModelBase modelBase) {
				showBookDetail((BookDetail)modelBase);
			}
			public void showBookDetail(BookDetail bookDetail) {
				// Stores the result in the activity field, which the download button handler
				// reads; setView runs only when its data is present.
				EBookDetailActivity.this.bookDetail = bookDetail;
				if(bookDetail.data != null) {
					setView();
					viewPager.setAdapter(adapter);
					tabLayout.setupWithViewPager(viewPager);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure the tabs are still attached, so the fragments show without book data.
				viewPager.setAdapter(adapter);
				tabLayout.setupWithViewPager(viewPager);
			}
		});
	}

	/**
	 * 初始化ViewPager
	 */
	private void setupViewPager(ViewPager viewpager) {
		// Tab order fixes the pager positions: 0 details, 1 comments, 2 related; onPageSelected
		// relies on these indices.
		adapter = new EBookDetailActivity.EBookTabAdapter(getSupportFragmentManager());
		eBookDetailFragment = new EBookDetailFragment();
		eBookCommonFragment = new EBookCommonFragment();
		eBookRelateFragment = new EBookRelateFragment();
		adapter.addFragment(eBookDetailFragment, "详情");
		adapter.addFragment(eBookCommonFragment, "评论");
		adapter.addFragment(eBookRelateFragment, "相关");
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Page 0 shows the download or purchase bar depending on flag and hides the
				// comment input; page 1 shows only the comment input; page 2 hides the whole
				// bottom area.
				if (position == 0) {
					if(flag){
						purchase_wrapper.setVisibility(View.GONE);
						rl.setVisibility(View.VISIBLE);
					}else {
						rl.setVisibility(View.GONE);
						purchase_wrapper.setVisibility(View.VISIBLE);
					}
					linearLayout.setVisibility(View.GONE);
					ebooks_rl.setVisibility(View.VISIBLE);
				}else if (position == 1) {
					purchase_wrapper.setVisibility(View.GONE);
					rl.setVisibility(View.GONE);
					linearLayout.setVisibility(View.VISIBLE);
					ebooks_rl.setVisibility(View.VISIBLE);
				}else if (position == 2) {
					purchase_wrapper.setVisibility(View.GONE);
					rl.setVisibility(View.GONE);
					linearLayout.setVisibility(View.GONE);
					ebooks_rl.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
    }

	/*
	 * 下载成功，重新设置按钮文字
	 */
	@Override
	public void onMSuccess() {
		// Sets the start-reading label so the next tap, with the record in Finish state, opens the
		// book.
		tv.setText("开始阅读");
	}

	@Override
	public void onMStart() {
		if (download_Info != null && download_Info.getProgress() != null
				&& download_Info.getFileLength() != null) {
			// Multiplying before dividing keeps integer precision, e.g. progress 512 of length
			// 2048 gives 51200 / 2048 = 25%. Without both values, the preparing text is shown
			// instead.
			int percent = (int) (download_Info.getProgress() * 100 / download_Info
					.getFileLength());
			tv.setText("下载" + percent + "%");
		} else {
			tv.setText("下载准备中...");
		}
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	@Override
	public void onMFailure() {
		Toast.makeText(EBookDetailActivity.this, "下载失败..", Toast.LENGTH_SHORT).show();
		tv.setText("暂停");
	}

	/**
	 * 更新电子书下载进度
     */
	@Override
	public void onMProcess(long current, long total, Ebook_Download_Info info) {
	    //如果对应的电子书是当前电子书更新进度条
        if (id.equals(info.getBookId())) {
            // The manager is shared across books, so only progress for this id is shown, e.g. 3000
            // of 12000 bytes gives 25%.
            int percent = (int) (current * 100 / total);
            tv.setText("下载" + percent + "%");
        }
	}

	@Override
	public void onMCanceled() {
		tv.setText("暂停");
	}

	@Override
	public void onMWait(Ebook_Download_Info book_download_Info) {
		tv.setText("等待中...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the listener stops the shared manager from calling into this destroyed screen.
		if (loadManager != null) {
			loadManager.SetDownLoadListener(null);
		}
		if (broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
		}
		broadcastReceiver = null;
		if (fbReaderReceiver != null) {
			unregisterReceiver(fbReaderReceiver);
			fbReaderReceiver = null;
		}
	}

	private void openBook(Ebook_Download_Info book_download_info) {
		Intent intent = new Intent(this, FBReader.class);
		//打开书籍需要本地下载好的路径
		String download_url = MD5.digest(book_download_info
				.getDownloadUrl());
		//epub的
		if (book_download_info.getDownloadUrl().endsWith(".epub")){
			String bookName = download_url + ".epub";
			String bookUrl = YApp.EBOOK_PATH + File.separator
					+ bookName;
			File file = new File(bookUrl);
			// The record is deleted and download_Info nulled, so the next tap goes through the
			// first-download branch again.
			if (!file.exists()) {
				// 因为文件已经被删除了，所以需要把数据库删除，让用户重新下载
				EbookDbUtil.getInstance(this).deleteById(book_download_info
						.getId());
				download_Info = null;
				// 重新设置状态为初始状态
				initDownloadButtonInfo();
				Toast.makeText(this, "该文件不存在!请重新下载", Toast.LENGTH_SHORT).show();
			} else {
				intent.setData(Uri.parse(bookUrl));
				//在开阅读之前先把书籍的id,名称存起来
				//存一个书籍id
				SpUtil.putString("config", "FbReader_BookId", book_download_info.getBookId());
				//存一个书籍名称
				SpUtil.putString("config", "FbReader_BookTitle", book_download_info.getBookName());
				startActivity(intent);
			}
		}else {
			String bookName = MD5.digest(book_download_info
					.getDownloadUrl()) + ".pdf";
			String bookUrl = YApp.EBOOK_PATH + File.separator
					+ bookName;
			// Hands the title, the local PDF path and the book id to PDFLollipopActivity.
			PDFLollipopActivity.intentToPDF(activity, book_download_info.getBookName(), bookUrl, book_download_info.getBookId());
		}
	}
	/**
	 * 动态注册广播，用来开阅时候计时广播
	 * 上报电子书信息
     */
	private void RegistBro(){
		// A non-empty crash extra sends a StatService "ebookof" event with the book id; a non-zero
		// startTime submits a log with type "4". Any exception, including a null download_Info, is
		// caught and printed.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if (!TextUtils.isEmpty(intent.getStringExtra("android.fbreader.action.PLUGIN_CRASH"))){
						StatService.onEvent(context, "ebookof",download_Info.getBookId(), 1);
					}
					if (intent.getLongExtra("startTime",0)!=0){
						AddLog.getIns().submitLog(download_Info.getBookId(),"4",intent.getLongExtra("startTime",0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("VIdeoSource"); 
		filter.addAction("ADDLOG");
		filter.addAction("android.fbreader.action.PLUGIN_CRASH");
		// Requires senders to hold READER_BROADCAST for broadcasts on these actions to be
		// delivered.
		registerReceiver(broadcastReceiver, filter, Manifest.permission.READER_BROADCAST, null);
	}

	/**
	 * Restores the initial download label and icon after the file is found missing.
	 */
	private void initDownloadButtonInfo() {
		tv.setText("立即下载");
		Drawable drawable = getResources().getDrawable(R.drawable.icon_download_book);
		tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}
	/**
	 * 根据详情页得到的状态进行设置下载控件的显示状态
	 * @param download_info
	 */
	public void initDownLoadView(Ebook_Download_Info download_info) {
		// Only Pause, Finish and Wait change the label; a null record or any other state keeps the
		// layout's default.
		if (download_info != null) {
			if (download_info.getState().equals(DownLoadManager.DownLoadState.Pause.toString())) {
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				tv.setText("暂停");
			} else if (download_info.getState().equals(DownLoadManager.DownLoadState.Finish.toString())) {
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				tv.setText("开始阅读");
			} else if (download_info.getState().equals(DownLoadManager.DownLoadState.Wait.toString())) {
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				tv.setText("等待中...");
			}
		}
	}
	public void setView(){
		rb_bookhomepage_score.setRating(bookDetail.data.score);
		// Unlike initEbookDetail, a paid book's price isn't shown here; getProduct decides between
		// the purchase and download bars.
		if (TextUtils.isEmpty(bookDetail.data.price)||bookDetail.data.price.equals("0")){
			//当前电子书是免费的
			purchase_wrapper.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			tv_bookhomepage_free.setText("免费");
			flag = true;
		}else {
			//当前电子书是付费的，查询相关产品
			getProduct();
		}
		if (bookDetail.data.score>5){
			tv_score.setText("5.0分");
		}else {
			tv_score.setText(bookDetail.data.score+"分");
		}
		tv_bookhomepage_bookintro.setText(bookDetail.data.title);
		tv_bookhomepage_downloadtimes.setText(bookDetail.data.download_count+"次下载");
		int dip2px = GeneralUtil.dip2px(this, 93);
		// Runs from an async callback, so the Glide load is skipped once the activity is
		// finishing.
		if(!this.isFinishing()) {
			Glide.with(this).load(bookDetail.data.image + "?imageView2/2/w/" + dip2px).error(R.drawable.book_default1).fitCenter().placeholder(R.drawable.book_default1).into(iv_bookhomepage_bookpic);
		}
	}


	public void getProduct() {
		RequestParams params = GeneralUtil.generateRequestParams(this);
		params.put("entityId", id);
		params.put("type", "1");
		// Asks for the products tied to this book id with "type" set to "1".
		AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				Gson gson = new Gson();
				product = gson.fromJson(response, ProductResult.class);
				// The purchase bar shows when the user owns none of the products and at least one
				// exists; otherwise the book counts as available and flag is set.
				if(product.data.myProductList.length == 0 && product.data.productList.length != 0) {
					rl.setVisibility(View.GONE);
					purchase_wrapper.setVisibility(View.VISIBLE);
					//不能免费
					if(product.data.productList != null && product.data.productList.length != 0) {
						// Only the first product is priced, in hundredths: "990" becomes 9.9.
						double tempPrice = Integer.parseInt(product.data.productList[0].price) / 100.0;
						String price = "" + tempPrice;
						//只显示第一个相关产品的价格
						ebook_purchase_price.setText(Html.fromHtml("价格：&yen "+price));
						tv_bookhomepage_free.setText(Html.fromHtml("价格：&yen "+price));
						//购买界面
						ebook_purchase_text.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(activity, PayActivity.class);
								intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", product.data.productList[0]);
								// Request code 0; onActivityResult looks only at the result code.
								EBookDetailActivity.this.startActivityForResult(intent, 0);
							}
						});
					}
				} else {
					flag=true;
					rl.setVisibility(View.VISIBLE);
					purchase_wrapper.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("请求超时");
			}
		});
	}

	/**
	 * 购买完成后刷新下载按钮的显示
	 * @param requestCode
	 * @param resultCode
	 * @param data
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK counts as a finished purchase: flag is set and the download bar replaces the
		// purchase bar.
		if(resultCode == RESULT_OK) {
			//刷新值
			flag=true;
			rl.setVisibility(View.VISIBLE);
			purchase_wrapper.setVisibility(View.GONE);
		}
	}

	private void registerMReceiver() {
		fbReaderReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A "json" extra leads to a displayId lookup; if parsing fails the id stays "" and
				// the request is still sent. Otherwise a "url" extra opens WebViewActivity.
				if (!TextUtils.isEmpty(intent.getStringExtra("json"))) {
					String displayId = "";
					try {
						JSONObject jsonObject = new JSONObject(intent.getStringExtra("json"));
						displayId = (String) jsonObject.get("displayId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestSearch(displayId);
				} else if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
					Intent i = new Intent(context, WebViewActivity.class);
					i.putExtra("WebViewActivity_url", intent.getStringExtra("url"));
					i.putExtra("WebViewActivity_selfAdapterTitle", true);
					context.startActivity(i);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("FBReader");
		registerReceiver(fbReaderReceiver, filter, Manifest.permission.READER_BROADCAST, null);
	}

	private void requestSearch(final String displayId) {
		// Built on the application context with a system-alert window type rather than on this
		// activity's window.
		final YProgressDialog progressDialog = new YProgressDialog(YApp.getInstance());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("请稍候");
		progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		progressDialog.show();

		RequestParams params = GeneralUtil.generateRequestParams(activity);
		params.put("displayId", displayId);
		AsyncHttpClientHelper.createInstance().post(ApiConstants.BARCODE_SCAN, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
				try {
					String result = new String(responseBody);
					BarcodeResult barcodeResult = gson.fromJson(result, BarcodeResult.class);
					// Status 0 passes the raw "data" JSON text and its type to
					// BarcodeScanActivity.decodeResponse; every other outcome shows the displayId
					// error. The dialog is dismissed on every path.
					if (barcodeResult.status == 0) {
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							String data = jsonObject.getString("data");
							BarcodeScanActivity.decodeResponse(barcodeResult.data.type, activity, data, false, displayId);
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showToast("displayId 错误");
						}
					} else {
						ToastUtils.showToast("displayId 错误");
					}
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					ToastUtils.showToast("displayId 错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				progressDialog.dismiss();
				error.printStackTrace();
				// Network failure dismisses the dialog and shows the timeout text as a long toast.
				Toast.makeText(activity, R.string.connect_timeout, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Keeps fragments and titles in parallel lists indexed by position; addFragment calls must
	 * come before the pager gets this adapter.
	 */
	static class EBookTabAdapter extends FragmentPagerAdapter {
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		public EBookTabAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
