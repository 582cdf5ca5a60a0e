/*
 * Holds the server's reply for one after-sale record. BaseBean supplies success, msg and data, and
 * data is an AfterSalesDetailsBean with read-only fields for the request, its audit and flow
 * state, and the goods being returned. Each returned product lists its options as the package's
 * shared SkuBean, not as the Parcelable SkuBean nested in CreateAfterSaleT.
 */
package com.evvivik.findwood.bean;

import java.util.List;

public class AfterSalesDetails extends BaseBean<AfterSalesDetails.AfterSalesDetailsBean> {
    /**
     * Has only getters, so its fields are filled when the reply is parsed and stay read-only to
     * callers. Type, reason, audit status and flow id come back as raw ints and are not
     * interpreted here.
     */
    public static class AfterSalesDetailsBean {
        private int id;
        private String orderNo;
        private int afterSaleType;
        private int afterSaleReason;
        private int auditStatus;
        private int amountAfterSale;
        private String userRemark;
        /**
         * A single String rather than a list, so any splitting into separate images is left to the
         * caller.
         */
        private String userUploadImagesList;
        private String rejectReason;
        private long createdTime;
        private long updatedTime;
        private int flowId;
        private String flowStep;
        private List<ReturnGoodsProductBean> returnGoodsProduct;

        public int getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getAfterSaleType() {
            return afterSaleType;
        }

        public int getAfterSaleReason() {
            return afterSaleReason;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public int getAmountAfterSale() {
            return amountAfterSale;
        }

        public String getUserRemark() {
            return userRemark;
        }

        public String getUserUploadImagesList() {
            return userUploadImagesList;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public long getUpdatedTime() {
            return updatedTime;
        }

        public int getFlowId() {
            return flowId;
        }

        public String getFlowStep() {
            return flowStep;
        }

        public List<ReturnGoodsProductBean> getReturnGoodsProduct() {
            return returnGoodsProduct;
        }

        /**
         * One returned product line. Price and quantity are separate ints and no total is computed
         * here, so the caller derives it; for example productPrice 250 with productNum 2 gives
         * 500.
         */
        public static class ReturnGoodsProductBean {
            private String productCover;
            private String productName;
            private List<SkuBean> productSku;
            private int productPrice;
            private int productNum;
            private String supplierTag;

            public String getProductCover() {
                return productCover;
            }

            public String getProductName() {
                return productName;
            }

            public List<SkuBean> getProductSku() {
                return productSku;
            }

            public int getProductPrice() {
                return productPrice;
            }

            public int getProductNum() {
                return productNum;
            }

            public String getSupplierTag() {
                return supplierTag;
            }
        }
    }
}
