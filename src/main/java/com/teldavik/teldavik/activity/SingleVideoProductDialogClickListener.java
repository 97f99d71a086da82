package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

import com.teldavik.teldavik.model.pay.Product;

/**
 * Keeps the product chosen when the dialog was built and passes it to onPurchaseConfirm on each
 * click, before the dialog and button index.
 */
final class SingleVideoProductDialogClickListener implements DialogInterface.OnClickListener
{
    private final Product product;
    private final SingleVideoActivity$1 owner;
    
    private SingleVideoProductDialogClickListener( final SingleVideoActivity$1 owner, final Product product )
    {
        this.owner = owner;
        this.product = product;
    }
    
    public static DialogInterface.OnClickListener create( final SingleVideoActivity$1 owner, final Product product )
    {
        return new SingleVideoProductDialogClickListener( owner, product );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        owner.onPurchaseConfirm( product, dialogInterface, i );
    }
}
