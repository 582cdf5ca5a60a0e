/*
 * Holds the product list of a search response; the list can only be read.
 */
package com.evvivik.findwood.base;

import com.evvivik.findwood.view.bean.ProductData;

import java.util.List;

public class SearchListBean {
    private List<ProductData> list;

    public List<ProductData> getList() {
        return list;
    }
}
