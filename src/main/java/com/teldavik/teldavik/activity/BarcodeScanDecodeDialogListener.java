/*
 * Dialog click callback that passes a context and a string, both fixed at creation, to the static
 * BarcodeScanActivity.openLink, together with the clicked dialog and button index.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.DialogInterface;

final class BarcodeScanDecodeDialogListener implements DialogInterface.OnClickListener
{
    private final Context context;
    private final String message;
    
    private BarcodeScanDecodeDialogListener( final Context context, final String s )
    {
        this.context = context;
        message = s;
    }
    
    /**
     * Each call builds a new listener, and the string is stored as given with no null check.
     */
    public static DialogInterface.OnClickListener create( final Context context, final String s )
    {
        return new BarcodeScanDecodeDialogListener( context, s );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        BarcodeScanActivity.openLink( context, message, dialogInterface, i );
    }
}
