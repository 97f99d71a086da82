/*
 * Turns a banner click into a call to the owning BannerView's handleItemClick. It passes the focus
 * image captured at creation and the clicked position, so each listener instance stays tied to one
 * image.
 */
package com.teldavik.teldavik.widget.home;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.teldavik.teldavik.model.fimage.FocusImage;

final class BannerItemClickListener implements BaseBanner.OnItemClickL {
  private final BannerView owner;
  private final FocusImage image;

  private BannerItemClickListener(BannerView owner, FocusImage image) {
    this.owner = owner;
    this.image = image;
  }

  public static BaseBanner.OnItemClickL create(BannerView owner, FocusImage image) {
    return new BannerItemClickListener(owner, image);
  }

  @Override
  public void onItemClick(int position) {
    owner.handleItemClick(image, position);
  }
}
