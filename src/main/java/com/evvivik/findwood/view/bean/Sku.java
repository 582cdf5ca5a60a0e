/*
 * One variant: its attributes, price and repertoryNumber, which the selector treats as in stock
 * only above zero and the dialog uses as the quantity limit. The constructor sets only productId
 * and num.
 */
package com.evvivik.findwood.view.bean;

import java.io.Serializable;
import java.util.List;

public class Sku implements Serializable {
    private int productId;
    private int num;
    private int price;
    private int repertoryNumber;
    private List<SkuAttribute> sku;

    public Sku(int productId, int num) {
        this.productId = productId;
        this.num = num;
    }

    public int getProductId() {
        return productId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public int getRepertoryNumber() {
        return repertoryNumber;
    }

    public List<SkuAttribute> getSku() {
        return sku;
    }
}
