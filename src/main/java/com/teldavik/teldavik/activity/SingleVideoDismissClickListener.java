/*
 * Stateless dialog click callback, shared as one instance, that passes the dialog and button index
 * to the static SingleVideoActivity$1.onCancelClick.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class SingleVideoDismissClickListener implements DialogInterface.OnClickListener
{
    /**
     * Created once in the static initializer; getInstance always returns this same object, so it
     * carries no per-dialog state.
     */
    private static final SingleVideoDismissClickListener INSTANCE;
    
    static {
        INSTANCE = new SingleVideoDismissClickListener();
    }
    
    private SingleVideoDismissClickListener() {}
    
    public static DialogInterface.OnClickListener getInstance() {
        return SingleVideoDismissClickListener.INSTANCE;
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int n )
    {
        SingleVideoActivity$1.onCancelClick( dialogInterface, n );
    }
}
