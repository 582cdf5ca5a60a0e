/*
 * Serializable product or cart-line record with getters; only num and checkStatus have setters.
 * Prices and counts are ints, and no field is initialised here, so a new object holds only zeros,
 * false and nulls until filled.
 */
package com.evvivik.findwood.view.bean;

import java.io.Serializable;
import java.util.List;

public class ProductData implements Serializable {
    private int id;
    /**
     * setData2 sends spuId to reload the product's skus.
     */
    private int spuId;
    private int productId;
    private String name;
    private String cover;
    private String supplierTag;
    private int categoryId;
    /**
     * ProductSkuDialog shows minPrice before a sku is chosen, marking it with qi when maxPrice is
     * higher.
     */
    private int minPrice;
    private int maxPrice;
    private int price;
    /**
     * On a cart line, setData2 uses num as the quantity to preselect.
     */
    private int num;
    private int productNum;
    private boolean checkStatus;
    private String detail;
    private String video;
    private List<String> banner;
    /**
     * The skus that bind reads for the stock limit and the selector rows.
     */
    private List<Sku> products;
    /**
     * On a cart line, the attributes that setData2 preselects.
     */
    private List<SkuAttribute> sku;
    private String sku2String;
    private int specialSalePrice;
    private int specialSaleNum;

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

    public int getCategoryId() {
        return categoryId;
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getProductNum() {
        return productNum;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getDetail() {
        return detail;
    }

    public String getVideo() {
        return video;
    }

    public List<String> getBanner() {
        return banner;
    }

    public List<Sku> getProducts() {
        return products;
    }

    public List<SkuAttribute> getSku() {
        return sku;
    }

    public String getSku2String() {
        return sku2String;
    }

    public int getSpecialSalePrice() {
        return specialSalePrice;
    }

    public int getSpecialSaleNum() {
        return specialSaleNum;
    }
}
