/*
 * Login reply. Its data carries the user's id, mobile, token, member position name, rank and a
 * long expirationTime, all read-only.
 */
package com.evvivik.findwood.bean;

public class UserBean extends BaseBean<UserBean.DataBean> {
    public static class DataBean {
        private int id;
        private String mobile;
        private String token;
        private String memberPositionName;
        private int userRank;
        /**
         * expirationTime is a long that nothing here compares with the clock, so any expiry check
         * is left to the caller.
         */
        private long expirationTime;

        public int getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getToken() {
            return token;
        }

        public String getMemberPositionName() {
            return memberPositionName;
        }

        public int getUserRank() {
            return userRank;
        }

        public long getExpirationTime() {
            return expirationTime;
        }
    }
}
