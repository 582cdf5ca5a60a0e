/*
 * Reply describing a pre-order before it is confirmed. BaseBean's data carries the order id, a
 * breakdown of prices and discounts, the total, the expiry time, a remark, the delivery address
 * and the products. The products reuse the shared ProductsBean, and the address reuses
 * AddressBean. A CeateOrderRequest can be attached to the data object afterwards and is then held
 * alongside it.
 */
package com.evvivik.findwood.bean;

import java.util.List;

public class CreatePreOrder extends BaseBean<CreatePreOrder.DataBean> {
    /**
     * All amounts are ints that arrive already computed; this class does not derive totalPrice
     * from the other parts.
     */
    public static class DataBean {
        private int orderId;
        private int price;
        private int freightPrice;
        private int fullReductionPrice;
        private int unloadPrice;
        private int orderUnloadPrice;
        private int userRank;
        private int discount;
        private int discountPrice;
        private int totalPrice;
        private int creditExtensionPrice;
        private int orderCreditExtensionPrice;
        private long expireTime;
        private String remark;
        private AddressBean address;
        private List<ProductsBean> productInfos;
        /**
         * transient keeps this field out of Java serialization and out of Gson's default mapping,
         * so a parsed reply never fills it. It holds only what setCeateOrderRequest stores, and
         * there is no getter here.
         */
        private transient CeateOrderRequest ceateOrderRequest;

        public int getOrderId() {
            return orderId;
        }

        public int getPrice() {
            return price;
        }

        public int getFreightPrice() {
            return freightPrice;
        }

        public int getFullReductionPrice() {
            return fullReductionPrice;
        }

        public int getUnloadPrice() {
            return unloadPrice;
        }

        public int getOrderUnloadPrice() {
            return orderUnloadPrice;
        }

        public int getUserRank() {
            return userRank;
        }

        public int getDiscount() {
            return discount;
        }

        public int getDiscountPrice() {
            return discountPrice;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public int getCreditExtensionPrice() {
            return creditExtensionPrice;
        }

        public int getOrderCreditExtensionPrice() {
            return orderCreditExtensionPrice;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public String getRemark() {
            return remark;
        }

        public AddressBean getAddress() {
            return address;
        }

        public List<ProductsBean> getProductInfos() {
            return productInfos;
        }

        public void setCeateOrderRequest(CeateOrderRequest ceateOrderRequest) {
            this.ceateOrderRequest = ceateOrderRequest;
        }
    }
}
