/*
 * Adapts an image url and an int type to the XBanner library. getXBannerUrl returns the url for
 * the banner to load, and the object is Serializable.
 */
package com.evvivik.findwood.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;

public class ImageType extends SimpleBannerInfo implements Serializable {
    private String url;
    private int type;

    public ImageType(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    @Override
    public Object getXBannerUrl() {
        return url;
    }
}
