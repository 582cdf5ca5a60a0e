/*
 * Response whose data is a list of after-sale states, each an alias and a value.
 */
package com.evvivik.findwood.bean;

import java.util.List;

public class AfterSaleStateBean extends BaseBean<List<AfterSaleStateBean.StateBean>> {
    public static class StateBean {
        private String alias;
        private String value;
        /**
         * The only mutable field, set through setCheck to mark a state as chosen.
         */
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
