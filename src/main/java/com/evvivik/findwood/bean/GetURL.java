/*
 * Reply holding a list of named URLs under data, without BaseBean's status fields.
 */
package com.evvivik.findwood.bean;

import java.util.List;

public class GetURL {
    private List<URLBean> data;

    public List<URLBean> getData() {
        return data;
    }
}
