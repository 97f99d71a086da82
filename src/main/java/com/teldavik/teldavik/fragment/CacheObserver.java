/*
 * Takes the category list read from the cache and, when it holds groups, builds the fragment's row
 * list from it on the delivering thread and stops the no-data layout from being shown later. On
 * completion or error it moves to the UI thread, shows the list if rows were built, then always
 * requests fresh data through initData.
 */
package com.teldavik.teldavik.fragment;

import android.view.View;

import com.teldavik.teldavik.model.ExamPartList;

import rx.Observer;

/**
 * 接收缓存中的错题分类, 之后在主线程显示列表并请求最新数据
 */

class CacheObserver implements Observer<ExamPartList> {
    final ExamWrongFragment fragment;

    CacheObserver(ExamWrongFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onCompleted() {
        //更新UI数据的
        fragment.getActivity().runOnUiThread(this::onCacheReady);
    }

    final void onCacheReady() {
        if (fragment.children != null && fragment.children.size() != 0) { //判断加载缓存是否成功
            fragment.exam_part_progress.setVisibility(View.GONE);
            fragment.exam_recyclerview.setAdapter(fragment.examSpecialAdapter);
        }
        fragment.initData();
    }


    @Override
    public void onError(Throwable e) {
        fragment.getActivity().runOnUiThread(this::onCacheReady);
    }

    @Override
    public void onNext(ExamPartList examPartList) {
        onPartsReceived(examPartList);
    }


    public void onPartsReceived(ExamPartList examPartList) {

        if (examPartList != null && examPartList.data.size() != 0) {
            fragment.initUi(examPartList);
            fragment.isShow_no_exam_rl = false;
        }
    }
}
