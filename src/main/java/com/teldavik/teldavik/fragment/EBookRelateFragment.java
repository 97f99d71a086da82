/*
 * Lists books related to the current one, taken from bookDetail.data.ebook_about of the hosting
 * EBookDetailActivity, in a vertical RecyclerView.
 */
package com.teldavik.teldavik.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.EBookDetailActivity;
import com.teldavik.teldavik.adapter.EBookRelateListAdatper;
import com.teldavik.teldavik.utils.MItemDecoration;

public class EBookRelateFragment extends BaseFragment{
    public RecyclerView cc;

    /**
     * Root view of the fragment; cc is the list inside it.
     */
    public View rv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rv = inflater.inflate(R.layout.fragment_ebook_relate, null);
        cc = (RecyclerView) rv.findViewById(R.id.relate);

        cc.setLayoutManager(new LinearLayoutManager(mActivity));

        cc.addItemDecoration(new MItemDecoration(mActivity, 1));
        // The adapter is attached only if bookDetail is already loaded when the view is created;
        // otherwise the list stays empty, and nothing in this class attaches it later.
        if (((EBookDetailActivity) mActivity).bookDetail != null) {
            //填充适配器的数据
            cc.setAdapter(new EBookRelateListAdatper(((EBookDetailActivity) getActivity()).bookDetail.data.ebook_about,getActivity()));
        }

        return rv;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
