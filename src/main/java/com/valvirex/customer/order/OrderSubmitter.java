/*
 * Builds and sends a food order for one shop, using a snapshot of that shop's cart taken at
 * construction. The order screen fills in delivery details, the coupon and the distance through
 * setters, and reads price totals back through the getters. submit() flattens this state into a
 * form-style parameter map, fetches a CSRF token, and then posts the order on an IO thread.
 * Results come back on the main thread through the OrderView callbacks. Codes 10000 and 10001 are
 * handled as an expired login: saved login data is cleared and LoginActivity is opened.
 */
package com.valvirex.customer.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.sydsc.customer.R;
import com.valvirex.customer.location.LocationManager;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.location.Distance;
import com.valvirex.customer.net.entity.order.CsrfResponse;
import com.valvirex.customer.net.entity.order.OrderResponse;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.startup.Analytics;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.NetworkUtils;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderSubmitter {
    private final Context context;
    private final int shopId;
    private Logger logger= Logger.getInstance();
    /**
     * Holds either the delivery_now resource string, an "HH:mm" text, or text matching the
     * hour/minute pattern parsed in fillParams.
     */
    private String deliveryTime;
    private OrderView view;
    private ArrayList<Shop.FoodItem> foodItems;
    private CartManager cartManager;
    private String contactNumber;
    private Distance distance;
    /**
     * Starts as the cart total from initCart and can be replaced through setGoodsPrice.
     */
    private double goodsPrice;
    private Result.Datum coupon;
    private String remark;
    private String unitNo;
    private String phone;
    private String location;
    private String locationText;
    private ArrayList<Shop.FoodItem> cartItems;
    private String deliveryType;
    /**
     * Only setCoupon writes this field, so it always matches the current coupon: 0 when there is
     * none.
     */
    private double discount;
    private CartManager.DeliveryRule deliveryRule;

    public double getOrderFee() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public double getDeliveryFee() {

        // Recomputed on every call from the current distance and delivery type, so switching to
        // self-pickup drops the fee with no other update.
        return calculateDeliveryFee(distance);
    }

    public void setDistance(Distance distance) {
        // A null distance is ignored, so the last valid distance stays in place.
        if (distance!=null) {
            this.distance = distance;
        }
    }

    public void setCoupon(Result.Datum coupon) {
        this.coupon = coupon;

        if (this.coupon!=null){

            // The discount is read from the nested coupon object, while fillParams sends the outer
            // datum's own id as user_coupon_id.
            this.discount = coupon.getCoupon().getDiscount();
        }else {
            discount = 0;
        }
    }

    public OrderSubmitter(final Context context, int shopId,String contatNumber) {
        this.context = context;
        // A shop id of 0 or less, or a missing context, is rejected before any cart lookup runs.
        if (shopId <= 0 || this.context == null) {
            throw new IllegalArgumentException("shopid ==" + shopId);
        }
        this.shopId = shopId;
        this.contactNumber=contatNumber;
        // Delivery type is stored as a localized resource string and compared against
        // delivery_type1 elsewhere, so it defaults to the delivery (non-pickup) mode.
        this.deliveryType = context.getString(R.string.delivery_type1);

        // Reads the shop's cart right away, so items added to the cart later are not part of this
        // order.
        initCart();
    }

    public void submit(final OrderView view) {
        // With no view there is nowhere to report progress, so nothing is sent.
        if (view == null) {
            return;
        }
        this.view = view;
        final Map<String, String> params = new HashMap<>();
        // Parameters are filled on the calling thread before any network work, so later setter
        // calls do not change this request.
        fillParams(params);//fill params
        if (this.view != null) {
            this.view.showLoading(context.getString(R.string.take_order_toast));
        }

        Analytics.logEvent(context, "take_order", String.valueOf(shopId));

        // The token request and the order request run in sequence: takeOrder starts only after
        // getCsrf succeeds, and both run on Schedulers.io().
        ApiClient.getInstance().getApiService()
                .getCsrf()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<CsrfResponse, Observable<OrderResponse>>() {
                    @Override
                    public Observable<OrderResponse> call(CsrfResponse csrfResponse) {

                        // Code 0 adds the token to the already-filled params and chains the order
                        // call.
                        if (csrfResponse.getCode() == 0) {
                            params.put("csrf_token", csrfResponse.getCsrf());
                            return ApiClient.getInstance().getApiService().takeOrder(params);
                        } else {

                            // The code itself becomes the exception message so onError can detect
                            // an expired login by string comparison.
                            if (csrfResponse.getCode() == 10000 || csrfResponse.getCode() == 10001) {
                                return Observable.error(new Exception(csrfResponse.getCode() + ""));
                            } else {

                                return Observable.error(new Exception(csrfResponse.getMessage()));
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // The network helper's message is used unless it is empty or the generic
                        // unknown-error text.
                        String message = NetworkUtils.getErrorMessage(e);
                        if (TextUtils.isEmpty(message) || message.equals(context.getString(R.string.UNKNOW_ERROR))) {
                            // This fallback path carries the raw exception text, which is where
                            // the 10000/10001 strings from the flatMap arrive.
                            message = e.getMessage();
                            //过期掉到这
                            if ("10000".equals(e.getMessage()) || "10001".equals(e.getMessage())) {
                                ToastUtil.show(context, context.getString(R.string.login_invilide), 4);
                                PrefsUtil.clearLoginInfo(context);
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                                OrderSubmitter.this.view.dismissDialog();
                                return;
                            }

                        }
                        if (OrderSubmitter.this.view != null) {
                            OrderSubmitter.this.view.dismissDialog();
                            OrderSubmitter.this.view.showError(message);
                        }
                    }

                    @Override
                    public void onNext(OrderResponse orderResponse) {
                        handleResult(orderResponse);

                    }

                    protected void handleResult(OrderResponse orderResponse) {
                        // A zero code with no order object is treated as a failure and goes
                        // through onError with the error_order text.
                        if (orderResponse != null && orderResponse.getCode() == 0) {

                            if (orderResponse.getOrder() == null) {
                                Logger.getInstance().debug(orderResponse.getCode() + " :" + orderResponse.getMessage());
                                onError(new Throwable(context.getString(R.string.error_order)));
                            } else {

                                // On success the order is saved locally and this shop's cart is
                                // cleared before the view is told.
                                if (OrderSubmitter.this.view != null) {
                                    CartDataStore.getInstance().saveOrder(orderResponse.getOrder());
                                    CartManager.getInstance().clearShop(shopId);
                                    OrderSubmitter.this.view.dismissDialog();
                                    OrderSubmitter.this.view.onOrderSuccess();
                                }


                            }

                        } else {

                            // Failed responses are logged to analytics with message and code; the
                            // expired-login codes also clear login data and open LoginActivity
                            // before the error is shown.
                            if (orderResponse != null) {
                                Analytics.logEvent(context, "error_take_order", orderResponse.getMessage() + "," + orderResponse.getCode());
                            }
                            //token失效掉这
                            if (orderResponse != null && (orderResponse.getCode() == 10000 || orderResponse.getCode() == 10001)) {
                                ToastUtil.show(context, context.getString(R.string.login_invilide), 4);
                                PrefsUtil.clearLoginInfo(context);
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                            onError(new Throwable(orderResponse.getMessage()));
                        }
                    }
                });
    }

    private void fillParams(Map<String, String> params) {

        params.put("shop_id", String.valueOf(shopId));
        params.put("street", String.valueOf(0));
        params.put("suburb_id", String.valueOf(0));
        params.put("delivery_fee", String.valueOf(0));
        params.put("remark", remark);
        params.put("unit_no", unitNo);
        params.put("contact_number", contactNumber);
        params.put("phone_number", phone);
        params.put("post_code", String.valueOf(3000));
        // Builds today's date in "yyyy.MM.dd " form with a trailing space, and the time part is
        // appended to it.
        String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + " ";
        String time;
        // The "now" choice is sent as its localized text after the date.
        if (context.getString(R.string.delivery_now).equals(deliveryTime)) {
            time = date + deliveryTime;
        } else {
            // Text containing a colon, for example "12:30", is sent as "<date> 12:30".
            String[] times = deliveryTime.split(":");
            if (times.length > 1) {
                time = date + deliveryTime;
            } else {
//                时：分
                Pattern p = Pattern.compile("([0-9]{2})时([0-9]{1,2})分");
                // Otherwise the hour/minute pattern is tried: "09时5分" gives "09:05" because the
                // minutes are zero-padded to two digits.
                Matcher match = p.matcher(deliveryTime);
                if (match.find()) {
                    time = date + match.group(1) + ":" + String.format("%02d", Integer.parseInt(match.group(2)));
                } else {
                    // An unparseable time shows an error and stops filling, so delivery_time,
                    // coupon, delivery type and item keys are not added.
                    showError(context.getString(R.string.error_time_parse));
                    Logger.getInstance().error("time parse error : " + deliveryTime);
                    return;
                }
            }
        }
        params.put("delivery_time", time);
        // With no coupon, -1 is sent as user_coupon_id.
        if (coupon != null) {
            logger.debug("优惠券ID" + String.valueOf(coupon.getCoupon().getId()));
            logger.debug(coupon.getId());
            params.put("user_coupon_id", String.valueOf(coupon.getId()));
        } else {

            params.put("user_coupon_id", String.valueOf(-1));
        }

        // Delivery mode (type 0) sends the distance and address and saves the location; pickup
        // (type 1) sends zero distance and empty location fields.
        if (context.getString(R.string.delivery_type1).equals(deliveryType)) {
            params.put("delivery_type", String.valueOf(0));

            params.put("delivery_distance", String.valueOf(distance.getDistance()));

            params.put("location_text", locationText);
            params.put("location", location);
            params.put("vip_delivery_fee", String.valueOf(0));
            saveLocation();
        } else {
            params.put("delivery_type", String.valueOf(1));
            params.put("delivery_distance", String.valueOf(0));
            params.put("location_text", "");
            params.put("location", "");
        }
        // Items are flattened into indexed keys such as items-0-name and items-1-price, with index
        // counting from 0 in cart order.
        int index = 0;
        for (Shop.FoodItem foodItem : foodItems) {
            params.put("items-" + index + "-name", foodItem.getName());
            params.put("items-" + index + "-count", String.valueOf(foodItem.getOrderCount()));
            params.put("items-" + index + "-group_buy", String.valueOf(foodItem.getGroup_buy()));
            params.put("items-" + index + "-item_id", String.valueOf(foodItem.getId()));
            params.put("items-" + index + "-price", String.valueOf(foodItem.getRealPrice()));
            fillOptions(params, index, foodItem);
            index++;
        }
    }

    private void fillOptions(Map<String, String> params, int index, Shop.FoodItem foodItem) {
        Map<Integer, List<Shop.SelectedOption>> selectedOptions = foodItem.getSelectedOption();
        // Items with no selected options add no option keys.
        if (selectedOptions == null || selectedOptions.isEmpty()) {
            return;
        }
        int groupIndex = 0;
        String groupKey = "items-" + index + "-option_groups-";
        for (Shop.Option group : foodItem.getOption_groups()) {
            // Groups with no selection are skipped and groupIndex does not advance, so written
            // group indices stay contiguous; for example, selections in only the first and third
            // groups give indices 0 and 1.
            if (!selectedOptions.containsKey(group.getId())) {
                continue;
            }
            List<Shop.SelectedOption> select = selectedOptions.get(group.getId());

            params.put(groupKey + groupIndex + "-option_group_id", String.valueOf(group.getId()));
            params.put(groupKey + groupIndex + "-name", group.getName());
            params.put(groupKey + groupIndex + "-mode", String.valueOf(group.getMode()));
            params.put(groupKey + groupIndex + "-limit", String.valueOf(group.getLimit()));
            groupIndex++;
            int optionIndex = 0;
            // groupIndex has already been advanced, so groupIndex - 1 keeps the option keys on the
            // group just written.
            String optionKey = groupKey + (groupIndex - 1) + "-options-";
            for (Shop.SelectedOption selectOption : select) {
                Shop.Option.OptionsBean option = selectOption.bean;
                params.put(optionKey + optionIndex + "-option_id", String.valueOf(option.getId()));
                params.put(optionKey + optionIndex + "-name", option.getName());
                params.put(optionKey + optionIndex + "-price", String.valueOf(option.getPrice()));
                params.put(optionKey + optionIndex + "-count", String.valueOf(selectOption.count));
                optionIndex++;
            }
        }
    }

    private double calculateDeliveryFee(Distance distance) {
        //配送费计算
        double delivery_fee = 0;
        double xKm;
        // The fee stays 0 when no distance is known or when the type is not delivery_type1.
        if (distance != null) {

            if (deliveryType.equals(context.getString(R.string.delivery_type1))) {//自提没有配送费
                if (distance.getDistance() > distance.getDelivery_fee().getStart_km() * 1000.0) {
                    xKm = distance.getDistance() / 1000.0 - distance.getDelivery_fee().getStart_km();
                    logger.debug("超出公里数:" + String.valueOf(xKm));
                    logger.debug("计算运费:" + String.valueOf(distance.getDelivery_fee().getStart_fee()) + String.valueOf(xKm) + "*" +
                            String.valueOf(distance.getDelivery_fee().getFee_per_km()));
                }

                // The fee is the server-supplied base fee scaled by its rate; for example, fee 5
                // with rate 0.1 gives 5 × 1.1 = 5.5.
                delivery_fee = distance.getDelivery_fee().getFee() * (1.0 + distance.getDelivery_fee().getDelivery_fee_rate());
            }
        }

        return delivery_fee;
    }

    private void initCart() {
        cartManager = CartManager.getInstance();
        // The shop's items are copied into a new list, so later changes to the cart manager's list
        // do not alter this order.
        foodItems = new ArrayList<>(cartManager.getItems(shopId));
        goodsPrice = cartManager.getTotalPrice(shopId);
    }


    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }




    private void saveLocation() {
        // location is expected as two comma-separated numbers; a parse failure or a missing second
        // part is caught and only logged.
        String[] split = location.split(",");

        try {
            Pair<Double, Double> position = new Pair<>(Double.valueOf(split[0]), Double.valueOf(split[1]));
            LocationManager.savePosition(locationText, unitNo, position, context);
        } catch (Exception e) {
            Logger.getInstance().error("error to save position,parse error" + location);
        }
    }

    private void showError(String msg) {
        if (view != null) {
            view.showError(msg);
        }
    }

    public void setCartItems(ArrayList<Shop.FoodItem> cartItems) {
        this.cartItems = cartItems;
    }

    public double getTotalPrice() {
        double total = goodsPrice + getDeliveryFee() - getCouponDiscount();
        // A negative total is clamped to 0; for example, goods 20 + delivery 5.5 − discount 30 =
        // −4.5, which returns 0.
        if (total >= 0) {
            return total;
        } else {
            return 0;
        }

    }

    void setOrderPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    void setDetailAddress(String unitNo) {
        this.unitNo = unitNo;
    }

    public String getLocationText() {
        return locationText;
    }

    public Result.Datum getSelectedCoupon() {
        return coupon;
    }

    public double getCouponDiscount() {
        return discount;
    }

    void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public void setDeliveryTime(String seletedTime) {
        this.deliveryTime = seletedTime;
    }

    public void setDeliveryRule(CartManager.DeliveryRule deliveryRule) {
        this.deliveryRule = deliveryRule;
    }

    interface OrderView {
        void showError(String message);

        void showLoading(String message);

        void onOrderSuccess();

        void dismissDialog();
    }
}
