/*
 * Builds the after-sale request on the client and carries it between Android components as a
 * Parcelable. The request holds the type, reason, remark, price, order number and uploaded images,
 * plus a list of OrderAfterSaleProductBean, each with its own list of SkuBean. Every level writes
 * its fields to a Parcel and reads them back through its CREATOR in the same order. Nesting works
 * because writeTypedList calls each element's writeToParcel, and createTypedArrayList rebuilds the
 * elements with the CREATOR it is given.
 */
package com.evvivik.findwood.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CreateAfterSaleT implements Parcelable {
    private int afterSaleType;
    private int afterSaleReason;
    private String userRemark;
    private int price;
    private String orderNo;
    private String userUploadImagesList;
    private List<OrderAfterSaleProductBean> orderAfterSaleProduct;

    public CreateAfterSaleT() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them: int, int, String, int,
     * String, String, then the list. If two writes were swapped without swapping the reads, the
     * bytes of userRemark would be read as price, and every field after it would be misread.
     */
    protected CreateAfterSaleT(Parcel in) {
        afterSaleType = in.readInt();
        afterSaleReason = in.readInt();
        userRemark = in.readString();
        price = in.readInt();
        orderNo = in.readString();
        userUploadImagesList = in.readString();
        orderAfterSaleProduct = in.createTypedArrayList(OrderAfterSaleProductBean.CREATOR);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild the object from a Parcel;
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<CreateAfterSaleT> CREATOR = new Creator<CreateAfterSaleT>() {
        @Override
        public CreateAfterSaleT createFromParcel(Parcel in) {
            return new CreateAfterSaleT(in);
        }

        @Override
        public CreateAfterSaleT[] newArray(int size) {
            return new CreateAfterSaleT[size];
        }
    };

    public void setAfterSaleType(int afterSaleType) {
        this.afterSaleType = afterSaleType;
    }

    public void setAfterSaleReason(int afterSaleReason) {
        this.afterSaleReason = afterSaleReason;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setUserUploadImagesList(String userUploadImagesList) {
        this.userUploadImagesList = userUploadImagesList;
    }

    public void setOrderAfterSaleProduct(List<OrderAfterSaleProductBean> orderAfterSaleProduct) {
        this.orderAfterSaleProduct = orderAfterSaleProduct;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(afterSaleType);
        dest.writeInt(afterSaleReason);
        dest.writeString(userRemark);
        dest.writeInt(price);
        dest.writeString(orderNo);
        dest.writeString(userUploadImagesList);
        // A null product list is written as a null marker and read back as null, not as an empty
        // list.
        dest.writeTypedList(orderAfterSaleProduct);
    }

    public static class OrderAfterSaleProductBean implements Parcelable {
        private int productId;
        private int num;
        private int productPrice;
        private int spuId;
        private String name;
        private String cover;
        private List<SkuBean> sku;

        /**
         * Several ints sit side by side here, so argument order matters: productId, num,
         * productPrice, spuId. Passing num before productId still compiles but swaps the two
         * values.
         */
        public OrderAfterSaleProductBean(int productId, int num, int productPrice, int spuId, String name, String cover, List<SkuBean> sku) {
            this.productId = productId;
            this.num = num;
            this.productPrice = productPrice;
            this.spuId = spuId;
            this.name = name;
            this.cover = cover;
            this.sku = sku;
        }

        protected OrderAfterSaleProductBean(Parcel in) {
            productId = in.readInt();
            num = in.readInt();
            productPrice = in.readInt();
            spuId = in.readInt();
            name = in.readString();
            cover = in.readString();
            sku = in.createTypedArrayList(SkuBean.CREATOR);
        }

        public static final Creator<OrderAfterSaleProductBean> CREATOR = new Creator<OrderAfterSaleProductBean>() {
            @Override
            public OrderAfterSaleProductBean createFromParcel(Parcel in) {
                return new OrderAfterSaleProductBean(in);
            }

            @Override
            public OrderAfterSaleProductBean[] newArray(int size) {
                return new OrderAfterSaleProductBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(productId);
            dest.writeInt(num);
            dest.writeInt(productPrice);
            dest.writeInt(spuId);
            dest.writeString(name);
            dest.writeString(cover);
            dest.writeTypedList(sku);
        }

        /**
         * A Parcelable option: a name, one chosen value and a list of values. It is a separate
         * class from the package's Serializable SkuBean, so an object of one cannot be passed
         * where the other is expected.
         */
        public static class SkuBean implements Parcelable {
            private String name;
            private String value;
            private List<String> values;

            public SkuBean(String name, String value, List<String> values) {
                this.name = name;
                this.value = value;
                this.values = values;
            }

            /**
             * createStringArrayList pairs with writeStringList and reads the values list after the
             * two single strings.
             */
            protected SkuBean(Parcel in) {
                name = in.readString();
                value = in.readString();
                values = in.createStringArrayList();
            }

            public static final Creator<SkuBean> CREATOR = new Creator<SkuBean>() {
                @Override
                public SkuBean createFromParcel(Parcel in) {
                    return new SkuBean(in);
                }

                @Override
                public SkuBean[] newArray(int size) {
                    return new SkuBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(value);
                dest.writeStringList(values);
            }
        }
    }
}
