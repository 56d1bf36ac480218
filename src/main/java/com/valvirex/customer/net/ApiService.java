/*
 * Declares the server endpoints as Retrofit methods that return lazy RxJava observables. Nothing
 * is sent until a caller subscribes, and each new subscription sends the request again. Form POSTs
 * encode their fields as application/x-www-form-urlencoded, multipart methods send separate parts,
 * and GET parameters become the query string. The Gson converter parses each body into the
 * declared entity type, and the call adapter reports network failures and non-2xx statuses through
 * onError.
 */
package com.valvirex.customer.net;

import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.entity.Notice;
import com.valvirex.customer.net.entity.PaymentResult;
import com.valvirex.customer.net.entity.SettingResponse;
import com.valvirex.customer.net.entity.ad.AdData;
import com.valvirex.customer.net.entity.ad.LaunchAdResponse;
import com.valvirex.customer.net.entity.ad.PopAd;
import com.valvirex.customer.net.entity.location.Couriers;
import com.valvirex.customer.net.entity.location.DeliveryLocation;
import com.valvirex.customer.net.entity.location.Distance;
import com.valvirex.customer.net.entity.order.CsrfResponse;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.order.MessageResponse;
import com.valvirex.customer.net.entity.order.OrderResponse;
import com.valvirex.customer.net.entity.order.TipResponse;
import com.valvirex.customer.net.entity.shop.BusinessTimeResponse;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.entity.location.GeocodeResponse;
import com.valvirex.customer.net.entity.order.OrderTip;
import com.valvirex.customer.net.entity.shop.ShopReview;
import com.valvirex.customer.net.entity.shop.ShopResponse;
import com.valvirex.customer.net.entity.shop.ShopFilter;
import com.valvirex.customer.net.entity.user.Result;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 服务器接口，路径相对 ApiConfig.getBaseUrl() + "/api/"。登录后每个请求带 token 头。
 * code 为 0 表示成功，10000/10001 表示登录失效。
 */
public interface ApiService {

    // ---- 用户 ----
    @FormUrlEncoded
    @POST("user/login")
    Observable<Result> login(@FieldMap Map<String, String> params);

    /**
     * The part name embeds an escaped filename, so the Content-Disposition header names the part
     * head_icon with file head_icon.png. The media type comes from the caller's RequestBody.
     */
    @Multipart
    @POST("user/head_icon")
    Observable<Result> uploadHeadIcon(@Part("head_icon\"; filename=\"head_icon.png") RequestBody file);

    /**
     * POST without a body. Only the interceptor's token header goes with it.
     */
    @POST("user/logout")
    Observable<Result> logout();

    @GET("user/info")
    Observable<Result> getUserInfo();

