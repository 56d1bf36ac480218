/*
 * Runs the order checkout screen: it gathers the contact phone, delivery address, delivery time,
 * coupon and remark, shows the fees and total, and hands the order to an OrderSubmitter. initData
 * reads the stored phone and the selected shop, which loadData uses to build the submitter and
 * fetch an optional order tip. The login, address and coupon screens report back through
 * onActivityResult under request codes 1, 2 and 4. Each handler updates the submitter and, for
 * address and coupon, calls refreshPrices to redraw the fee rows and the cart bar. A
 * DeliveryFeePresenter can prefill the previous address and time through onDistanceResult and
 * onDeliveryTimeChanged, and a layout listener hides the cart bar while the visible window is
 * shorter than the screen.
 */
package com.valvirex.customer.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.location.DeliveryAddressActivity;
import com.valvirex.customer.net.entity.location.DeliveryLocation;
import com.valvirex.customer.net.entity.location.Distance;
import com.valvirex.customer.net.entity.order.OrderTip;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.net.error.ApiError;
import com.valvirex.customer.order.presenter.DeliveryFeePresenter;
import com.valvirex.customer.order.presenter.OrderContract;
import com.valvirex.customer.shop.ShopService;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.user.CouponListActivity;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.PriceFormatter;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.pickerview.WheelPickerDialog;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import rx.Observable;
import rx.Observer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

