/*
 * Reply whose data holds a single int price for repayment.
 */
package com.evvivik.findwood.bean;

public class RepaymentBean extends BaseBean<RepaymentBean.DataBean> {
    public static class DataBean {
        private int price;

        public int getPrice() {
            return price;
        }
    }
}
