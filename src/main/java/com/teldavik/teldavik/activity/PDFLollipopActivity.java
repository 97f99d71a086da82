/*
 * Shows a PDF one page per pager item on Android 5.0 and later. PdfPagerAdapter opens the file
 * with the platform PdfRenderer and renders each page into a bitmap shown by a zoomable PhotoView.
 * A discrete seek bar and PageChangeListener keep the bar and a page-number tip in step with the
 * pager. The start page comes from saved state after recreation, and otherwise from the index that
 * MediaDbUtil stores under the file's name; onDestroy writes the current index back under that
 * same name. The adapter must be built after ButterKnife.bind, because its constructor writes the
 * page count into the bound seek bar and labels.
 */
package com.teldavik.teldavik.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.adapter.SimpleAnimatorListener;
import com.teldavik.teldavik.api.AddLog;
import com.teldavik.teldavik.api.PDFIntentConstants;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.utils.YToast;
import com.teldavik.teldavik.utils.studyplan.StudyPlanUtil;
import com.teldavik.teldavik.widget.ViewPagerForPhotoView;

import java.io.File;
import java.io.IOException;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uk.co.senab.photoview.PhotoView;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PDFLollipopActivity extends BaseActivity implements PDFIntentConstants {

    @Bind(R.id.pdf_lollipop_view_pager)
    ViewPagerForPhotoView viewPager;

    @Bind(R.id.pdf_seek_wrapper)
    LinearLayout seekWrapper;

    @Bind(R.id.pdf_lollipop_seek)
    DiscreteSeekBar seekBar;
    @Bind(R.id.pdf_lollipop_seek_left)
    TextView leftText;
    @Bind(R.id.pdf_lollipop_seek_right)
    TextView rightText;

    @Bind(R.id.position_wrapper)
    LinearLayout positionWrapper;
    @Bind(R.id.current_position_tip)
    TextView currentText;
    @Bind(R.id.total_position_tip)
    TextView totalText;

    /**
     * Time of the latest page selection. PageChangeListener sets it and later compares against it,
     * so that only the newest selection's delayed callback fades the position tip.
     */
    long timeFlag;

    private PdfPagerAdapter pdfAdapter;
    private String pdfPath;
    private String pdfName;
    /**
     * Zero-based page index restored from saved state. The value -1 means nothing was saved, which
     * sends onCreate to the stored-position lookup instead.
     */
    private int currentPage = -1;
    /**
     * Set by the adapter constructor. It stays 0 if the file could not be opened, and then
     * getCount reports no pages.
     */
    private int totalPages;

    /**
     * Reset in onCreate and in every onResume, so the log sent from onDestroy covers the time
     * since the last resume.
     */
    public long startTime;

    /**
     * onCreate replaces this with the intent's id extra. That extra is null when the launcher
     * without an id was used.
     */
    public String bookId = "pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_lollipop);
        ButterKnife.bind(this);

        startTime = System.currentTimeMillis();

        // After recreation, the path, title and page index come from the bundle written by
        // onSaveInstanceState. On a fresh launch only the intent extras are read, and currentPage
        // stays -1.
        if (savedInstanceState == null) {
            pdfPath = getIntent().getStringExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_PATH");
            pdfName = getIntent().getStringExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_TITLE");
        } else {
            pdfPath = savedInstanceState.getString("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_PATH");
            pdfName = savedInstanceState.getString("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_TITLE");
            currentPage = savedInstanceState.getInt("com.teldavik.teldavik.api.PDFIntentContants_INTENT_CURRENT_INDEX");
        }

        // Always read from the intent, because onSaveInstanceState does not store it.
        bookId = getIntent().getStringExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_ID");

        // Records the file in the media database off the main thread; nothing waits for this to
        // finish.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MediaDbUtil.savePDFInfoIfNotExist(PDFLollipopActivity.this, pdfName, pdfPath);
                return null;
            }
        }.execute();

        setTitle(pdfName);
        requestBackButton();

        // pdfPath must already be set here, because the adapter constructor opens the file at
        // once.
        pdfAdapter = new PdfPagerAdapter();
        viewPager.setAdapter(pdfAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        // A saved index takes priority over the stored one, so recreation keeps the page the
        // reader was on.
        if (currentPage != -1) {
            viewPager.setCurrentItem(currentPage);
        } else {
            // Restore the last read page stored for this file
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    // The lookup key is the file name without its directory or extension; for
                    // example, /sdcard/books/intro.pdf gives intro. onDestroy saves under the same
                    // key.
                    String newResName = pdfPath.substring(pdfPath.lastIndexOf("/") + 1, pdfPath.lastIndexOf("."));
                    return MediaDbUtil.getDuration(PDFLollipopActivity.this, newResName);
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    // This runs on the main thread after the lookup, so the pager starts at page 0
                    // and moves here once the stored index arrives.
                    viewPager.setCurrentItem(integer);
                }
            }.execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_PATH", pdfPath);
        outState.putString("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_TITLE", pdfName);
        // Reads the pager rather than currentPage, because currentPage is only set from a saved
        // bundle and never follows page changes.
        outState.putInt("com.teldavik.teldavik.api.PDFIntentContants_INTENT_CURRENT_INDEX", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Submits the session log for this book, passing startTime as the start of the span.
        AddLog.getIns().submitLog(bookId, "4", startTime);
        // The index is read before the renderer is closed. It is captured as a final local for the
        // background task, which may run after the activity is gone.
        final int currentIndex = viewPager.getCurrentItem();
        if (pdfAdapter.pdfRenderer != null) {
            pdfAdapter.pdfRenderer.close();
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String newResName = pdfPath.substring(pdfPath.lastIndexOf("/") + 1, pdfPath.lastIndexOf("."));
                MediaDbUtil.updateDuration(PDFLollipopActivity.this, newResName, currentIndex);
                return null;
            }
        }.execute();

        // Progress is the zero-based index as a percentage of the page count; for example, index
        // 24 in a 50-page file gives 48.0.
        StudyPlanUtil.requestSendStudyProgress(currentIndex, currentIndex * 100.0f / totalPages);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Because getItemPosition returns POSITION_NONE, this discards and re-creates every live
        // page, rendering it again for the new screen width and orientation.
        pdfAdapter.notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Picks the WebView-based reader below API 21, where PdfRenderer is not available. This
     * variant sends no id extra.
     */
    public static void intentToPDF(Context context, String title, String path) {
        Intent intent = new Intent();
        intent.putExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_TITLE", title);
        intent.putExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_PATH", path);

        if (Build.VERSION.SDK_INT < 21) {
            intent.setClass(context, PDFReaderActivity.class);
        } else {
            intent.setClass(context, PDFLollipopActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument launcher, but it also passes the id that onCreate reads into
     * bookId.
     */
    public static void intentToPDF(Context context, String title, String path, String id) {
        Intent intent = new Intent();
        intent.putExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_TITLE", title);
        intent.putExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_PATH", path);
        intent.putExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_ID", id);

        if (Build.VERSION.SDK_INT < 21) {
            intent.setClass(context, PDFReaderActivity.class);
        } else {
            intent.setClass(context, PDFLollipopActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Pages follow the renderer's page order. Each item's view is a PhotoView, and that view is
     * itself the key object the pager tracks, which is why isViewFromObject compares identity.
     */
    class PdfPagerAdapter extends PagerAdapter {
        private PdfRenderer pdfRenderer;

        public PdfPagerAdapter() {
            super();
            try {
                // If opening throws, the toast is shown, pdfRenderer stays null and totalPages
                // stays 0, so the pager gets no items.
                ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
                pdfRenderer = new PdfRenderer(parcelFileDescriptor);

                leftText.setText("1");
                rightText.setText(String.valueOf(pdfRenderer.getPageCount()));

                totalText.setText(getString(R.string.pdf_lollipop_total, pdfRenderer.getPageCount()));
                totalPages = pdfRenderer.getPageCount();

                // Pager positions are zero-based. A 50-page file gives the bar a range of 0 to 49,
                // while the labels read 1 and 50.
                seekBar.setMax(totalPages - 1);
                seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    // Only the last value and its source are kept while dragging, so the pager
                    // moves once, when the finger is released.
                    private int progress;
                    private boolean fromUser;

                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        progress = value;
                        this.fromUser = fromUser;
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                        // The check stops a value set in code, such as the sync from
                        // PageChangeListener, from moving the pager.
                        if (fromUser) {
                            viewPager.setCurrentItem(progress);
                        }
                    }
                });
            } catch (IOException e) {
                YToast.showShort(PDFLollipopActivity.this, "打开PDF失败");
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return totalPages;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // PdfRenderer allows only one open page at a time, so the page is closed as soon as it
            // has been rendered.
            PdfRenderer.Page page = pdfRenderer.openPage(position);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The bitmap is two thirds of the screen width wide and keeps the page's aspect ratio.
            // On a 1080-pixel-wide screen, an A4 page of 595 by 842 points gives about 720 by 1018
            // pixels.
            float ratio = (float) (page.getWidth() * 1.0 / page.getHeight());

            Bitmap bitmap = Bitmap.createBitmap((int) (2.0 * metrics.widthPixels / 3), (int) (2.0 * metrics.widthPixels / 3 / ratio), Bitmap.Config.ARGB_8888);
            // With no clip and no transform, the page is scaled to fill the whole bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();

            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener((tappedView, x, y) -> handleTap(photoView, tappedView, x, y));

            // In landscape the bitmap is scaled to fill the view and cropped; otherwise the view's
            // own scale type applies.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            photoView.setImageBitmap(bitmap);
            // Passing -1 for both width and height means MATCH_PARENT.
            container.addView(photoView, -1, -1);

            return photoView;
        }

        // Taps near the left or right edge turn the page; a tap in the middle toggles the toolbar and seek bar
        void handleTap(PhotoView view, View parentView, float x, float y) {
            // Only an unzoomed page reacts to taps. On a 1000-pixel-wide view, x below 200 goes
            // back a page and x above 800 goes forward. ViewPager clamps the index at either end.
            if (view.getScale() == 1.0f) {
                if (x < view.getWidth() * 0.2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                } else if (x > view.getWidth() * 0.8) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    // Hiding slides the toolbar up by its own height and sets it to GONE only when
                    // the slide ends. It then switches the window to full screen and slides the
                    // seek bar down out of view.
                    if (toolbarLayout.isShown()) {
                        toolbarLayout.animate().translationY(-toolbarLayout.getHeight()).setDuration(500).setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                toolbarLayout.setVisibility(View.GONE);
                            }
                        });

                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getWindow().setAttributes(attrs);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                        seekWrapper.animate().translationY(seekWrapper.getHeight()).setDuration(500);
                    } else {
                        // The toolbar is made visible before it slides back to 0, so the slide can
                        // be seen. The window then leaves full screen and the seek bar returns.
                        toolbarLayout.setVisibility(View.VISIBLE);
                        toolbarLayout.animate().translationY(0).setDuration(500).setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                toolbarLayout.setVisibility(View.VISIBLE);
                            }
                        });

                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().setAttributes(attrs);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                        seekWrapper.animate().translationY(0).setDuration(500);
                    }
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the PhotoView that instantiateItem added for this position.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged rebuild every page instead of keeping the existing views.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }
}