public class SubmitOrderActivity extends AppBaseActivity
        implements View.OnClickListener, OrderContract.View, OrderSubmitter.OrderView {

    /**
     * Intent extra key for the second-order flag. When it is true, the address and time rows get
     * no click listener, so they keep whatever the last-order load fills in.
     */
    private static final String ARG_IS_SECOND_ORDER = "shop_item_is_second_order";

    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.toolbar_right_text)
    TextView mChat;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.activity_submit_order_tips)
    TextView activitySubmitOrderTips;
    @Bind(R.id.phone_number)
    EditText phoneNumber;
    @Bind(R.id.address)
    TextView address;
    @Bind(R.id.delivery_address)
    RelativeLayout deliveryAddress;
    @Bind(R.id.detail_addr_text)
    EditText detailAddressText;
    @Bind(R.id.delivery_time_text)
    TextView deliveryTimeText;
    @Bind(R.id.delivery_time)
    RelativeLayout deliveryTime;
    @Bind(R.id.order_fee_text)
    TextView orderFeeText;
    @Bind(R.id.delivery_fee_text)
    TextView deliveryFeeText;
    @Bind(R.id.delivery_fee)
    RelativeLayout deliveryFee;
    @Bind(R.id.delivery_coupon_text)
    TextView deliveryCouponText;
    @Bind(R.id.delivery_coupon)
    RelativeLayout deliveryCoupon;
    @Bind(R.id.delivery_remark)
    EditText deliveryRemark;
    @Bind(R.id.resize_layout)
    ViewGroup layout;
    @Bind(R.id.shop_cart_price)
    TextView shopCartPrice;
    @Bind(R.id.shop_cart_des)
    TextView shopCartDes;
    @Bind(R.id.take_order)
    TextView takeOrder;
    @Bind(R.id.cart)
    RelativeLayout cart;
    @Bind(R.id.delivery_full_down)
    RelativeLayout mFullDownLayout;
    @Bind(R.id.delivery_full_down_text)
    TextView mFullDownText;

    /**
     * Filled by the time picker or by onDeliveryTimeChanged; submitOrder refuses to go on while
     * this is null or empty.
     */
    private String selectedDeliveryTime;

    private InputMethodManager inputMethodManager;
    private AlertDialog errorDialog;
    public Logger logger = Logger.getInstance();

    /**
     * Built anew on every initView call and asked to load the last order, with the second-order
     * flag passed along.
     */
    private OrderContract.Presenter contractPresenter;
    private Shop shop;
    /**
     * Last distance result from the address screen or from the previous order. openDeliveryFee and
     * price strategy 2 need it to be non-null.
     */
    private Distance distance;
    private OrderSubmitter orderPresenter;
    /**
     * userPhone is the number stored in preferences; orderPhone starts as the same value and is
     * handed to the submitter as its contact number.
     */
    private String userPhone, orderPhone;
    /**
     * Index 0 of hourList is the deliver-now entry and is paired with an empty minute list, so
     * minuteLists.get(i) always holds the minutes for hourList.get(i).
     */
    ArrayList<String> hourList;
    ArrayList<ArrayList<String>> minuteLists;
    private WheelPickerDialog timePicker;
    /**
     * Does nothing when shopId is not positive or context is null. Only the second-order flag
     * travels in the intent; the shop itself is read from CartDataStore in initData.
     */
    public static void start(Context context, int shopId, boolean isSecondOrder) {
        if (shopId > 0 && context != null) {
            Intent intent = new Intent(context, SubmitOrderActivity.class);
            intent.putExtra(ARG_IS_SECOND_ORDER, isSecondOrder);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Kept so onClick can close the keyboard before acting on a tap.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        userPhone = PrefsUtil.getString(this, "phone_number");
        orderPhone = userPhone;
        // startLogin only launches the login screen and returns, so setup goes on with a null
        // phone until onLoginResult reads it again.
        if (userPhone == null) {
            startLogin();
        }
        // With no selected shop the screen finishes, since the shop id feeds the submitter, the
        // price strategy and the address screen.
        shop = CartDataStore.getInstance().getSelectedShop();
        if (shop == null) {
            finish();
        }
    }

    @Override
    protected void loadData() {
        // The contact number may still be null here if login is pending; onLoginResult later
        // passes the fresh number to this same submitter.
        orderPresenter = new OrderSubmitter(this, shop.getId(), orderPhone);
        Observable<OrderTip> call = ShopService.getInstance().getOrderTip(shop.getId());
        // The service may hand back no call, in which case no tip is requested and the tip view
        // keeps its layout state.
        if (call != null) {
            // A raw Observer receives plain Objects, so onNext casts each item to OrderTip before
            // handling it.
            call.subscribe(new Observer() {
                public void handleOrderTip(OrderTip result) {
                    // The tip is shown only when the show flag is exactly 1; any other value, or a
                    // null result, leaves the view as it was.
                    if (result != null && result.getShow_order_tip() == 1) {
                        activitySubmitOrderTips.setText(result.getOrder_tip_content());
                        activitySubmitOrderTips.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Network failures go to the base class handleError, the same path showError
                    // uses.
                    SubmitOrderActivity.this.handleError(e);
                }

                @Override
                public void onNext(Object result) {
                    handleOrderTip((OrderTip) result);
                }
            });
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A null phone leaves the field empty for the user to type into.
        if (userPhone != null) {
            phoneNumber.setText(userPhone);
        }

        toolbarTitle.setText(getString(R.string.submit_order));
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        mChat.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_kefu, 0, 0, 0);
        mChat.setVisibility(View.VISIBLE);

        // In second-order mode the address and time rows are left without listeners, so tapping
        // them does nothing.
        if (!getIntent().getBooleanExtra(ARG_IS_SECOND_ORDER, false)) {
            deliveryAddress.setOnClickListener(this);
            deliveryTime.setOnClickListener(this);
        }
        deliveryFee.setOnClickListener(this);
        takeOrder.setOnClickListener(this);
        deliveryCoupon.setOnClickListener(this);
        mChat.setOnClickListener(this);

        // Guarded by layoutListenerAdded, so running initView again after login does not register
        // the keyboard listener twice.
        setupLayoutListener();

        // The presenter reports back through onDistanceResult and onDeliveryTimeChanged on this
        // activity.
        contractPresenter = new DeliveryFeePresenter(this, this);
        contractPresenter.loadLastOrder(getIntent().getBooleanExtra(ARG_IS_SECOND_ORDER, false));
    }

    private void onCouponResult(Intent data) {
        // A null intent, such as when the coupon screen is left with no result, leaves the coupon
        // unchanged.
        if (data == null) return;
        // A true cancel flag clears the coupon and shows a zero discount; otherwise the returned
        // coupon is applied. Either way refreshPrices then rewrites the coupon row from the
        // submitter.
        if (!data.getBooleanExtra("cancelCoupon", false)) {
            Result.Datum coupon = data.getParcelableExtra("result");
            orderPresenter.setCoupon(coupon);
            deliveryCouponText.setText(String.valueOf(orderPresenter.getSelectedCoupon().getCoupon().getDiscount()));
            refreshPrices();
        } else {
            orderPresenter.setCoupon((Result.Datum) null);
            deliveryCouponText.setText(PriceFormatter.format(0.0));
            refreshPrices();
        }

    }

    /**
     * Stores the chosen location, distance and display text in the submitter. The location text
     * set here is what submitOrder checks before allowing the order.
     */
    private void onLocationResult(Intent data) {
        if (data == null) return;
        String location = data.getStringExtra("LocationInfo");
        distance = data.getParcelableExtra("result");
        orderPresenter.setLocation(location);
        orderPresenter.setDistance(distance);
        String posInfo = data.getStringExtra("position_info");
        orderPresenter.setLocationText(posInfo);
        String unitNo = data.getStringExtra("LOCATION_INFO_DETAIL");
        // The detail field is overwritten only when the result carries a unit number, so text the
        // user typed stays when none is returned.
        if (!TextUtils.isEmpty(unitNo)) {
            detailAddressText.setText(unitNo);
            orderPresenter.setDetailAddress(unitNo);
        }

        address.setText(posInfo);
        refreshPrices();
    }

    private void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 routes the result to onLoginResult in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Runs for every login result code, including a cancelled login. It reads the stored phone
     * again and finishes the screen if there is still none.
     */
    private void onLoginResult() {
        userPhone = PrefsUtil.getString(this, "phone_number");
        orderPhone = userPhone;
        if (userPhone == null) {
            finish();
        }

        // The submitter may not exist yet if loadData has not run; otherwise only its contact
        // number is updated.
        if (orderPresenter == null) {
            orderPresenter = new OrderSubmitter(this, shop.getId(), orderPhone);
        } else {
            orderPresenter.setContactNumber(orderPhone);
        }

        // Running initView again fills the phone field with the fresh number; the guard in
        // setupLayoutListener keeps the keyboard listener from being added twice.
        initView(null);
    }

    /**
     * Reads the order fee, delivery fee, coupon discount and total from the submitter and writes
     * each formatted value to its row.
     */
    private void refreshPrices() {
        double orderFee = orderPresenter.getOrderFee();
        orderFeeText.setText(PriceFormatter.format(orderFee));
        double deliveryFee = orderPresenter.getDeliveryFee();
        deliveryFeeText.setText(PriceFormatter.format(deliveryFee));
        double couponDiscount = orderPresenter.getCouponDiscount();
        deliveryCouponText.setText(PriceFormatter.format(couponDiscount));

        double total = orderPresenter.getTotalPrice();
        shopCartPrice.setText(String.format(getString(R.string.order_price), PriceFormatter.format(total)));
        // Must run after the total is written, because for strategies 1 to 4 it may replace the
        // total with a reduced one.
        refreshShopCart();
        // From API 23 the theme-aware getColor overload is used; older versions fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            takeOrder.setBackgroundColor(getResources().getColor(R.color.btn_take_order, null));
        } else {
            takeOrder.setBackgroundColor(getResources().getColor(R.color.btn_take_order));
        }
    }

    private void refreshShopCart() {
        // 按店铺的配送类型计算满减金额
        int type = CartManager.getInstance().getPriceStrategy(shop.getId());
        // Strategy 0 shows only the coupon saving. For 1 to 4, once the order fee reaches the
        // shop's threshold, a delivery amount is waived: it appears in the full-down row, is taken
        // off the total, and is added to the saving. For example, a total of 50, a waived fee of 5
        // and a coupon of 3 give a shown price of 45 and a saving of 8. Any other value changes
        // nothing.
        switch (type) {
            case 0:
                shopCartDes.setText(String.format(getString(R.string.order_delivery_price),
                        PriceFormatter.format(orderPresenter.getCouponDiscount())));
                break;
            case 1:
                if (orderPresenter.getOrderFee() >= CartManager.getInstance().getFullDownThreshold(shop.getId())) {
                    double deliveryFee = orderPresenter.getDeliveryFee();
                    mFullDownLayout.setVisibility(View.VISIBLE);
                    mFullDownText.setText(PriceFormatter.format(deliveryFee));
                    shopCartPrice.setText(String.format(getString(R.string.order_price), PriceFormatter.format(orderPresenter.getTotalPrice() - deliveryFee)));
                    shopCartDes.setText(String.format(getString(R.string.order_delivery_price),
                            PriceFormatter.format(deliveryFee + orderPresenter.getCouponDiscount())));
                } else {
                    shopCartDes.setText(String.format(getString(R.string.order_delivery_price),
                            PriceFormatter.format(orderPresenter.getCouponDiscount())));
                }
                break;
            case 2:
                // Strategy 2 takes the waived amount from the distance's start fee, so without a
                // distance result it falls back to the coupon-only saving.
                if (distance != null && orderPresenter.getOrderFee() >= CartManager.getInstance().getFullDownThreshold(shop.getId())) {
                    double deliveryFee = distance.getDelivery_fee().getStart_fee();
                    mFullDownLayout.setVisibility(View.VISIBLE);
                    mFullDownText.setText(PriceFormatter.format(deliveryFee));
                    shopCartPrice.setText(String.format(getString(R.string.order_price), PriceFormatter.format(orderPresenter.getTotalPrice() - deliveryFee)));
                    shopCartDes.setText(String.format(getString(R.string.order_delivery_price),
                            PriceFormatter.format(deliveryFee + orderPresenter.getCouponDiscount())));
                } else {
                    shopCartDes.setText(String.format(getString(R.string.order_delivery_price),
                            PriceFormatter.format(orderPresenter.getCouponDiscount())));
                }
                break;
            case 3:
                if (orderPresenter.getOrderFee() >= CartManager.getInstance().getFullDownThreshold(shop.getId())) {
                    // Strategy 3 waives the shop's fixed delivery fee as stored in CartManager.
                    double deliveryFee = CartManager.getInstance().getFixedDeliveryFee(shop.getId());
                    mFullDownLayout.setVisibility(View.VISIBLE);
                    mFullDownText.setText(PriceFormatter.format(deliveryFee));
                    shopCartPrice.setText(String.format(getString(R.string.order_price), PriceFormatter.format(orderPresenter.getTotalPrice() - deliveryFee)));
                    shopCartDes.setText(String.format(getString(R.string.order_delivery_price),
                            PriceFormatter.format(deliveryFee + orderPresenter.getCouponDiscount())));
                } else {
                    shopCartDes.setText(String.format(getString(R.string.order_delivery_price),
                            PriceFormatter.format(orderPresenter.getCouponDiscount())));
                }
                break;
            case 4:
                if (orderPresenter.getOrderFee() >= CartManager.getInstance().getFullDownThreshold(shop.getId())) {
                    // Strategy 4 waives the fixed fee plus the extra charge: a fixed fee of 4 and
                    // an extra charge of 2 take 6 off, so a total of 40 shows as 34.
                    double deliveryFee = CartManager.getInstance().getFixedDeliveryFee(shop.getId());
                    double extraCharge = CartManager.getInstance().getExtraCharge(shop.getId());
                    deliveryFee += extraCharge;
                    mFullDownLayout.setVisibility(View.VISIBLE);
                    mFullDownText.setText(PriceFormatter.format(deliveryFee));
                    shopCartPrice.setText(String.format(getString(R.string.order_price), PriceFormatter.format(orderPresenter.getTotalPrice() - deliveryFee)));
                    shopCartDes.setText(String.format(getString(R.string.order_delivery_price),
                            PriceFormatter.format(deliveryFee + orderPresenter.getCouponDiscount())));
                } else {
                    shopCartDes.setText(String.format(getString(R.string.order_delivery_price),
                            PriceFormatter.format(orderPresenter.getCouponDiscount())));
                }
                break;
            default:
                break;
        }
    }

    private void openCouponList() {
        CouponListActivity.start(this, 2, 4);
    }

    /**
     * Checks run in order, and only the first failure is reported. The phone must be exactly ten
     * digits for the whole string, since matches() is anchored. The address check reads the
     * submitter's location text, which a location result sets. The typed detail text is copied
     * over only after every check passes.
     */
    private void submitOrder() {
        String rawPhone = phoneNumber.getText().toString();
        // For example, 0123456789 passes, while 012 345 6789 or a nine-digit number fails and puts
        // the error on the field.
        if (!Pattern.compile("[0-9]{10}").matcher(rawPhone).matches()) {
            phoneNumber.setError(getString(R.string.error_num));
        } else if (TextUtils.isEmpty(orderPresenter.getLocationText())) {
            ToastUtil.show(this, getString(R.string.empty_addr), 2);
        } else if (TextUtils.isEmpty(selectedDeliveryTime)) {
            ToastUtil.show(this, getString(R.string.empty_time), 2);
        } else {
            // The number typed in the field is the one sent with the order, even if it differs
            // from the stored login number.
            orderPresenter.setOrderPhone(rawPhone);
            orderPresenter.setDetailAddress(detailAddressText.getText().toString());
            orderPresenter.setRemark(deliveryRemark.getText().toString());
            // The submitter reports the outcome back to this activity, which is passed in as its
            // view.
            orderPresenter.submit(this);
        }
    }

    @Override
    public void onDeliveryTimeChanged(String time) {
        // The time is kept even when the submitter does not exist yet, so submitOrder still sees
        // it; the submitter gets it only if already built.
        selectedDeliveryTime = time;
        deliveryTimeText.setText(time);
        if (orderPresenter != null) {
            orderPresenter.setDeliveryTime(time);
        }
    }

    private void openDeliveryFee() {
        // Fees can only be shown after an address has produced a distance. A distance with no fee
        // data prompts the user again and re-taps the address row, which in second-order mode has
        // no listener and does nothing.
        if (distance == null) {
            ToastUtil.show(this, getString(R.string.toast_select_addr), 4);
        } else if (distance.getDelivery_fee() == null) {
            ToastUtil.show(this, getString(R.string.toast_error_select_addr), 4);
            deliveryAddress.performClick();
        } else {
            DeliveryFeeActivity.start(this, distance);
        }

    }

    /**
     * The lists are rebuilt on every tap, so the slots follow the current clock. Only the hour is
     * shifted, keeping the minutes: at 14:20 the cut-off becomes 15:20, so hour 15 gets 30 and 45
     * and hours 16 to 23 get all four quarters. Before 10:00 every slot from 11:00 to 23:45 is
     * offered. From about 22:45 no slot lies after the cut-off, and only the deliver-now entry
     * remains.
     */
    private void buildDeliveryTimes() {
        hourList = new ArrayList<>();
        minuteLists = new ArrayList<>();
        // 生成可用的时间片
        Calendar now = Calendar.getInstance();
        Calendar check = Calendar.getInstance();

        hourList.add(getString(R.string.delivery_now));
        minuteLists.add(new ArrayList<String>());

        // 从当前时间的下一个小时开始，15分钟一个时间片
        now.set(Calendar.HOUR_OF_DAY, (now.get(Calendar.HOUR_OF_DAY) + 1));
        // 每天在11：00-23:45之间，可选15分钟为单位
        for (int hour = 11; hour <= 23; hour++) {
            ArrayList<String> minuteList = new ArrayList<>();
            for (int minute = 0; minute < 60; minute += 15) {
                check.set(check.get(Calendar.YEAR), check.get(Calendar.MONTH), check.get(Calendar.DAY_OF_MONTH),
                        hour, minute, 0);
                Logger.getInstance().debug(check.get(Calendar.HOUR_OF_DAY) + ":" + check.get(Calendar.MINUTE));
                // A slot is kept only when it lies strictly after the shifted time. An hour's
                // label is added with its first kept slot, and hours with no slots add neither a
                // label nor a list, so both lists stay aligned.
                if (now.before(check)) {
                    String timeHour = hour + "时";
                    if (!hourList.contains(timeHour)) {
                        hourList.add(timeHour);
                    }
                    minuteList.add(minute + "分");
                }
            }
            if (minuteList.size() > 0) {
                minuteLists.add(minuteList);
            }
        }
        showTimePicker();

    }

    private void showTimePicker() {
        // A new picker is created on each tap, starting at the deliver-now entry.
        timePicker = new WheelPickerDialog(this);
        timePicker.setItems(hourList, minuteLists, true);
        timePicker.setFocusable(true);
        timePicker.setCurrentItems(0, 0, 0);
        timePicker.showAtLocation(deliveryTimeText, Gravity.BOTTOM, 0, 0);
        timePicker.setOnSelectListener(new WheelPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(int hourIndex, int minuteIndex, int button) {
                timePicker.setFocusable(false);
                String hourStr = hourList.get(hourIndex);
                String minuteStr = null;
                // The deliver-now entry has no minutes, so its label alone becomes the time. Other
                // entries join the hour label and the chosen minute label into one string.
                if (hourIndex != 0) {
                    ArrayList<String> minutes = minuteLists.get(hourIndex);
                    minuteStr = minutes.get(minuteIndex);
                }
                selectedDeliveryTime = hourStr + (TextUtils.isEmpty(minuteStr) ? "" : minuteStr);
                deliveryTimeText.setText(selectedDeliveryTime);
                if (orderPresenter != null) {
                    orderPresenter.setDeliveryTime(selectedDeliveryTime);
                }
            }
        });
    }

    @Override
    public void onOrderSuccess() {
        Logger.getInstance().debug("submit order success!!");
        // Opens the success screen; this activity does not finish itself here.
        TakeOrderSuccessActivity.start(this);
    }

    @Override
    public void showError(String message) {
        Logger.getInstance().debug("message:" + message);
        // Wraps the message in an ApiError so it takes the same handleError path as network
        // failures.
        handleError(new ApiError(message));
    }

    @Override
    public int getShopId() {
        // Needs the shop set in initData; with a null shop this throws.
        return shop.getId();
    }

    @Override
    public void onDistanceResult(Distance distance, DeliveryLocation deliveryLocation) {
        // Fills the address from the previous order the same way a location result does, and does
        // nothing unless both the distance and the location are present.
        if (deliveryLocation == null || distance == null) return;

        this.distance = distance;

        orderPresenter.setLocation(deliveryLocation.getLocation());
        orderPresenter.setDistance(this.distance);

        String posInfo = deliveryLocation.getLocation_text();
        orderPresenter.setLocationText(posInfo);
        String unitNo = deliveryLocation.getUnit_no();
        if (!TextUtils.isEmpty(unitNo)) {
            detailAddressText.setText(unitNo);
            orderPresenter.setDetailAddress(unitNo);
        }

        address.setText(posInfo);
        refreshPrices();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code alone, whatever the result code. The address and
        // coupon handlers ignore a null intent, while login always rereads preferences.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                onLoginResult();
                break;
            case 2:
                onLocationResult(data);
                break;
            case 4:
                onCouponResult(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the keyboard for the phone and remark fields before acting on the tap.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(deliveryRemark.getWindowToken(), 0);
        }
        switch (v.getId()) {
            case R.id.delivery_fee:
                openDeliveryFee();
                break;
            case R.id.delivery_address:
                Intent intent = new Intent(this, DeliveryAddressActivity.class);
                intent.putExtra("shopId", shop.getId());
                startActivityForResult(intent, 2);
                break;
            case R.id.toolbar_right_text:
                startActivity(new Intent(this, ZopimChatActivity.class));
                break;
            case R.id.delivery_time:
                buildDeliveryTimes();
                break;
            case R.id.delivery_coupon:
                openCouponList();
                break;
            case R.id.take_order:
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(getString(R.string.prompt));
        // Confirming the dialog also finishes the screen. The dialog is kept in errorDialog so
        // onDestroy can dismiss it if it is still showing.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        errorDialog = builder.create();
        errorDialog.show();
    }

    protected void showCart() {
        cart.setVisibility(View.VISIBLE);
    }

    protected void hideCart() {
        cart.setVisibility(View.GONE);
    }

    protected void setupLayoutListener() {
        // findViewById reassigns layout to the same view the binder set, and the flag keeps a
        // second initView call from adding the listener again.
        if (!layoutListenerAdded) {
            layout = (ViewGroup) findViewById(R.id.resize_layout);
            layout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            layoutListenerAdded = true;
        }
    }

    private boolean layoutListenerAdded = false;

    // 软键盘弹出时隐藏购物车栏
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Both bar heights stay 0 when the platform has no such dimen resource.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationHeight = 0;
            if (resourceId > 0) {
                navigationHeight = getResources().getDimensionPixelSize(resourceId);
            }
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusHeight = 0;
            if (resourceId > 0) {
                statusHeight = getResources().getDimensionPixelSize(resourceId);
            }
            Rect r = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = layout.getRootView().getHeight();
            // This is the part of the root height not covered by the two system bars or the
            // visible frame. For example, with a root of 1920, bars of 126 and 72, and a visible
            // frame of 1722, it is 0 and the cart shows; if the frame shrinks to 922 it is 800 and
            // the cart hides. Any positive value, even 1, hides it.
            int heightDifference = screenHeight - (navigationHeight + statusHeight + r.height());
            if (heightDifference > 0) {
                hideCart();
            } else {
                showCart();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        if (layoutListenerAdded && layout != null) {
            // The listener is removed only if it was added, so the layout observer does not keep
            // calling into a destroyed activity.
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Relies on orderPresenter already being built by loadData. The shop's delivery rule is
        // set before refreshPrices, so the first prices shown use it.
        CartManager cartManager = CartManager.getInstance();
        orderPresenter.setDeliveryRule(cartManager.getDeliveryRule(shop.getId()));
        refreshPrices();
    }
}
