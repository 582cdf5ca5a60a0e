/*
 * Write-only paging request. pageBO carries page and size; PageList adds a status int, while
 * PageList2 sends the page alone.
 */
package com.evvivik.findwood.bean;

public class PageList {
    private PageBOBean pageBO;
    private int status;

    public void setPageBO(PageBOBean pageBO) {
        this.pageBO = pageBO;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class PageBOBean {
        private int page;
        private int size;

        public PageBOBean(int page, int size) {
            this.page = page;
            this.size = size;
        }
    }

    public static class PageList2 {
        private PageBOBean pageBO;

        /**
         * Inside PageList2 the name PageBOBean means the nested subclass, so this setter accepts
         * PageList2.PageBOBean and not the outer PageList.PageBOBean.
         */
        public void setPageBO(PageBOBean pageBO) {
            this.pageBO = pageBO;
        }

        public static class PageBOBean extends PageList.PageBOBean {
            public PageBOBean(int page, int size) {
                super(page, size);
            }
        }
    }
}
