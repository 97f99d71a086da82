package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

final class SingleVideoCenterStartListener implements MediaPage.OnCenterStartClickListener
{
    private final SingleVideoActivity activity;
    
    private SingleVideoCenterStartListener( final SingleVideoActivity activity )
    {
        this.activity = activity;
    }
    
    public static MediaPage.OnCenterStartClickListener create( final SingleVideoActivity activity )
    {
        return new SingleVideoCenterStartListener( activity );
    }
    
    @Override
    public boolean onCenterStartClick()
    {
        // The boolean from showFetchingDialog is returned unchanged to the media page as the
        // click result.
        return activity.showFetchingDialog();
    }
}
