package com.evvivik.findwood.base;

import com.evvivik.findwood.view.bean.ProductData;

import java.util.List;

public class SpecialSaleListBean {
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
        private List<ProductData> list;

        public List<ProductData> getList() {
            return list;
        }
    }
}
