/*
 * Reply for one order's detail. Its data extends OrderList.ListBean, so it has every field of a
 * list row (id, status, amounts, products) plus the detail-only fields declared here. Code that
 * accepts a ListBean can therefore be given the detail data directly.
 */
package com.evvivik.findwood.bean;

public class DetailBean extends BaseBean<DetailBean.DataBean> {
    /**
     * Because ListBean is Serializable, this subclass is too. The times are longs, while the order
     * number and the pick-up code are strings.
     */
    public static class DataBean extends OrderList.ListBean {
        private String orderNo;
        private long createTime;
        private long payTime;
        private long updateTime;
        private long orderReceivingTime;
        private String pickUpCode;
        private int pickUpType;
        private int price;
        private int userRank;
        private String memberPositionName;
        private String remark;
        private AddressBean address;

        public String getOrderNo() {
            return orderNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getPayTime() {
            return payTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public long getOrderReceivingTime() {
            return orderReceivingTime;
        }

        public String getPickUpCode() {
            return pickUpCode;
        }

        public int getPickUpType() {
            return pickUpType;
        }

        public int getPrice() {
            return price;
        }

        public int getUserRank() {
            return userRank;
        }

        public String getMemberPositionName() {
            return memberPositionName;
        }

        public String getRemark() {
            return remark;
        }

        public AddressBean getAddress() {
            return address;
        }
    }
}
