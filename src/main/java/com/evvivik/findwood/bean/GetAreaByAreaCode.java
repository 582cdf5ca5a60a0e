/*
 * Reply for looking up a service area by code. Its data gives the area id, the city and area
 * names, a customer id and an isPickUpMyself int flag; GetAreaByAreaCode2 extends this data class.
 */
package com.evvivik.findwood.bean;

public class GetAreaByAreaCode extends BaseBean<GetAreaByAreaCode.DataBean> {
    public static class DataBean {
        private int areaId;
        private String city;
        private String area;
        private String customerId;
        private int isPickUpMyself;

        public int getAreaId() {
            return areaId;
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
