/*
 * Dialog click callback that passes the dialog and button index to keepSwitchOn on the captured
 * SetActivity$3 object; SetActivityPrimaryClickListener differs only in calling
 * confirmMobileTraffic, so each must stay on its own button.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class SetActivitySecondaryClickListener implements DialogInterface.OnClickListener
{
    private final SetActivity$3 owner;
    
    private SetActivitySecondaryClickListener( final SetActivity$3 owner )
    {
        this.owner = owner;
    }
    
    public static DialogInterface.OnClickListener create( final SetActivity$3 owner )
    {
        return new SetActivitySecondaryClickListener( owner );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int n )
    {
        owner.keepSwitchOn( dialogInterface, n );
    }
}
