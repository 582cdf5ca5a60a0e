package com.evvivik.findwood.base;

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

    public static class PageBOBean {
        private int page;
        private int size;

        public PageBOBean(int page, int size) {
            this.page = page;
            this.size = size;
        }
    }
}
