/*
 * Stateless dialog click callback, shared as one instance, that passes the dialog and button index
 * to the static SetActivity._lambda$null$414.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class SetActivityDialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * Built once in the static initializer, so every getInstance call returns this same object.
     */
    private static final SetActivityDialogClickListener INSTANCE;
    
    static {
        INSTANCE = new SetActivityDialogClickListener();
    }
    
    private SetActivityDialogClickListener() {}
    
    public static DialogInterface.OnClickListener getInstance() {
        return SetActivityDialogClickListener.INSTANCE;
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int n )
    {
        SetActivity._lambda$null$414( dialogInterface, n );
    }
}
