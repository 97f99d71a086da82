/*
 * MediaPage center-start callback that asks the captured SingleVideoActivity$1 object to show its
 * purchase dialog for the Product fixed at creation.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.model.pay.Product;
import com.teldavik.teldavik.page.media.MediaPage;

final class SingleVideoProductStartListener implements MediaPage.OnCenterStartClickListener
{
    private final SingleVideoActivity$1 owner;
    private final Product product;
    
    private SingleVideoProductStartListener( final SingleVideoActivity$1 owner, final Product product )
    {
        this.owner = owner;
        this.product = product;
    }
    
    public static MediaPage.OnCenterStartClickListener create( final SingleVideoActivity$1 owner, final Product product )
    {
        return new SingleVideoProductStartListener( owner, product );
    }
    
    @Override
    public boolean onCenterStartClick()
    {
        // The boolean from showPurchaseDialog goes back to the media page unchanged as the click
        // result.
        return owner.showPurchaseDialog( product );
    }
}
