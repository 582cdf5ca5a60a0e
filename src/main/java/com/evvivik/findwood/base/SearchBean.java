/*
 * Request body for a search, holding an area id, name text and paging. The fields are set through
 * setters and never read here.
 */
package com.evvivik.findwood.base;

import com.evvivik.findwood.bean.PageList;

public class SearchBean {
    private int areaId;
    private String name;
    private PageBOBean pageBO;

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageBO(PageBOBean pageBO) {
        this.pageBO = pageBO;
    }

    /**
     * Takes the same page and size arguments as PageList.PageBOBean, under this class's own name.
     */
    public static class PageBOBean extends PageList.PageBOBean {
        public PageBOBean(int page, int size) {
            super(page, size);
        }
    }
}
