/*
 * Lists a product's video lessons page by page, lets the user select every downloadable lesson,
 * and queues the selection for download. getData asks YWS for 40 entries at the current offset.
 * handleDetail advances the offset and marks the list's end, and initView keeps the type "17"
 * entries and copies download status from the local database. Those entries go into the shared
 * productEntityList, which feeds the adapter and the select-all logic. The download button sorts
 * the provider's selected list by start time, saves it with DownloadUtil and starts
 * VodDownBusiness, after a confirmation dialog when on mobile data.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.VodDownBusiness;
import com.teldavik.teldavik.api.YWS;
import com.teldavik.teldavik.db.DownloadUtil;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.model.ProductDetail;
import com.teldavik.teldavik.model.ProductEntityList;
import com.teldavik.teldavik.model.VodDownLoadViewProvider;
import com.teldavik.teldavik.utils.CommonUtils;
import com.teldavik.teldavik.utils.DateUtils;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VodDownLoadActivity extends BaseActivity {

	public RelativeLayout down_lload_rl;
	public XRecyclerView vod_download_rc;
	public Button down_load;
	public TextView select_tv;
	/**
	 * Start time of the last entry given a date header; it starts at 0 and carries across pages,
	 * so a header appears only when the day changes.
	 */
	public long lastTime = 0;
	String productId;
	/**
	 * Offset sent as the paging argument; handleDetail adds 40 after each page that arrives.
	 */
	public int position;
	public int size;

	VodDownLoadViewProvider vodDownLoadViewProvider;
	public Items items;
	public MultiTypeAdapter adapter;

	/**
	 * Accumulates type "17" entries from every loaded page; items is rebuilt from it on each page.
	 */
	List<ProductEntityList> productEntityList = new ArrayList<>();
	Comparator<ProductEntityList> comparator = VodDownLoadActivity::compareByStartTime;
	ProductDetail productDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_download);
		overridePendingTransition(R.anim.start, R.anim.out);
		setTitle("视频下载");
		productId = getIntent().getStringExtra("productId");
		requestTextRight("全选", view -> {
			if (vodDownLoadViewProvider != null) {
				selectAll();
			}
		});
		requestTextLeft("取消", view -> {
			if (vodDownLoadViewProvider != null) {
				delectAll();
			}
		});
		// The request runs on the io scheduler and delivers on the main thread, so its callbacks
		// run after onCreate has assigned the views and adapter they use.
		getData();
		down_lload_rl = findViewById(R.id.down_lload_rl);
		vod_download_rc = findViewById(R.id.vod_download_rc);
		down_load = findViewById(R.id.down_load);
		select_tv = findViewById(R.id.select_tv);

		vod_download_rc.setLayoutManager(new LinearLayoutManager(this));
		vod_download_rc.setPullRefreshEnabled(false);
		vod_download_rc.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});

		down_load.setOnClickListener(view -> {
			// The provider's list holds the current selection; nothing is queued when it is empty.
			if (vodDownLoadViewProvider.list.size() == 0) {
				ToastUtils.showToast("请选择视频进行下载");
				return;
			}
			// On mobile data the queueing happens only if the user confirms; that path also sets
			// YApp.download to true, which the direct path does not.
			if (CommonUtils.mobilenetwork(this)) {
				DialogInterface.OnClickListener dialogListener = this::downloadAfterWifiConfirm;
				DialogInterface.OnClickListener noOpListener = VodDownLoadActivity::doNothing;
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle(R.string.tip)
						.setMessage("你现在使用的不是Wi-Fi网络,下载将消耗流量,确认下载?")
						.setPositiveButton(R.string.ensure, dialogListener)
						.setNegativeButton(R.string.cancel, noOpListener);
				builder.show();
			} else {
				finish();
				// Sorting ascending by parsed start time queues lessons in chronological order
				// before they are saved and started.
				Collections.sort(vodDownLoadViewProvider.list, comparator);
				DownloadUtil.getInstance(this).saveToDb(productDetail, vodDownLoadViewProvider);
				VodDownBusiness.getInstance().start(false, this);
				ToastUtils.showToast("已有" + vodDownLoadViewProvider.list.size() + "课加入下载列表");
			}
		});
		items = new Items();
		adapter = new MultiTypeAdapter(items);
		vodDownLoadViewProvider = new VodDownLoadViewProvider(this);
		adapter.register(ProductEntityList.class, vodDownLoadViewProvider);
		vod_download_rc.setAdapter(adapter);
	}

	final void downloadAfterWifiConfirm(DialogInterface dialogInterface, int which) {
		finish();
		YApp.download = true;
		Collections.sort(vodDownLoadViewProvider.list, comparator);
		DownloadUtil.getInstance(this).saveToDb(productDetail, vodDownLoadViewProvider);
		VodDownBusiness.getInstance().start(false, this);
		ToastUtils.showToast("已有" + vodDownLoadViewProvider.list.size() + "课加入下载列表");
	}

	static void doNothing(DialogInterface dialog, int which) {
	}

	/**
	 * Despite the cancel label, this closes the screen with the exit animation rather than
	 * clearing the selection.
	 */
	private void delectAll() {
		finish();
		activity.overridePendingTransition(R.anim.out, R.anim.end);
	}

	/**
	 * 全选
	 */
	private void selectAll() {
		// Rebuilds the selection from scratch. Every entry is flagged isSelect, but only entries
		// whose status is not 2 and that have a vodUrlId are added. With 5 entries, one at status
		// 2 and one without vodUrlId, the label reads 3 videos.
		vodDownLoadViewProvider.list.clear();
		for (int i = 0; i < productEntityList.size(); i++) {
			productEntityList.get(i).isSelect = true;
			if (productEntityList.get(i).status != 2 && !TextUtils.isEmpty(productEntityList.get(i).entity.vodUrlId)) {
				vodDownLoadViewProvider.list.add(productEntityList.get(i));
			}
		}
		select_tv.setText("共选取" + vodDownLoadViewProvider.list.size() + "个视频");
		// The bottom download bar is shown only when at least one entry is selectable.
		if (vodDownLoadViewProvider.list.size() == 0) {
			down_lload_rl.setVisibility(View.GONE);
		} else {
			down_lload_rl.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * 请求网络
	 */
	public void getData() {
		YWS.getService().productsDetail(productId, "40", position + "", "after")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ProductDetail>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						// A failure at offset 0 means the first page failed, so the end-of-list
						// footer is shown only when a later page fails.
						if (position != 0) {
							vod_download_rc.setNoMore(true);
							// The footer's text is replaced only when the last child is a
							// LoadingMoreFooter whose second child is a TextView.
							if (vod_download_rc.getChildAt(vod_download_rc.getChildCount() - 1) instanceof LoadingMoreFooter) {
								if (((LoadingMoreFooter) vod_download_rc.getChildAt(vod_download_rc.getChildCount() - 1)).getChildAt(1) instanceof TextView) {
									TextView TextView = (TextView) ((LoadingMoreFooter) vod_download_rc.getChildAt(vod_download_rc.getChildCount() - 1)).getChildAt(1);
									TextView.setText("没有更多");
								}
							}
						}
					}

					@Override
					public void onNext(ProductDetail productDetail) {
						handleDetail(productDetail);
					}

					public void handleDetail(ProductDetail productDetail) {
						vod_download_rc.loadMoreComplete();
						size = productDetail.data.productEntityList.size();
						// A page shorter than the requested 40 is the last one. For example, pages
						// of 40 and then 12 leave position at 80 with loading disabled.
						if (size < 40) {
							vod_download_rc.setNoMore(true);
							if (vod_download_rc.getChildAt(vod_download_rc.getChildCount() - 1) instanceof LoadingMoreFooter) {
								if (((LoadingMoreFooter) vod_download_rc.getChildAt(vod_download_rc.getChildCount() - 1)).getChildAt(1) instanceof TextView) {
									TextView TextView = (TextView) ((LoadingMoreFooter) vod_download_rc.getChildAt(vod_download_rc.getChildCount() - 1)).getChildAt(1);
									TextView.setText("没有更多");
								}
							}
						}
						position = position + 40;
						initView(productDetail);
					}
				});
	}

	/**
	 * 展示数据
	 *
	 * @param productDetail
	 */
	private void initView(ProductDetail productDetail) {
		// Items is cleared and refilled from the whole accumulated list, not just the new page.
		items.clear();
		this.productDetail = productDetail;
		// Finished downloads for this product, used to copy each lesson's stored status onto
		// matching entries.
		List<DownloadInfo> list = DownloadUtil.getInstance(VodDownLoadActivity.this).queryProductIdbyFinish(this.productDetail.data.id);
		for (ProductEntityList list1 : productDetail.data.productEntityList) {
			if ("17".equals(list1.type)) {
				productEntityList.add(list1);
			}
		}
		int size = productEntityList.size();
		for (int i = 0; i < size; i++) {
			// An entry gets a header when its start date differs from lastTime. The first entry
			// always differs from the initial 0 unless it falls on that same date.
			if (!DateUtils.isSameDate(lastTime, GeneralUtil.pasL(productEntityList.get(i).entity.startTime))) {
				productEntityList.get(i).isTime = true;
				lastTime = GeneralUtil.pasL(productEntityList.get(i).entity.startTime);
			}
			// The first database record with the same vod id sets the entry's status; entries with
			// no match keep their current status.
			for (int i1 = 0; i1 < list.size(); i1++) {
				if (list.get(i1).getVodId().equals(productEntityList.get(i).entity.vodUrlId)) {
					productEntityList.get(i).status = list.get(i1).getNStatus();
					break;
				}
			}
		}

		items.addAll(productEntityList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 回掉
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the same exit animation as the cancel action.
		activity.overridePendingTransition(R.anim.out, R.anim.end);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Orders entries ascending by start time, parsed with GeneralUtil.pasL before comparing.
	 */
	static int compareByStartTime(final ProductEntityList a, final ProductEntityList b) {
		return Long.compare(GeneralUtil.pasL(a.entity.startTime), GeneralUtil.pasL(b.entity.startTime));
	}
}
