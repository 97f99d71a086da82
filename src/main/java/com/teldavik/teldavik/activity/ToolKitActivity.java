/*
 * Shows a toolbox screen of six ItemMe entries, each of which passes one exam-related activity
 * class to StartAct when tapped.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.view.ItemMe;

public class ToolKitActivity extends BaseActivity
{
    public ItemMe exam_real;
    public ItemMe exam_si;
    public ItemMe exam_test;
    public ItemMe exam_wrong;
    public ItemMe exam_collection;
    public ItemMe exam_search;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tool_kit);


        setTitle("工具箱");
        requestBackButton();

        // bindView must run before setListener, because the listeners are attached to the fields
        // it assigns. In the other order, each of those calls would throw a NullPointerException.
        bindView();
        setListener();
    }

    private void setListener()
    {
        exam_real.setOnClickListener(v -> StartAct(ExamRealActivity.class));
        exam_si.setOnClickListener(v -> StartAct(ExamSimulationActivity.class));
        exam_test.setOnClickListener(v -> StartAct(MyPaper.class));
        exam_wrong.setOnClickListener(v -> StartAct(ExamWrongActivity.class));
        exam_collection.setOnClickListener(v -> StartAct(ExamCollectionActivity.class));
        exam_search.setOnClickListener(v -> StartAct(SearchActivity.class));
    }

    private void bindView()
    {
        // Each cast assumes the layout declares these ids as ItemMe views.
        exam_real = (ItemMe) findViewById(R.id.exam_real);
        exam_si = (ItemMe) findViewById(R.id.exam_si);
        exam_test = (ItemMe) findViewById(R.id.exam_test);
        exam_wrong = (ItemMe) findViewById(R.id.exam_wrong);
        exam_collection = (ItemMe) findViewById(R.id.exam_collection);
        exam_search = (ItemMe) findViewById(R.id.exam_search);

    }
}
