/*
 * The dialog and button index are ignored, so every button this listener is attached to starts the
 * same purchase path on one SingleVideoActivity.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

import com.teldavik.teldavik.model.pay.Product;

/**
 * Keeps the product chosen when the dialog was built and passes it to jumpToPurchase on each
 * click.
 */
final class SingleVideoProductDialogClickListener implements DialogInterface.OnClickListener
{
    private final Product product;
    /**
     * Strong reference to the activity, kept for as long as the dialog holds this listener.
     */
    private final SingleVideoActivity owner;
    
    private SingleVideoProductDialogClickListener( final SingleVideoActivity owner, final Product product )
    {
        this.owner = owner;
        this.product = product;
    }
    
    public static DialogInterface.OnClickListener create( final SingleVideoActivity owner, final Product product )
    {
        return new SingleVideoProductDialogClickListener( owner, product );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        owner.jumpToPurchase( product );
    }
}