    @FormUrlEncoded
    @POST("user/register")
    Observable<Result> register(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/password/reset")
    Observable<Result> resetPassword(@FieldMap Map<String, String> params);

    /**
     * The number is sent as a form field named number. sendResetCode below has the same form for
     * the reset flow.
     */
    @FormUrlEncoded
    @POST("user/code/register")
    Observable<Result> sendRegisterCode(@Field("number") String number);

    @FormUrlEncoded
    @POST("user/code/reset")
    Observable<Result> sendResetCode(@Field("number") String number);

    @FormUrlEncoded
    @POST("user/feedback")
    Observable<Result> sendFeedback(@Field("content") String content);

    /**
     * page is a query parameter, and the result is a Result rather than an ApiResponse.
     */
    @GET("user/coupon/list")
    Observable<Result> getCoupons(@Query("page") int page);

    /**
     * Raw ApiResponse with no type argument. ApiClient2 reads only its code and message.
     */
    @FormUrlEncoded
    @POST("user/coupon/add")
    Observable<ApiResponse> addCoupon(@Field("code") String code);

    @GET("user/invite")
    Observable<ApiResponse> getInviteInfo();

    /** body 是 "device_token=…&contact_number=…" 这样的文本，以 JSON 字符串发送 */
    @POST("device/register")
    Observable<ApiResponse> registerDevice(@Body String body);

    // ---- 设置、通知、广告 ----
    @GET("setting")
    Observable<SettingResponse> getSetting(@Query("key") String key);

    /**
     * The notice list comes inside an ApiResponse, so callers check code before using data.
     */
    @GET("notice/list")
    Observable<ApiResponse<ArrayList<Notice>>> getNotices(@Query("page") int page, @Query("page_size") int pageSize);

    @GET("ad/pop")
    Observable<PopAd> getPopAd();

    @GET("ad/launch")
    Observable<LaunchAdResponse> getLaunchAd();

    /**
     * Returns AdData directly rather than an ApiResponse. AdService checks its code and data
     * itself.
     */
    @GET("ad/list")
    Observable<AdData> getAds();

    // ---- 商家 ----
    @GET("shop/detail")
    Observable<ApiResponse<Shop>> getShopDetail(@Query("shop_id") int shopId);

    @GET("shop/business_time")
    Observable<BusinessTimeResponse> getBusinessTime(@Query("shop_id") int shopId);

    /** area/style 为筛选项 id（0 全部，area -1 附近）；location "lat,lng" 只在附近排序时带 */
    @GET("shop/list")
    Observable<ApiResponse<ArrayList<Shop>>> getShops(@Query("page") int page, @Query("page_size") int pageSize,
                                                      @Query("area") int area, @Query("style") int style,
                                                      @Query("location") String location);

    @GET("shop/filters")
    Observable<ShopFilter> getShopFilters();

    @GET("shop/menu")
    Observable<ShopResponse> getShopMenu(@Query("shop_id") int shopId);

    @GET("shop/reviews")
    Observable<ApiResponse<ArrayList<ShopReview>>> getShopReviews(@Query("shop_id") int shopId);

    @GET("shop/order_tip")
    Observable<OrderTip> getOrderTip(@Query("shop_id") int shopId);

    /**
     * keyword goes into the query string, which Retrofit URL-encodes.
     */
    @GET("shop/search")
    Observable<ApiResponse<ArrayList<Shop>>> searchShops(@Query("keyword") String keyword);

    @GET("shop/discount/list")
    Observable<ApiResponse<ArrayList<Shop>>> getDiscountShops(@Query("page") int page, @Query("page_size") int pageSize);

    // ---- 订单 ----
    @GET("order/list")
    Observable<ApiResponse<ArrayList<Datum>>> getOrders(@Query("page") int page);

    /** data 为二单优惠剩余毫秒数 */
    @GET("order/second_order/time")
    Observable<ApiResponse<Long>> getSecondOrderTime();

    @GET("csrf")
    Observable<CsrfResponse> getCsrf();

    /**
     * Order fields are sent as a form map. A null value in the map makes Retrofit throw while
     * building the request.
     */
    @FormUrlEncoded
    @POST("order/take")
    Observable<OrderResponse> takeOrder(@FieldMap Map<String, String> params);

    /**
     * Values are Objects, and each is sent as its string form.
     */
    @FormUrlEncoded
    @POST("order/review")
    Observable<Result> postReview(@FieldMap Map<String, Object> params);

    /**
     * order_id is a String here but a boxed Integer in uploadOfflinePayment.
     */
    @GET("order/payment/methods")
    Observable<PaymentResult> getPaymentMethods(@Query("order_id") String orderId);

    /**
     * Mixes query parameters with multipart parts, and Retrofit leaves a null orderId out of the
     * URL. The pic part uses the same escaped-filename form as uploadHeadIcon, naming the file
     * pay.png.
     */
    @Multipart
    @POST("order/payment/offline")
    Observable<PaymentResult> uploadOfflinePayment(@Query("order_id") Integer orderId, @Query("payment_id") int paymentId,
                                                   @Part("phone_number") RequestBody phone,
                                                   @Part("pic\"; filename=\"pay.png") RequestBody pic);

    /**
     * Both ids travel as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("order/payment/paypal")
    Observable<PaymentResult> confirmPaypalPayment(@Field("order_id") String orderId, @Field("payment_id") String paymentId);

    @GET("order/share/tip")
    Observable<TipResponse> getTip(@Query("order_id") int orderId);

    @FormUrlEncoded
    @POST("order/share/upload")
    Observable<MessageResponse> uploadSharePhoto(@Field("order_id") int orderId, @Field("photo_name") String photoName);

    // ---- 配送 ----
    @GET("delivery/distance")
    Observable<Distance> getDistance(@Query("shop_id") int shopId, @Query("location") String location);

    /**
     * Takes no parameters; only the interceptor's token header goes with the request.
     */
    @GET("delivery/last_location")
    Observable<DeliveryLocation> getLastOrderLocation();

    /** location "lat,lng" */
    @GET("location/geocode")
    Observable<GeocodeResponse> geocode(@Query("location") String location);

    /**
     * order_id is a String, as in getPaymentMethods.
     */
    @GET("delivery/couriers")
    Observable<Couriers> getCouriers(@Query("order_id") String orderId);
}
