/*
 * Declares the app's HTTP endpoints as a Retrofit service. Every method returns an RxJava
 * Observable that performs its request when subscribed and emits the response converted into the
 * declared bean, or a raw ResponseBody for the Alipay parameter calls. Most methods take the
 * session token as a "token" header. Inputs go as query parameters, a prebuilt RequestBody, form
 * fields, a multipart file part or a map. Two pairs of overloads share a path: homedata with and
 * without productName, and updateNum with explicit id and num or a free query map.
 */
package com.evvivik.findwood.net;

import com.evvivik.findwood.base.SearchListBean;
import com.evvivik.findwood.base.SpecialSaleListBean;
import com.evvivik.findwood.bean.AfterSaleStateBean;
import com.evvivik.findwood.bean.AfterSalesDetails;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.CreateCreditExtensionRepaymentOrder;
import com.evvivik.findwood.bean.CreatePreOrder;
import com.evvivik.findwood.bean.DetailBean;
import com.evvivik.findwood.bean.GetAreaByAreaCode;
import com.evvivik.findwood.bean.GetAreaByAreaCode2;
import com.evvivik.findwood.bean.GetURL;
import com.evvivik.findwood.bean.GetUserAddress;
import com.evvivik.findwood.bean.GetUserCreditExtension;
import com.evvivik.findwood.bean.HomeBean;
import com.evvivik.findwood.bean.OrderList;
import com.evvivik.findwood.bean.RepaymentBean;
import com.evvivik.findwood.bean.ShoppingCart;
import com.evvivik.findwood.bean.UserBean;
import com.evvivik.findwood.bean.WxChatBean;
import com.evvivik.findwood.bean.WxPayCodeBean;
import com.evvivik.findwood.main.GetData;
import com.evvivik.findwood.main.Version;
import com.evvivik.findwood.view.bean.Pr;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface Api {
    //验证码登录
    @POST("/api/user/login")
    Observable<UserBean> login(@Body RequestBody body);

    //获取验证码
    @GET("/api/user/getMobileCode")
    Observable<BaseBean> getMobileCode(@Query("mobile") String mobile);

    //获取个人信息
    @GET("api/user/getUserDetail")
    Observable<UserBean> getUserDetail(@Header("token") String token);
    //注销
    @GET("/api/user/logout")
    Observable<BaseBean> logout(@Header("token") String token);
    //注销账户
    @GET("/api/user/cancellation")
    Observable<BaseBean> cancellation(@Header("token") String token);
    //获取个人首页信息
    @GET("/api/index/data")
    Observable<HomeBean> homedata(@Query("areaId") int areaId, @Header("token") String token);
    //搜索
    @GET("/api/index/data")
    Observable<HomeBean> homedata(@Query("areaId") int areaId, @Header("token") String token, @Query("productName") String  productName);
    //上传图片
    @POST("/upFile/upOss")
    @Multipart
    Observable<BaseBean> uploadImg(@Part MultipartBody.Part file);
    //获取国家城市
    @GET("/pca/loadP")
    Observable<BaseBean> loadP(@Header("token") String token, @Query("id") int id);
    //购物车列表
    @GET("/api/shoppingCart/list")
    Observable<ShoppingCart> shoppingCart(@Header("token") String token, @Query("areaId") int areaId);
    //删除购物车
    @POST("/api/shoppingCart/del")
    Observable<BaseBean> delete(@Header("token") String token, @Body RequestBody body);
    //改商品数量
    @GET("/api/shoppingCart/updateNum")
    Observable<BaseBean> updateNum(@Header("token") String token, @Query("id") int id, @Query("num") int num);
    //加入购物车
    @POST("/api/shoppingCart/add")
    Observable<BaseBean> addCar(@Body RequestBody body, @Header("token") String token);
    //增加收货地址
    @POST("/api/address/add")
    Observable<BaseBean> addAddress(@Body RequestBody body, @Header("token") String token);
    //删除收货地址
    @GET("/api/address/del")
    Observable<BaseBean> addressdel(@Header("token") String token, @Query("id") int id);

    /**获取收货地址*/
    @GET("/api/address/getUserAddress")
    Observable<GetUserAddress> getUserAddress(@Header("token") String token);

    //购买 然后得到订单
    @POST("/api/product/createPreOrder")
    Observable<CreatePreOrder> createPreOrder(@Body RequestBody body, @Header("token") String token);

    /**微信支付得到预订单*/
    @POST("/api/order/createWechatAppOrder")
    Observable<BaseBean> createWechatAppOrder(@Body RequestBody body, @Header("token") String token);

    /**提额页面接口*/
    @POST("/api/userCreditExtension/getUserCreditExtension")
    Observable<GetUserCreditExtension> getUserCreditExtension(@Header("token") String token, @Body RequestBody body);

    //先买后付创建订单
    @POST("/api/product/createNullPreOrder")
    Observable<CreatePreOrder> createNullPreOrder(@Body RequestBody body, @Header("token") String token);

    //获取地址（省市区）
    @GET("/api/area/getAppList")
    Observable<GetAreaByAreaCode2> getList(@Header("token") String token, @Query("parentId") int parentId);

    //获取地址（省市区）
    @GET("/api/area/getAppAreaByAreaCode")
    Observable<GetAreaByAreaCode> getAreaByAreaCode(@Header("token") String token, @Query("areaName") String areaName);

    //获取城市列表
    @GET("/api/area/getAppCityList")
    Observable<GetAreaByAreaCode2> getCityList(@Header("token") String token);

    //修改收货地址
    @POST("/api/address/update")
    Observable<BaseBean> changeAddress(@Body RequestBody body, @Header("token") String token);

    //取消订单
    @GET("/api/orderBlend/cancelOrder")
    Observable<BaseBean> cancelOrderMore(@Header("token") String token, @Query("orderId") int orderId);

    //是否卸货
    @GET("/api/order/isDischargeCargo")
    Observable<BaseBean> isDischargeCargo(@Header("token") String token, @Query("orderId") int orderId, @Query("isDischargeCargo") int isDischargeCargo);

    /**
     * 获取商品详情
     *
     * @param spuId
     * @param areaId
     */
    @GET("/api/productSpu/getProductInfo")
    Observable<Pr> getCommodityData(@Query("spuId") int spuId,@Query("areaId") int areaId, @Header("token") String token);

    /**
     * 查询用户待确认未还款订单总数
     */
    @GET("/api/order/getUserWaitConfirmCount")
    Observable<GetData> getUserWaitConfirmCount(@Header("token") String token);

    /**
     * 获取订单列表
     */
    @POST("/api/order/getPageList")
    Observable<OrderList> getOrderList(@Body RequestBody body, @Header("token") String token);
    /**
     *获取订单详情
     **/
    @POST("/api/order/getOrderDetail")
    @FormUrlEncoded
    Observable<DetailBean> getOrderDetail(@Header("token") String token, @Field("orderId") int orderId);

    /**
     * 检查版本
     */
    @POST("app/upgrade")
    @FormUrlEncoded
    Observable<Version> checkVersion(@FieldMap Map<String, Object> map);


    /**
     * 付款
     **/
    @POST("/api/order/pay")
    @FormUrlEncoded
    Observable<CreatePreOrder> pay(@Header("token") String token, @Field("id") int id);

    /**
     * 申请售后
     */
    @POST("/api/OrderAfterSaleController/createOrderAfterSale")
    Observable<BaseBean> createOrderAfterSale(@Header("token")String token, @Body RequestBody body);

    /**
     * 取消申请售后
     */
    @GET("/api/OrderAfterFlowController/terminateFlowByUserCancel")
    Observable<BaseBean> terminateFlowByUserCancel(@Header("token")String token, @Query("orderAfterSaleId") int orderAfterSaleId);

    /**
     * 上传售后图片
     */
    @POST("/api/OrderAfterSaleController/checkEnhancePicture")
    @Multipart
    Observable<BaseBean> checkEnhancePicture(@Header("token") String token, @Part MultipartBody.Part file);

    /**
     * 获取申请售后详情
     */
    @GET("/api/OrderAfterSaleController/getAppOrderAfterSaleById")
    Observable<AfterSalesDetails> getAppOrderAfterSaleById(@Header("token")String token, @Query("id") int id);

    /**
     * 获取申请售后详情
     */
    @GET("/api/OrderAfterSaleController/getOrderAfterSaleByOrderNo")
    Observable<AfterSalesDetails> getOrderAfterSaleByOrderNo(@Header("token")String token, @Query("orderNo") String orderNo);

    /**
     * 售后流程
     */
    @GET("/api/OrderAfterFlowController/queryFlowByFlowId")
    Observable<AfterSaleStateBean> queryFlowByFlowId(@Header("token")String token, @Query("flowId") int flowId);

    /**
     * 用户查看待补差价订单详情
     * @param token
     * @param orderId
     */
    @GET("/api/order/confirmOrderRefundDifferencePrice")
    Observable<BaseBean> confirmOrderRefundDifferencePrice(@Header("token")String token, @Query("orderId") int orderId);

    /**
     * 获取所有app的url
     */
    @GET("/s_list.json")
    Observable<GetURL> getURLList();

    /**
     * 搜索商品
     */
    @POST("/api/index/searchProduct")
    Observable<SearchListBean> searchProduct(@Body RequestBody body, @Header("token")String token);

    /**
     * 热门搜索
     */
    @GET("/api/index/getHotKey")
    Observable<BaseBean> getHotKey(@Header("token")String token);

    /**
     * 先买后付页面
     */
    @POST("/api/index/special/data")
    Observable<SpecialSaleListBean> getPageListByLateSaleProduct(@Header("token")String token, @Body RequestBody body);

    /**
     * 校验密码
     * @param token
     */
    @GET("/api/index/special/verifyPassword")
    Observable<BaseBean> verifyPassword(@Header("token")String token,@Query("password") String password);

    /**
     *  申请提额
     * @param token
     */
    @FormUrlEncoded
    @POST("/api/creditExtensionRepaymentOrder/createCreditExtensionRepaymentOrder")
    Observable<CreateCreditExtensionRepaymentOrder> createCreditExtensionRepaymentOrder(@Header("token")String token, @FieldMap HashMap<String,Object> params);

    /**
     * 普通订单支付宝支付
     * @param token
     */
    @GET("/api/order/aliAppOrderPayParam")
    Observable<ResponseBody> aliAppOrderPayParam(@Header("token")String token, @Query("orderId") int id);

    /**
     * 提额订单支付宝支付
     * @param token
     */
    @GET("/api/creditExtensionRepaymentOrder/aliAppOrderPayParam")
    Observable<ResponseBody> creditExtensionRepaymentOrderaliAppOrderPayParam(@Header("token")String token, @Query("orderId") int id);

    /**
     * 普通订单微信支付
     * @param token
     */
    @GET("/api/order/wechatAppOrderPayParam")
    Observable<WxChatBean> wechatAppOrderPayParam(@Header("token")String token, @Query("orderId") int id);

    /**
     * 提额订单微信支付
     * @param token
     */
    @GET("/api/creditExtensionRepaymentOrder/wechatAppOrderPayParam")
    Observable<WxChatBean> creditExtensionRepaymentOrderwechatAppOrderPayParam(@Header("token")String token, @Query("orderId") int id);

    /**
     * 混合支付订单支付
     * @param token
     */
    @GET("/api/orderBlend/aliAppOrderPayParam")
    Observable<ResponseBody> aliAppOrderPayParamMost(@Header("token")String token, @Query("orderId") int id, @Query("payMoney") int payMoney);

    /**
     * 混合支付订单微信支付V3
     * @param token
     */
    @GET("/api/orderBlend/wechatAppOrderPayQRCodeV3")
    Observable<WxPayCodeBean> wechatAppOrderPayQRCodeV3(@Header("token")String token, @Query("orderId") int id, @Query("payMoney") int payMoney);

    /**
     * 普通订单微信支付二维码
     * @param token
     */
    @GET("/api/order/wechatAppOrderPayQRCode")
    Observable<WxPayCodeBean> wechatAppOrderPayQRCode(@Header("token")String token, @Query("orderId") int orderId);

    /**
     * 混合支付订单微信支付
     * @param token
     */
    @GET("/api/orderBlend/wechatAppOrderPayParam")
    Observable<WxChatBean> wechatAppOrderPayParamMore(@Header("token")String token, @Query("orderId") int id, @Query("payMoney") int payMoney);

    /**
     *app配置参数
     * @param token
     */
    @GET("/api/config/getByName")
    Observable<BaseBean> getByName(@Header("token")String token, @Query("name") String name);

    /**
     * 补差价接口
     */
    @GET("/api/orderMakeUpDifference/create")
    Observable<BaseBean> orderMakeUpDifferencecreate(@Header("token")String token, @Query("orderId") int orderId, @Query("creditExtensionPrice") int creditExtensionPrice);

    /**
     * 补差价 aliAppOrderPayParam
     * @param token
     */
    @GET("/api/orderMakeUpDifference/aliAppOrderPayParam")
    Observable<ResponseBody> orderMakeUpDifferencealiAppOrderPayParam(@Header("token")String token, @Query("orderId") int id);

    /**
     * 补差价 wechatAppOrderPayParam
     * @param token
     */
    @GET("/api/orderMakeUpDifference/wechatAppOrderPayParam")
    Observable<WxChatBean> orderMakeUpDifferencewechatAppOrderPayParam(@Header("token")String token, @Query("orderId") int id);

    /**
     * 查询用户的提额金额底额
     */
    @POST("/api/creditExtensionRepaymentOrder/getUserRepaymentOrderPrice")
    Observable<RepaymentBean> getUserRepaymentOrderPrice(@Header("token")String token);

    /**
     * 添加线下还款
     * @param token
     */
    @POST("/api/creditExtensionRepaymentOrder/addAppOfflineRepayment")
    Observable<BaseBean> addAppOfflineRepayment(@Header("token")String token, @Body Map map);

    /**
     * 修改购物车中的skuId
     */
    @POST("/api/shoppingCart/updateSku")
    Observable<BaseBean> updateSku(@Header("token")String token, @Body RequestBody body);

    /**
     * 计算扣除运费钱
     * @param token
     */
    @GET("/api/order/calculateFreightPrice")
    Observable<BaseBean> calculateFreightPrice(@Header("token")String token, @Query("orderId") int orderId, @Query("addressId") int addressId);

    /**
     * 获取分享给好友的订单链接
     * @param token
     */
    @GET("/api/orderBlend/friendLink")
    Observable<BaseBean> friendLink(@Header("token")String token, @Query("orderId") int orderId );

    /**
     * 取消订单
     * @param token
     */
    @GET("/api/order/cancelOrder")
    Observable<BaseBean> cancelOrder(@Header("token")String token, @Query("orderId") int orderId);

    /**
     * 更新购物车
     */
    @GET("/api/shoppingCart/updateNum")
    Observable<BaseBean> updateNum(@Header("token") String token, @QueryMap HashMap<String, Object> params);
}
