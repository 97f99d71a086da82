/*
 * Shows a full-screen, swipeable set of pictures loaded from URLs. The caller supplies the count,
 * the start index and the URL array through the intent. onCreate reads them and hands paging to
 * PicturePagerAdapter, which builds one PicturePage per position. Each page binds its views with
 * ButterKnife, loads its URL with Glide, and hides its spinner once the image arrives; tapping a
 * photo or pressing back closes the activity.
 */
package com.teldavik.teldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.view.MDragPhotoView;
import com.teldavik.teldavik.widget.CircleProgressIndicator;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 瓶吐图片的预览和左右滑动
 */
public class Y_SpitslotPicturesActivity extends Activity {

    /**
     * Extra keys callers must use: INTENT_COUNT holds an int, INTENT_CURRENT an int page index,
     * and INTENT_URL a String array.
     */
    public static final String INTENT_COUNT = "Y_SpitslotPicturesActivity_COUNT";
    public static final String INTENT_CURRENT = "Y_SpitslotPicturesActivity_PICTURES_CURRENT";
    public static final String INTENT_URL = "Y_SpitslotPicturesActivity_PICTURES_URL";

    /**
     * Holds the photo view of the page the adapter created last. Because neighbouring pages are
     * built ahead, that need not be the page on screen.
     */
    public MDragPhotoView currentDragPhotoView;
    int mOriginLeft;
    int mOriginTop;
    int mOriginWidth;
    int mOriginHeight;
    int mOriginCenterX;
    int mOriginCenterY;
    private float mScaleX;
    private float mScaleY;
    private float mTranslationX;
    private float mTranslationY;
    private float mTargetWidth;
    private float mTargetHeight;

    private int pictureCount;
    private String[] picturesUrl;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spitslot_picture);

        mViewPager =  (ViewPager) findViewById(R.id.spitslot_picture_viewpager);

        pictureCount = getIntent().getIntExtra(INTENT_COUNT, -1);
        // A missing start index falls back to -1, which ViewPager clamps to the first page.
        final int currentItem = getIntent().getIntExtra(INTENT_CURRENT, -1);
        picturesUrl = getIntent().getStringArrayExtra(INTENT_URL);

        mViewPager.setAdapter(new PicturePagerAdapter());
        // Keeps two pages on each side of the current one alive. On page 4, for example, pages 2
        // through 6 exist at once, each with its own image load.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * 监听back键
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * ViewPager的适配器
     */
    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count comes straight from the intent, and instantiateItem reads
            // picturesUrl[position], so it must not exceed the URL array's length.
            return pictureCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches only its
            // own view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {

            // A new page is built for each position and the adapter keeps no cache, so revisiting
            // a dropped page requests its URL again.
            PicturePage picturePage = new PicturePage(Y_SpitslotPicturesActivity.this);
            currentDragPhotoView = picturePage.photoView;

            picturePage.setUrl(picturesUrl[position]);

            container.addView(picturePage);
            return picturePage;
        }
    }

    /**
     * 一个展示大图的view
     */
    class PicturePage extends RelativeLayout {
        @Bind(R.id.page_picture_image) MDragPhotoView photoView;
        @Bind(R.id.page_picture_indicator) CircleProgressIndicator indicator;
        @Bind(R.id.page_picture_progress) ProgressBar progress;

        public PicturePage(Context context) {
            this(context, null);
        }

        public PicturePage(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PicturePage(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.page_picture, this));
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Any IllegalArgumentException from the parent's interception check is logged and
            // treated as no interception. The touch then goes on to the children instead of
            // crashing.
            boolean ret = false;
            try {
                ret = super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return ret;
        }

        public void setUrl(String url){
            // Loads through this activity, so the request follows this activity's lifecycle.
            Glide.with(Y_SpitslotPicturesActivity.this)
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide. The progress bar
                            // stays visible, since only onResourceReady hides it.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progress.setVisibility(GONE);
                            // Returning false lets Glide still put the drawable into photoView
                            // after the spinner is hidden.
                            return false;
                        }
                    })
                    .into(photoView);


            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Any tap on the photo closes the whole viewer, not just this page.
                    finish();
                }
            });

        }


    }

}
