/*
 * Reply carrying payment parameters in data: an app id, a partner id, a prepay id, a nonce, a
 * timestamp, a package value and a signature.
 */
package com.evvivik.findwood.bean;

public class WxChatBean extends BaseBean<WxChatBean.DataBean> {
    public static class DataBean {
        private String appid;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        /**
         * timestamp is a String, not a long like the times in other replies, so it is passed on as
         * text, the same as the other six fields.
         */
        private String timestamp;
        private String packageVal;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageVal() {
            return packageVal;
        }

        public String getSign() {
            return sign;
        }
    }
}
