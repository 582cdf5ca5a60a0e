/*
 * Write-only address request whose toString returns its Gson JSON form rather than a readable
 * description.
 */
package com.evvivik.findwood.bean;

import com.google.gson.Gson;

public class SendAddressBean {
    /**
     * Integer, not int, so id stays null until setId is called. Gson leaves null fields out by
     * default, so the JSON then has no id key, whereas defAddress, an int, always appears, as 0 if
     * it was never set.
     */
    private Integer id;
    private String province;
    private String city;
    private String area;
    private String detAddress;
    private String consignee;
    private String userPhone;
    private String linkPhone;
    private int defAddress;

    public void setId(int id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDetAddress(String detAddress) {
        this.detAddress = detAddress;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public void setDefAddress(int defAddress) {
        this.defAddress = defAddress;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and serializes every non-transient field, private ones
        // included.
        return new Gson().toJson(this);
    }
}
