/*
 * Dialog click callback that passes the dialog and button index, unchanged, to onExitConfirmed on
 * the PkDoexamActivity captured by create.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class PkDoexamDialogClickListener implements DialogInterface.OnClickListener
{
    private final PkDoexamActivity activity;
    
    private PkDoexamDialogClickListener( final PkDoexamActivity activity )
    {
        this.activity = activity;
    }
    
    /**
     * Each call makes a new listener, which holds the activity for as long as the dialog keeps it.
     */
    public static DialogInterface.OnClickListener create( final PkDoexamActivity activity )
    {
        return new PkDoexamDialogClickListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onExitConfirmed( dialogInterface, i );
    }
}
