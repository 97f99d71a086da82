/*
 * Connects the MediaPage back callback to the activity: each onBackClick calls onBackPressed on
 * the SingleVideoActivity captured at creation, so the page's back button takes the same path as
 * the activity's onBackPressed.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

final class SingleVideoBackListener implements MediaPage.OnBackListener
{
    private final SingleVideoActivity activity;
    
    private SingleVideoBackListener( final SingleVideoActivity activity )
    {
        this.activity = activity;
    }
    
    public static MediaPage.OnBackListener create( final SingleVideoActivity activity )
    {
        return new SingleVideoBackListener( activity );
    }
    
    @Override
    public void onBackClick()
    {
        activity.onBackPressed();
    }
}
