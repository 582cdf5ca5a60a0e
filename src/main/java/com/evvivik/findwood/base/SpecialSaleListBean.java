/*
 * Response for the special-sale list: the shared BaseBean wrapper around a data object that holds
 * the products.
 */
package com.evvivik.findwood.base;

import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.view.bean.ProductData;

import java.util.List;

public class SpecialSaleListBean extends BaseBean<SpecialSaleListBean.DataBean> {
    public static class DataBean {
        private List<ProductData> list;

        public List<ProductData> getList() {
            return list;
        }
    }
}
