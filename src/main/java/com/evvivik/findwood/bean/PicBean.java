/*
 * Holds one picture url, set in the constructor and changeable later through setPicUrl.
 */
package com.evvivik.findwood.bean;

public class PicBean {
    private String picUrl;

    public PicBean(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
