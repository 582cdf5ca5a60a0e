/*
 * A saved delivery address: province, city and area, the street detail, the recipient's name and
 * phone, and a default flag kept as an int. It is read-only through getters and Serializable, so
 * it can be put in an Intent or Bundle.
 */
package com.evvivik.findwood.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private int id;
    private String province;
    private String city;
    private String area;
    private String detAddress;
    private String consignee;
    private String linkPhone;
    private int defAddress;

    public int getId() {
        return id;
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

    public String getDetAddress() {
        return detAddress;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public int getDefAddress() {
        return defAddress;
    }
}
