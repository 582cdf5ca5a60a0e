// Stand-in for the linxz address picker's AddressListBean (com.linxz.addresspicker.model): one province, city or district.
package com.linxz.addresspicker.model;

import java.io.Serializable;

public class AddressListBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
