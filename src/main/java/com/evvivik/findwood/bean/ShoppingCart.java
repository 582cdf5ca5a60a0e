package com.evvivik.findwood.bean;

import com.evvivik.findwood.view.bean.ProductData;

import java.util.List;

public class ShoppingCart {
    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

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
