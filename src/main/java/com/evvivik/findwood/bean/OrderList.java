/*
 * Reply for a list of orders. Unlike the BaseBean replies, it declares its own success and msg and
 * keeps the rows in a top-level list field, so it is read with getList rather than getData. Each
 * row is a ListBean with the order's status, its money breakdown, pay mode, expiry and products.
 * DetailBean's detail data extends ListBean, so any field added here also appears in an order's
 * detail.
 */
package com.evvivik.findwood.bean;

import java.io.Serializable;
import java.util.List;

public class OrderList {
    private boolean success;
    private String msg;
    private List<ListBean> list;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable, so a row, and DetailBean.DataBean with it, can be written whole with Java
     * serialization; its field types must stay serializable for that to keep working.
     */
    public static class ListBean implements Serializable {
        private int id;
        private int orderStatus;
        /**
         * The amounts are separate ints from the server; nothing here checks that the paid, unpaid
         * and refunded amounts add up.
         */
        private int unloadPrice;
        private int freightPrice;
        private int fullReductionPrice;
        private int discountPrice;
        private int creditExtensionPrice;
        private int refundDifferencePrice;
        private int refundDifferenceCreditExtensionPrice;
        private int makeDifferencePrice;
        private int amountPaid;
        private int unpaidAmount;
        private int payPrice;
        private int amountRefunded;
        private int auditStatus;
        private int orderAfterSaleId;
        private int payMode;
        private String driverMobile;
        private long expireTime;
        private List<String> updateContent;
        /**
         * The products reuse ProductsBean, which is also Serializable, so the rows stay
         * serializable as long as the runtime list type is.
         */
        private List<ProductsBean> productInfos;

        public int getId() {
            return id;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getUnloadPrice() {
            return unloadPrice;
        }

        public int getFreightPrice() {
            return freightPrice;
        }

        public int getFullReductionPrice() {
            return fullReductionPrice;
        }

        public int getDiscountPrice() {
            return discountPrice;
        }

        public int getCreditExtensionPrice() {
            return creditExtensionPrice;
        }

        public int getRefundDifferencePrice() {
            return refundDifferencePrice;
        }

        public int getRefundDifferenceCreditExtensionPrice() {
            return refundDifferenceCreditExtensionPrice;
        }

        public int getMakeDifferencePrice() {
            return makeDifferencePrice;
        }

        public int getAmountPaid() {
            return amountPaid;
        }

        public int getUnpaidAmount() {
            return unpaidAmount;
        }

        public int getPayPrice() {
            return payPrice;
        }

        public int getAmountRefunded() {
            return amountRefunded;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public int getOrderAfterSaleId() {
            return orderAfterSaleId;
        }

        public int getPayMode() {
            return payMode;
        }

        public String getDriverMobile() {
            return driverMobile;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public List<String> getUpdateContent() {
            return updateContent;
        }

        public List<ProductsBean> getProductInfos() {
            return productInfos;
        }
    }
}
