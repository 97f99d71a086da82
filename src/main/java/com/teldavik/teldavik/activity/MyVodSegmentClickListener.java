package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.view.SegmentControl;

/**
 * The segment index from SegmentControl is handed unchanged to the activity's
 * onSegmentChanged. Its range is not checked here.
 */
final class MyVodSegmentClickListener implements SegmentControl.OnSegmentControlClickListener {
    private final MyVodDownLoadActivity activity;

    private MyVodSegmentClickListener(MyVodDownLoadActivity activity) {
        this.activity = activity;
    }

    public static SegmentControl.OnSegmentControlClickListener create(MyVodDownLoadActivity activity) {
        return new MyVodSegmentClickListener(activity);
    }

    @Override
    public void onSegmentControlClick(int i) {
        activity.onSegmentChanged(i);
    }
}
