/*
 * Gson-serialised holder for the search history list, read and written under "HomeSearch".
 */
package com.evvivik.findwood.ui.search;

import java.util.LinkedList;

/**
 * 搜索记录实体类
 */
public class SearchData {
    private LinkedList<String> list;

    public SearchData(LinkedList<String> list) {
        this.list = list;
    }

    /**
     * A null list yields a new empty list that is not stored, so changes to it are lost. add never
     * inserts a term that is already present.
     */
    public LinkedList<String> getList() {
        if (list == null) {
            return new LinkedList<>();
        }
        return list;
    }

    public void setList(LinkedList<String> list) {
        this.list = list;
    }

    public void add(String text) {
        if (getList() == null) {
            return;
        }
        if (!getList().contains(text)) {
            getList().add(text);
        }
    }

    public void clear() {
        if (getList() == null) {
            return;
        }
        getList().clear();
    }

}
