/*
 * The same lookup, returning a list of areas; each entry adds a province name to
 * GetAreaByAreaCode's fields.
 */
package com.evvivik.findwood.bean;

import java.util.List;

public class GetAreaByAreaCode2 extends BaseBean<List<GetAreaByAreaCode2.DataBean>> {
    public static class DataBean extends GetAreaByAreaCode.DataBean {
        private String province;

        public String getProvince() {
            return province;
        }
    }
}
