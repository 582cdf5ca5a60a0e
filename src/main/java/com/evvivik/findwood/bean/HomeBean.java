/*
 * Reply for the home screen. Its data carries a customer id, a content string and three lists:
 * special offers, banners and product categories. ShoppingCart reuses SpecialOffersBean, so a
 * change to that class affects both replies.
 */
package com.evvivik.findwood.bean;

import com.evvivik.findwood.view.bean.ProductData;

import java.util.List;

public class HomeBean extends BaseBean<HomeBean.DataBean> {
    /**
     * Nothing here initializes the lists, so any list the reply leaves out is returned as null
     * rather than as an empty list.
     */
    public static class DataBean {
        private String customerId;
        private String content;
        private List<SpecialOffersBean> specialOffers;
        private List<BannersBean> banners;
        private List<CategoriesBean> categories;

        public String getCustomerId() {
            return customerId;
        }

        public String getContent() {
            return content;
        }

        public List<SpecialOffersBean> getSpecialOffers() {
            return specialOffers;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<CategoriesBean> getCategories() {
            return categories;
        }

        /**
         * Just two ints, fullPrice and subtractPrice; no rule that combines them is applied here.
         */
        public static class SpecialOffersBean {
            private int fullPrice;
            private int subtractPrice;

            public int getFullPrice() {
                return fullPrice;
            }

            public int getSubtractPrice() {
                return subtractPrice;
            }
        }

        /**
         * A banner has a cover image, an int type and a productId; this class does not define what
         * the type values mean.
         */
        public static class BannersBean {
            private String cover;
            private int type;
            private int productId;

            public String getCover() {
                return cover;
            }

            public int getType() {
                return type;
            }

            public int getProductId() {
                return productId;
            }
        }

        /**
         * A named category whose products are typed as ProductData.
         */
        public static class CategoriesBean {
            private String name;
            private List<ProductData> productSpuList;

            public String getName() {
                return name;
            }

            public List<ProductData> getProductSpuList() {
                return productSpuList;
            }
        }
    }
}
