/*
 * Shows the video downloads that are not yet finished, read from the download database through
 * DownloadUtil, as a MultiType list with a header count and a delete-all button. getData rebuilds
 * the list and switches between the list, the empty-state image and the header bar. It runs on
 * each onResume and whenever VodDownBusiness reports progress or a finished download. Those
 * reports are posted through a handler made with the fragment, so getData touches the views on
 * that handler's thread. onDestroyView unregisters the callback and drops pending posts before the
 * views are torn down.
 */
package com.teldavik.teldavik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.VodDownBusiness;
import com.teldavik.teldavik.db.DownloadUtil;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.model.MvdLoadingViewProvider;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MyVodDownloadingFragment extends BaseFragment {

    public View rootView;

    public ImageView my_voding_no;
    public Button down_load_delect;
    public TextView select_tv;
    public View down_load_rl;
    RecyclerView vod_downloading_rc;

    /**
     * Bound to the looper of the thread that constructs the fragment; every refresh goes through
     * it, and onDestroyView empties its queue.
     */
    Handler handler = new Handler();

    /**
     * Holds the vod ids gathered by the delete button between reading the unfinished downloads and
     * removing their folders; it is cleared at the start of each click.
     */
    List<String> ids = new ArrayList<>();

    public Items items;
    public MultiTypeAdapter adapter;
    public MvdLoadingViewProvider mvdLoadingViewProvider;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vod_downloading, null);
        my_voding_no = (ImageView) rootView.findViewById(R.id.my_voding_no);
        down_load_delect = (Button) rootView.findViewById(R.id.down_load_delect);
        down_load_rl = rootView.findViewById(R.id.down_load_rl);
        select_tv = (TextView) rootView.findViewById(R.id.select_tv);
        vod_downloading_rc = (RecyclerView) rootView.findViewById(R.id.vod_downloading_rc);
        vod_downloading_rc.setLayoutManager(new LinearLayoutManager(getContext()));
        vod_downloading_rc.addItemDecoration(new MItemDecoration(getContext(), 1));
        items = new Items();
        // items is the adapter's backing list, so getData changes it in place and then notifies
        // rather than building a new adapter.
        adapter = new MultiTypeAdapter(items);
        mvdLoadingViewProvider = new MvdLoadingViewProvider();
        adapter.register(DownloadInfo.class, mvdLoadingViewProvider);
        vod_downloading_rc.setAdapter(adapter);

        // Progress callbacks arrive off the main thread, so the list is refreshed through the handler
        VodDownBusiness.getInstance().setCallBack(new DownloadCallback() {
            @Override
            public void callBack() {
                handler.post(MyVodDownloadingProgressRunnable.create(this));
            }

            @Override
            public void finishBack() {
                handler.post(MyVodDownloadingListRunnable.create(this));
            }

            // Both refresh steps reload only while the fragment still has a view and a context, so
            // a post that runs after detaching does nothing.
            final void refreshProgress() {
                if (getView() != null && getContext() != null) {
                    getData();
                }
            }

            final void refreshList() {
                if (getView() != null && getContext() != null) {
                    getData();
                }
            }
        });

        down_load_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ids.clear();
                    // The delete covers every unfinished download, not a selection: the ids are
                    // gathered before DownloadUtil.deleteByIds runs, and the loop below uses them
                    // afterwards.
                    List<DownloadInfo> downloadInfos = DownloadUtil.getInstance(getContext()).queryByStatusNoFinish();
                    if (null != downloadInfos) {
                        for (DownloadInfo downloadInfo : downloadInfos) {
                            ids.add(downloadInfo.getVodId());
                        }
                        DownloadUtil.getInstance(getContext()).deleteByIds();
                        items.clear();
                        // Setting the same adapter again makes the RecyclerView rebind from the
                        // now empty items.
                        vod_downloading_rc.setAdapter(adapter);
                        select_tv.setText("");
                        if (items.size() == 0) {
                            my_voding_no.setVisibility(View.VISIBLE);
                            vod_downloading_rc.setVisibility(View.GONE);
                        } else {
                            my_voding_no.setVisibility(View.GONE);
                            vod_downloading_rc.setVisibility(View.VISIBLE);
                        }
                    }
                    // The header bar is hidden whether or not the query returned a list.
                    down_load_rl.setVisibility(View.GONE);
                    for (String vodId : ids) {
                        // Folder of one video is VODPATH, then the digit 0, then the vod id, each
                        // followed by a separator; for vod id 42 on Android this is VODPATH
                        // followed by "0/42/".
                        String absolutePath = YApp.VODPATH + 0 + File.separator + vodId + File.separator;
                        GeneralUtil.deleteFile(new File(absolutePath));
                        VodDownBusiness.getInstance();        //获取实例
                        // Also removes the id from the downloader held in the static vDL field,
                        // reached after getInstance has been called.
                        VodDownBusiness.vDL.delete(vodId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    /**
     * Synchronized so two refreshes can't interleave their clear and addAll on the shared items
     * list. If the query returns null the list stays empty and the header keeps its previous text;
     * with three unfinished downloads the header shows a count of 3 and the bar and list become
     * visible.
     */
    public synchronized void getData() {
        items.clear();
        List<DownloadInfo> downloadinfos = DownloadUtil.getInstance(getContext()).queryByStatusNoFinish();
        if (null != downloadinfos) {
            items.addAll(downloadinfos);
            select_tv.setText("正在下载" + downloadinfos.size() + "个视频");
        }
        adapter.notifyDataSetChanged();
        if (items.size() == 0) {
            down_load_rl.setVisibility(View.GONE);
            my_voding_no.setVisibility(View.VISIBLE);
            vod_downloading_rc.setVisibility(View.GONE);
        } else {
            down_load_rl.setVisibility(View.VISIBLE);
            my_voding_no.setVisibility(View.GONE);
            vod_downloading_rc.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment becomes visible, not only when a download callback
        // arrives.
        getData();
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops new posts; removing the queued ones then keeps a pending
        // refresh from reaching destroyed views.
        VodDownBusiness.getInstance().setCallBack(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** The download callback with its two refresh steps named, for the runnables that post them. */
    abstract static class DownloadCallback implements VodDownBusiness.PercentCallBack {
        abstract void refreshProgress();

        abstract void refreshList();
    }
}
