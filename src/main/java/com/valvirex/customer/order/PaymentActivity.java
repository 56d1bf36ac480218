/*
 * Shows an order's time, item names and total, loads the payment methods the server offers for it,
 * and lets the user pay. initView reads the order from the launching intent and fills the header.
 * loadData asks the API for the methods on an IO thread and fills the list on the main thread. A
 * tapped entry either goes to OrderPayActivity or runs the PayPal flow: start PayPalService, open
 * PayPal's screen for the computed total in USD, then send the result to the server through
 * confirmPayment. paypalPaymentId is shared by the list click handler, onActivityResult and
 * confirmPayment, and onDestroy stops the PayPal service.
 */
package com.valvirex.customer.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.PaymentResult;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.order.Item;
import com.valvirex.customer.net.entity.order.UserCoupon;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.util.ToastUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class PaymentActivity extends AppBaseActivity {


    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar_left_text)
    TextView toolbarLeftText;
    @Bind(R.id.tv_ordertime)
    TextView tvOrdertime;
    @Bind(R.id.tv_orderprice)
    TextView tvOrderprice;
    @Bind(R.id.tv_ordercontent)
    TextView tvOrdercontent;
    @Bind(R.id.payment_list)
    ListView paymentList;

    /**
     * Set in initView from the launching intent. loadData, formatTotal and confirmPayment all
     * read it afterwards.
     */
    Datum order;
    /**
     * The PayPal payment made for this order, kept until the server has answered its
     * confirmation, so a failed request can be sent again.
     */
    String paypalPaymentId;
    // Always a '.' decimal separator, since the formatted total is parsed back into a BigDecimal
    DecimalFormat priceFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));


    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        // The order id selects which methods come back. doOnSubscribe shows the progress dialog as
        // the request starts. onCompleted and onError both dismiss it.
        ApiClient.getInstance().getApiService().getPaymentMethods(order.getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showDialog();
                    }
                })
                .subscribe(new Subscriber() {
                    // The entries stay captured in result, so a click reads the entry at the
                    // clicked position from the same list the adapter shows.
                    public void handleResult(final PaymentResult result) {
                        // Only code 0 fills the list. Any code other than 0, 10000 or 10001 leaves
                        // the list empty and shows nothing.
                        if (result.getCode() == 0) {
                            PaymentStyleAdapter adapter = new PaymentStyleAdapter(PaymentActivity.this, result.getData());
                            paymentList.setAdapter(adapter);
                            paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Type 0 entries get this order's id and go to
                                    // OrderPayActivity. Every other type confirms a PayPal
                                    // payment already made, else starts the PayPal flow with that
                                    // entry.
                                    if (result.getData().get(position).getType() == 0) {
                                        result.getData().get(position).setOrderId(order.getId());
                                        OrderPayActivity.startOrderPay(PaymentActivity.this, result.getData().get(position));
                                    } else if (paypalPaymentId != null) {
                                        confirmPayment(paypalPaymentId);
                                    } else {

                                        startPayment(result.getData().get(position));
                                    }
                                }
                            });
                        } else if (result.getCode() == 10000 || result.getCode() == 10001) {
                            // Codes 10000 and 10001 are handled as a lost login. A toast is shown,
                            // the saved login info is cleared and LoginActivity is opened, while
                            // this screen stays on the stack.
                            ToastUtil.show(PaymentActivity.this, getString(R.string.login_invilide), 4);
                            PrefsUtil.clearLoginInfo(PaymentActivity.this);
                            Intent intent = new Intent(PaymentActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(Object result) {
                        // The subscriber is raw, so each emitted item is cast to PaymentResult
                        // before handling.
                        handleResult((PaymentResult) result);
                    }


                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Offset the content by the status bar height on Lollipop and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The padding keeps the content below the status bar.
            View content = contentView.findViewById(R.id.content);
            content.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        toolbarLeftText.setVisibility(View.VISIBLE);
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navbar_back, 0, 0, 0);
        toolbarTitle.setText(getResources().getText(R.string.payment_style));

        if (getIntent() != null) {
            // Reads the order under the "item_order" key. The three header lines below use it at
            // once.
            order = getIntent().getParcelableExtra("item_order");
        }

        tvOrdertime.setText(order.getCreateTime());
        tvOrdercontent.setText(getItemNames(order));
        // The total gets a literal "$" prefix, matching the USD amount later sent to PayPal.
        tvOrderprice.setText("$" + formatTotal(order));
    }

    /**
     * Joins the item names, each followed by two spaces. For example, "Tea" and "Cake" give "Tea
     * Cake  ", and an empty item list gives "".
     */
    private String getItemNames(Datum order) {
        String itemNames = "";
        for (Item item : order.getItems()) {
            itemNames += (item.getName() + "  ");
        }
        return itemNames;
    }

    /**
     * Total = item subtotal + delivery fee × rate − coupon discounts − delivery-fee discount −
     * offline discount, printed with two decimals. Example: 2 × 5.00 + 1 × 3.50 = 13.50, fee
     * 4.00 × 0.5 = 2.00, one coupon of 1.00, fee discount 0.50 → 13.50 + 2.00 − 1.00 − 0.50 = "14.00". DecimalFormat
     * rounds half-even by default.
     */
    private String formatTotal(Datum order) {

        // The fee is scaled by its rate before anything is subtracted. A null delivery-fee
        // discount counts as 0.
        double delFee = order.getDeliveryFee() * order.getDeliveryFeeRate();
        double delFeeDiscount = order.getDeliveryFeeDiscount() == null ? 0 : order.getDeliveryFeeDiscount().doubleValue();

        double itemSubTotal = 0;

        List<Item> items = order.getItems();

        // Each line adds price × count. An item with count 0 adds nothing.
        for (Item item : items) {
            double itemPrice = item.getPrice();
            int count = item.getCount();
            itemSubTotal += (itemPrice * count);
        }

        double couponTotal = 0;

        // Each coupon the order holds subtracts its full discount, with no cap against the
        // subtotal.
        for (UserCoupon userCoupon : order.getUserCoupon()) {
            couponTotal += userCoupon.getCoupon().getDiscount();
        }


        // The offline (share) discount counts as on the order detail page.
        double offlineDiscount = order.getOfflineDiscount() == null ? 0 : order.getOfflineDiscount();
        double total = itemSubTotal + delFee - couponTotal - delFeeDiscount - offlineDiscount;
        return priceFormat.format(total);
    }

    /**
     * Lists the payment methods from the server, one item_payment row each. Row text depends on
     * the entry's type and offlineNeedsPic, as set out in getView.
     */
    public static class PaymentStyleAdapter extends BaseAdapter {

        Context context;
        List<PaymentResult.Datum> paymentStyles;

        public PaymentStyleAdapter(Context context, List<PaymentResult.Datum> paymentStyles) {
            this.context = context;
            this.paymentStyles = paymentStyles;
        }

        @Override
        public int getCount() {
            return paymentStyles.size();
        }

        @Override
        public Object getItem(int position) {
            return paymentStyles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the click handler also indexes by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as a tag, so only new rows are
            // inflated and bound.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Type 1 shows the server's name with the payment_style2 description. Otherwise,
            // offlineNeedsPic 0 shows the fixed payment_style1 name and description. Any other
            // entry shows its own name, with the style 3 description if the name contains the
            // given text and the style 4 description if not.
            if (paymentStyles.get(position).getType() == 1) {
                holder.tvPaytip.setText(context.getText(R.string.payment_style2_desc));
                holder.tvPayname.setText(paymentStyles.get(position).getName());
            } else if (paymentStyles.get(position).getOfflineNeedsPic() == 0) {
                holder.tvPaytip.setText(context.getText(R.string.payment_style1_desc));
                holder.tvPayname.setText(context.getText(R.string.payment_style1));
            } else {
                holder.tvPayname.setText(paymentStyles.get(position).getName());
                if (paymentStyles.get(position).getName().contains("银行卡")) {
                    holder.tvPaytip.setText(context.getText(R.string.payment_style3_desc));
                } else {
                    holder.tvPaytip.setText(context.getText(R.string.payment_style4_desc));
                }

            }
            return convertView;
        }

        static class ViewHolder {

            @Bind(R.id.tv_payname)
            TextView tvPayname;
            @Bind(R.id.tv_paytip)
            TextView tvPaytip;


            ViewHolder(View view) {
                // Runs the ViewHolder binder against the row view, filling tvPayname and tvPaytip.
                ButterKnife.bind(this, view);
            }
        }


    }

    /**
     * onActivityResult matches this code to tell the PayPal result apart from other results.
     */
    private static final int PAYPAL_REQUEST_CODE = 1;

    /**
     * Uses PayPal's production environment with the client id supplied by the tapped entry, so
     * each method entry can carry its own PayPal account.
     */
    public void startPayment(PaymentResult.Datum data) {
        PayPalConfiguration config = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                .clientId(data.getPaypalClientId());
        startPayPalService(config);
    }

    /**
     * The service is started with the same configuration that is then passed to PayPal's payment
     * screen.
     */
    public void startPayPalService(PayPalConfiguration config) {
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);
        launchPayPalActivity(config);


    }

    public void launchPayPalActivity(PayPalConfiguration config) {
        // Builds a "sale" payment for the current order total.
        PayPalPayment thingToBuy = createPayment("sale");
        Intent intent = new Intent(PaymentActivity.this, com.paypal.android.sdk.payments.PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        startActivityForResult(intent, PAYPAL_REQUEST_CODE);
    }

    /**
     * The total string is parsed straight into a BigDecimal. This works because priceFormat always
     * writes '.', so "14.00" becomes 14.00 with two decimals. The shop name is the payment
     * description.
     */
    private PayPalPayment createPayment(String intent) {
        String payString = formatTotal(order);
        BigDecimal payNumber = new BigDecimal(payString);

        return new PayPalPayment(payNumber, "USD", order.getShopName(), intent);
    }

    /**
     * Sends the PayPal payment id for this order to the server. On code 0 PaySuccessActivity opens
     * with the pay type set to payment_style2. Otherwise the server's message is toasted, and a
     * failed request shows its error and keeps the id for the next tap on PayPal.
     */
    public void confirmPayment(String paymentId) {
        // 发送paymentId到服务器，通知支付完成
        OrderDataLoader.getInstance().confirmPaypalPayment(order.getId().toString(), paymentId).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showDialog();
                    }
                }).subscribe(new Subscriber() {
                    public void handleResult(PaymentResult result) {
                        // The id is cleared on any server answer, success or not, so the next tap
                        // starts a new PayPal payment. Only a failed request, which goes to
                        // onError, keeps it for a retry.
                        paypalPaymentId = null;
                        if (result.getCode() == 0) {
                            result.setPayType(getString(R.string.payment_style2));
                            // The result passed on is labelled with the payment_style2 text as its
                            // pay type.
                            PaySuccessActivity.startPaySuccess(PaymentActivity.this, result);
                        } else {
                            ToastUtil.show(PaymentActivity.this, result.getMessage(), 3);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((PaymentResult) result);
                    }

                }


        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the PayPal request is handled. RESULT_OK keeps the id taken from the confirmation
        // and passes it to confirmPayment. A cancel or any other result code only shows a toast.
        if (requestCode == PAYPAL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        intent.getParcelableExtra(com.paypal.android.sdk.payments.
                                PaymentActivity.EXTRA_RESULT_CONFIRMATION);

                // Stored before the request, so a failed confirmation leaves it set and the next
                // tap on a non-zero-type entry resends it instead of paying again.
                paypalPaymentId = confirm.toJSONObject().toString();
                confirmPayment(paypalPaymentId);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.show(this, getString(R.string.paypal_cancel), 4);
            } else {
                ToastUtil.show(this, "Paypal SDK 内部错误", 3);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the PayPal service started in startPayPalService before the base class tears down.
        stopService(new Intent(PaymentActivity.this, PayPalService.class));

        super.onDestroy();
    }
}
