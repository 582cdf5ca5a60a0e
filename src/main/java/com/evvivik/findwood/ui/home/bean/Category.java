/*
 * Holds one Home category: its name, its products and a seleted flag that CategoryAdapter reads to
 * style the row. Name and list are fixed at construction; only the flag can change.
 */
package com.evvivik.findwood.ui.home.bean;

import com.evvivik.findwood.view.bean.ProductData;

import java.util.List;

public class Category {
    private String sortName;
    private List<ProductData> teamList;
    private boolean seleted;

    public Category(String sortName, List<ProductData> teamList) {
        this.sortName = sortName;
        this.teamList = teamList;
    }

    public String getSortName() {
        return sortName;
    }

    public List<ProductData> getTeamList() {
        return teamList;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
