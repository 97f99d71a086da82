package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * One shared stateless instance that forwards to the static SingleVideoActivity.onFetchingDialogClick,
 * so it holds no activity or dialog state.
 */
final class SingleVideoDialogClickListener implements DialogInterface.OnClickListener
{
    private static final SingleVideoDialogClickListener INSTANCE;
    
    static {
        INSTANCE = new SingleVideoDialogClickListener();
    }
    
    private SingleVideoDialogClickListener() {}
    
    public static DialogInterface.OnClickListener getInstance() {
        return SingleVideoDialogClickListener.INSTANCE;
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int n )
    {
        SingleVideoActivity.onFetchingDialogClick( dialogInterface, n );
    }
}
