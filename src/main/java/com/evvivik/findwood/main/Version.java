/*
 * Update-check reply that does not extend BaseBean. Its code is a String here, and data holds an
 * update url, its source, a description, and tip and force flags.
 */
package com.evvivik.findwood.main;

public class Version {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * isTips and isForce are Strings, not booleans, so callers compare text values, and a flag
         * missing from the reply is null.
         */
        private String isTips;
        private String isForce;
        private String url;
        private String updateFrom;
        private String versionContent;

        public String getIsTips() {
            return isTips;
        }

        public String getIsForce() {
            return isForce;
        }

        public String getUrl() {
            return url;
        }

        public String getUpdateFrom() {
            return updateFrom;
        }

        public String getVersionContent() {
            return versionContent;
        }
    }
}
