/*
 * Reply for the user's credit; its data holds a price, the amount waiting for repayment and a list
 * of detail entries.
 */
package com.evvivik.findwood.bean;

import java.util.List;

public class GetUserCreditExtension extends BaseBean<GetUserCreditExtension.DataBean> {
    public static class DataBean {
        private int price;
        private int waitRepaymentPrice;
        private List<DetailsBean> details;

        public int getPrice() {
            return price;
        }

        public int getWaitRepaymentPrice() {
            return waitRepaymentPrice;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        /**
         * Each entry has an int type and an int price, but createTime is a String here, unlike the
         * long times in other replies, so it cannot be handled the same way as those values.
         */
        public static class DetailsBean {
            private int type;
            private int price;
            private String createTime;

            public int getType() {
                return type;
            }

            public int getPrice() {
                return price;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
