/*
 * One product as it appears in the pre-order and order-row replies, with ids, names, prices and
 * option lists. It is Serializable, as is SkuBean, so it can travel inside the Serializable order
 * rows. It nests a list of its own type under products, so one product entry can group further
 * product entries.
 */
package com.evvivik.findwood.bean;

import java.io.Serializable;
import java.util.List;

public class ProductsBean implements Serializable {
    private int id;
    private int spuId;
    private int productId;
    private String name;
    private String cover;
    private String supplierTag;
    private int minPrice;
    private int maxPrice;
    private int price;
    private int productPrice;
    private int productNum;
    private int num;
    /**
     * num and checkStatus are the only fields with setters, so they are the values client code
     * changes after parsing; every other field is read-only.
     */
    private boolean checkStatus;
    private List<SkuBean> sku;
    /**
     * sku and skus are separate lists that are never merged, so a caller reads whichever one the
     * reply filled.
     */
    private List<SkuBean> skus;
    private List<ProductsBean> products;

    public int getId() {
        return id;
    }

    public int getSpuId() {
        return spuId;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getSupplierTag() {
        return supplierTag;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public int getPrice() {
        return price;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public int getProductNum() {
        return productNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public List<SkuBean> getSku() {
        return sku;
    }

    public List<SkuBean> getSkus() {
        return skus;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }
}
