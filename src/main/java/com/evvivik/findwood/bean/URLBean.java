/*
 * A named URL entry, read-only, as listed in GetURL's data.
 */
package com.evvivik.findwood.bean;

public class URLBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
