package com.evvivik.findwood.bean;

import java.util.List;

public class AfterSaleStateBean {
    private boolean success;
    private String msg;
    private List<StateBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<StateBean> getData() {
        return data;
    }

    public static class StateBean {
        private String alias;
        private String value;
        private boolean check;

        public String getAlias() {
            return alias;
        }

        public String getValue() {
            return value;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
