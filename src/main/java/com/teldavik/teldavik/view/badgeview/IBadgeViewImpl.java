package com.teldavik.teldavik.view.badgeview;

/**
 * 圆点接口
 */
public interface IBadgeViewImpl {

    /**
     * 设置小圆点的数字
     *
     * @param count
     */
    IBadgeView setBadgeCount(int count);

    /**
     * 设置是否显示
     *
     * @param isShow
     */
    IBadgeView setBadgeShown(boolean isShow);

    /**
     * 设置小圆点的背景颜色
     * @param color
     */
    IBadgeView setBadgeColor(int color);
}
