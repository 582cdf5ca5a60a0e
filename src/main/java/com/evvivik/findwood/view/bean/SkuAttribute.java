/*
 * One key and value of a sku; each distinct key becomes a selector row.
 */
package com.evvivik.findwood.view.bean;

import java.io.Serializable;

public class SkuAttribute implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
