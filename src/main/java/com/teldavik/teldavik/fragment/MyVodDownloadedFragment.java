/*
 * Lists downloaded videos from the local download database, grouped by file path, with a title row
 * above each group, and offers a management mode for selecting and deleting. getData rebuilds
 * hashMap and items from DownloadUtil's query each time it runs. It is called at start, after
 * deletes, and when VodDownBusiness reports a finished download, through handler.
 * mvdContentViewProvider holds the management flag and selectList, which selectAll and delectAll
 * read and change. onDestroyView removes the download callback and any pending posts.
 */
package com.teldavik.teldavik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.VodDownBusiness;
import com.teldavik.teldavik.db.DownloadUtil;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.model.MvdContentViewProvider;
import com.teldavik.teldavik.model.Mvdtitle;
import com.teldavik.teldavik.model.MvdtitleViewProvider;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MyVodDownloadedFragment extends BaseFragment {
    RecyclerView vod_downloaded_rc;
    public MvdContentViewProvider mvdContentViewProvider;

    public MvdtitleViewProvider mvdtitleViewProvider;
    /**
     * A LinkedHashMap keeps the groups in the order in which each file path first appears in the
     * query result.
     */
    public Map<String, List<DownloadInfo>> hashMap = new LinkedHashMap<>();//分类map

    public List<DownloadInfo> infos;
    public MultiTypeAdapter adapter;
    public Items items;
    public View rootView;
    public ImageView my_voding_no;
    public RelativeLayout rl;
    public Button select_all, delect_all;
    public TextView select;
    /**
     * A copy of the selection taken at delete time, so selectList can be cleared afterwards.
     */
    public List<String> ids = new ArrayList<>();
    /**
     * Created with the fragment, so work posted through it runs on the thread that created the
     * fragment.
     */
    public Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vod_downloaded, null);
        vod_downloaded_rc = (RecyclerView) rootView.findViewById(R.id.vod_downloaded_rc);
        my_voding_no = (ImageView) rootView.findViewById(R.id.my_voded_no);
        rl = (RelativeLayout) rootView.findViewById(R.id.rl);
        select_all = (Button) rootView.findViewById(R.id.select_all);
        select_all.setOnClickListener(v -> selectAll());
        delect_all = (Button) rootView.findViewById(R.id.delect_all);
        delect_all.setOnClickListener(v -> delectAll());
        select = (TextView) rootView.findViewById(R.id.select);
        vod_downloaded_rc.setLayoutManager(new LinearLayoutManager(getContext()));
        vod_downloaded_rc.addItemDecoration(new MItemDecoration(getContext(), 1));
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mvdContentViewProvider = new MvdContentViewProvider(this);
        mvdtitleViewProvider = new MvdtitleViewProvider(getContext());
        adapter.register(DownloadInfo.class, mvdContentViewProvider);
        adapter.register(Mvdtitle.class, mvdtitleViewProvider);
        vod_downloaded_rc.setAdapter(adapter);
        getData();
        //下载之后加载数据
        VodDownBusiness.getInstance().setCallBackFinish(() -> handler.post(() -> getData()));
        return rootView;
    }

    public void getData() {
        items.clear();
        hashMap.clear();
        //获取数据并分类
        infos = DownloadUtil.getInstance(getContext()).queryByStatus();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                // Groups rows by file path: rows with paths A, B, A give A→[first, third] and
                // B→[second].
                if (hashMap.get(infos.get(i).getFilepath()) != null) {
                    hashMap.get(infos.get(i).getFilepath()).add(infos.get(i));
                } else {
                    List<DownloadInfo> infos1 = new ArrayList<DownloadInfo>();
                    infos1.add(infos.get(i));
                    hashMap.put(infos.get(i).getFilepath(), infos1);
                }
            }
            //将数据添加到items中
            for (Map.Entry<String, List<DownloadInfo>> entry : hashMap.entrySet()) {
                Mvdtitle mvdtitle = new Mvdtitle();
                // The group's title comes from its first row's fileInfo, and the file path key
                // becomes productId.
                mvdtitle.title = entry.getValue().get(0).getFileInfo();
                mvdtitle.productId = entry.getKey();
                // Sorts each group by endTime, earliest first, before adding its rows after the
                // title row.
                Collections.sort(entry.getValue(), comparator);
                items.add(mvdtitle);
                items.addAll(entry.getValue());
            }
        }

        adapter.notifyDataSetChanged();
        //判断是否为空
        if (items.size() != 0) {
            my_voding_no.setVisibility(View.GONE);
            vod_downloaded_rc.setVisibility(View.VISIBLE);
        } else {
            my_voding_no.setVisibility(View.VISIBLE);
            vod_downloaded_rc.setVisibility(View.GONE);
        }

    }

    /**
     * True shows the bottom bar rl and puts the rows in management mode; false hides both. Either
     * way every row is rebound.
     */
    public void setStatus(boolean flag) {
        if (flag) {
            rl.setVisibility(View.VISIBLE);
            mvdContentViewProvider.management = true;
            adapter.notifyDataSetChanged();
        } else {
            rl.setVisibility(View.GONE);
            mvdContentViewProvider.management = false;
            adapter.notifyDataSetChanged();
        }
    }

    public void selectAll() {
        // Starts the selection again and adds the vodId of every video row, marking each one
        // selected; title rows are skipped.
        mvdContentViewProvider.selectList.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof DownloadInfo) {
                ((DownloadInfo) items.get(i)).isSelect = true;
                mvdContentViewProvider.selectList.add(((DownloadInfo) items.get(i)).getVodId());
            }
        }
        select.setText("共选取" + mvdContentViewProvider.selectList.size() + "个视频");
        adapter.notifyDataSetChanged();

    }

    /**
     * Deletes each selected video from vDL and from disk, then deletes their database rows, clears
     * the selection, and rebuilds the list.
     */
    public void delectAll() {
        long t = System.currentTimeMillis();
        //删除所选
        ids.clear();
        ids.addAll(mvdContentViewProvider.selectList);
        for (String vodId : ids) {
            VodDownBusiness.getInstance().vDL.delete(vodId);
            // For vodId "v1" the folder removed is VODPATH followed by "0", then "v1" and a
            // trailing separator.
            String path = YApp.VODPATH + "0" + File.separator + vodId + File.separator;
            GeneralUtil.deleteFile(new File(path));
        }
        DownloadUtil.getInstance(getContext()).deleteByIds(ids);
        mvdContentViewProvider.selectList.clear();
        items.clear();
        hashMap.clear();
        select.setText("");
        getData();
        // Logs the whole delete-and-reload time in milliseconds.
        Log.i("delectAll", (System.currentTimeMillis() - t) + "");
    }


    /**
     * Orders rows by endTime, ascending.
     */
    Comparator<DownloadInfo> comparator = (info2, m2) -> Long.compare(GeneralUtil.pasL(info2.getEndTime()), GeneralUtil.pasL(m2.getEndTime()));

    @Override
    public void onDestroyView() {
        // Clearing the callback and pending posts stops a download finishing after the view is
        // gone from reloading a destroyed list.
        VodDownBusiness.getInstance().setCallBackFinish(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        items.clear();
        hashMap.clear();
    }
}
