package com.evvivik.findwood.bean;

import java.util.List;

public class GetAreaByAreaCode2 {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int areaId;
        private String province;
        private String city;
        private String area;
        private String customerId;
        private int isPickUpMyself;

        public int getAreaId() {
            return areaId;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getCustomerId() {
            return customerId;
        }

        public int getIsPickUpMyself() {
            return isPickUpMyself;
        }
    }
}
