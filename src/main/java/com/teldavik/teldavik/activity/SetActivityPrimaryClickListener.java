/*
 * Dialog click callback that passes the dialog and button index to confirmMobileTraffic on the
 * captured SetActivity$3 object; SetActivitySecondaryClickListener passes the same arguments to
 * keepSwitchOn instead.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class SetActivityPrimaryClickListener implements DialogInterface.OnClickListener
{
    private final SetActivity$3 owner;
    
    private SetActivityPrimaryClickListener( final SetActivity$3 owner )
    {
        this.owner = owner;
    }
    
    public static DialogInterface.OnClickListener create( final SetActivity$3 owner )
    {
        return new SetActivityPrimaryClickListener( owner );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        owner.confirmMobileTraffic( dialogInterface, i );
    }
}
