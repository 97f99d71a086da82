/*
 * Switches between a downloaded list and a downloading list with a segment control, keeping both
 * fragments in one container and swapping them with show and hide rather than replace. The
 * downloaded fragment is added in onCreate; the downloading one is added the first time a non-zero
 * segment is chosen. The right text button toggles the downloaded fragment's manage mode, and its
 * own label serves as the state: "管理" means not managing and "完成" means managing.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.fragment.MyVodDownloadedFragment;
import com.teldavik.teldavik.fragment.MyVodDownloadingFragment;
import com.teldavik.teldavik.view.SegmentControl;

public class MyVodDownLoadActivity extends BaseActivity {
    MyVodDownloadedFragment myVodDownloadedFragment = new MyVodDownloadedFragment();
    MyVodDownloadingFragment myVodDownloadingFragment = new MyVodDownloadingFragment();
    FragmentTransaction fragmentTransaction;
    View title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);
        title = getLayoutInflater().inflate(R.layout.activity_myvod, toolbarLayout);
        requestBackButton();
        requestTextRight("管理", view -> {
            // Manage mode is entered only when the downloaded fragment has at least one item, so
            // an empty or null list leaves the label unchanged.
            if (textRight.getText().toString().equals("管理")) {
                if (myVodDownloadedFragment.items != null && myVodDownloadedFragment.items.size() != 0) {
                    textRight.setText("完成");
                    myVodDownloadedFragment.setStatus(true);
                }
            } else {
                textRight.setText("管理");
                myVodDownloadedFragment.setStatus(false);
            }
        });
        // Only the downloaded fragment is added at start; the downloading one waits until it is
        // first selected.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.my, myVodDownloadedFragment);
        fragmentTransaction.show(myVodDownloadedFragment);
        fragmentTransaction.commit();
        final SegmentControl segmentControl = (SegmentControl) findViewById(R.id.segment_control);
        segmentControl.setOnSegmentControlClickListener(index -> onSegmentChanged(index));
    }

    /**
     * Index 0 shows the downloaded list and the manage button; any other index hides the button
     * and shows the downloading list.
     */
    final void onSegmentChanged(int index) {
        if (index == 0) {
            textRight.setVisibility(View.VISIBLE);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(myVodDownloadingFragment);
            fragmentTransaction.show(myVodDownloadedFragment);
            fragmentTransaction.commit();
        } else {
            textRight.setVisibility(View.GONE);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The isAdded check keeps the same fragment from being added to the container a second
            // time on later switches.
            if (!myVodDownloadingFragment.isAdded()) {
                fragmentTransaction.add(R.id.my, myVodDownloadingFragment);
            }
            fragmentTransaction.show(myVodDownloadingFragment);
            fragmentTransaction.hide(myVodDownloadedFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myVodDownloadedFragment = null;
        myVodDownloadingFragment = null;
    }
}
