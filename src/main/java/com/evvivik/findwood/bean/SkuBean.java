/*
 * A product option: a name, one chosen value and the list of possible values. values is the only
 * field with a setter, and the class is Serializable.
 */
package com.evvivik.findwood.bean;

import java.io.Serializable;
import java.util.List;

public class SkuBean implements Serializable {
    private String name;
    private String value;
    private List<String> values;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
