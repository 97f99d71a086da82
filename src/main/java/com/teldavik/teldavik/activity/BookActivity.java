/*
 * Shows a ClassifyPage of book categories under a title with a back arrow, and opens
 * BookListActivity with the tapped category positions.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.teldavik.teldavik.page.classify.ClassifyPage;

public class BookActivity extends BaseActivity implements ClassifyPage.OnCategoryClickListener {

    private ClassifyPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView puts the page's root into the base content frame; setTitle and
        // requestBackButton must follow in that order, because setTitle may clear the toolbar.
        page = new ClassifyPage(this, 10);
        setContentView(page.getRootView());
        setTitle("图书");
        requestBackButton();

        page.setOnCategoryClickListener(this);
        page.show();
    }

    @Override
    public void onItemClick(int tabPosition, int normalPosition) {
        Intent intent = new Intent(BookActivity.this, BookListActivity.class);
        // A subcategory tap sends both positions; onAllClick below sends only the tab position and
        // leaves the child extra unset.
        intent.putExtra("tab_position_category", tabPosition);
        intent.putExtra("child_position_category", normalPosition);
        startActivity(intent);
    }

    @Override
    public void onAllClick(int tabPosition) {
        Intent intent = new Intent(BookActivity.this, BookListActivity.class);
        intent.putExtra("tab_position_category", tabPosition);
        startActivity(intent);
    }
}
