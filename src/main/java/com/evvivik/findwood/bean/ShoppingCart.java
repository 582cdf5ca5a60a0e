/*
 * Reply for the cart. Its data holds the products as ProductData and the special offers, reusing
 * HomeBean's SpecialOffersBean so both replies share one offer type.
 */
package com.evvivik.findwood.bean;

import com.evvivik.findwood.view.bean.ProductData;

import java.util.List;

public class ShoppingCart extends BaseBean<ShoppingCart.DataBean> {
    public static class DataBean {
        private List<ProductData> products;
        private List<HomeBean.DataBean.SpecialOffersBean> specialOffers;

        public List<ProductData> getProducts() {
            return products;
        }

        public List<HomeBean.DataBean.SpecialOffersBean> getSpecialOffers() {
            return specialOffers;
        }
    }
}
