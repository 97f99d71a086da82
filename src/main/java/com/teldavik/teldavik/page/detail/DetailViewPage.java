package com.teldavik.teldavik.page.detail;

import android.view.View;

public abstract class DetailViewPage {
    protected View rootView;
    protected String title;

    /**
     * onCreate runs inside this constructor, before subclass field initializers, so overrides must
     * not rely on subclass fields.
     */
    public DetailViewPage() {
        onCreate();
    }

    public void onCreate() {

    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the layout view of this page
     * */
    public abstract View onPreLoad();

    /**
     * call when the page is selected
     * */
    public abstract void onSelected();

    public void onSuccess() {

    }

    public void onFailure() {

    }

    public void scrollTo(int y) {

    }

    public void viewChange(int visibility) {

    }
}
