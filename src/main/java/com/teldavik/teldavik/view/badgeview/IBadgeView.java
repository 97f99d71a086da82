package com.teldavik.teldavik.view.badgeview;

/**
 * A view that shows a badge; its setters return the view for chaining.
 */
public interface IBadgeView extends IBadgeViewImpl {
}
