// Stand-in for XBanner's BaseBannerInfo (com.stx.xhb.xbanner.entity): what a banner page shows.
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
