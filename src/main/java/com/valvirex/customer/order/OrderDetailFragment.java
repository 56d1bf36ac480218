/*
 * Shows one order's details: the header fields, a list of the ordered items with their options,
 * and a footer with the delivery fee, discounts and total. The order arrives as a Parcelable
 * argument through newInstance, is read back in onCreate with saved state as a fallback, and is
 * saved again in onSaveInstanceState. onCreateView binds the views, and fillViews then writes the
 * order into them, builds the footer with fillFooter and attaches a MyAdapter that renders each
 * Item into a recycled row. onDestroyView unbinds the views but keeps datum, so a later view can
 * be filled from it again.
 */
package com.valvirex.customer.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.order.Item;
import com.valvirex.customer.net.entity.order.Option;
import com.valvirex.customer.net.entity.order.OptionGroup;
import com.valvirex.customer.net.entity.order.UserCoupon;
import com.valvirex.customer.util.PriceFormatter;
import com.valvirex.customer.view.InnerListview;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailFragment extends Fragment {

    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    public static final String ORDER_KEY = "item_order";
    /**
     * Saved-state key, read only when the arguments gave no order.
     */
    public static final String STATE_ORDER_KEY = "OrderDetailFragment_order";
    @Bind(R.id.tv_ordernumber)
    TextView tvOrdernumber;
    @Bind(R.id.tv_ordertime)
    TextView tvOrdertime;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_sendtime)
    TextView tvSendtime;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_remark)
    TextView tvRemark;
    @Bind(R.id.tv_shopname)
    TextView tvShopname;
    @Bind(R.id.list_good)
    InnerListview listGood;
    private Datum datum;

    /**
     * Formats money with at least one integer digit and exactly two decimals, for example 0.5
     * becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public OrderDetailFragment() {
    }

    public static OrderDetailFragment newInstance(Datum order) {
        Bundle args = new Bundle();
        args.putParcelable(ORDER_KEY, order);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when datum is null, so the views keep their layout text.
     */
    private void fillViews() {
        if (datum != null) {
            tvOrdernumber.setText(String.valueOf(datum.getId()));
            tvPhone.setText(datum.getPhoneNumber());
            tvOrdertime.setText(datum.getCreateTime());
            tvSendtime.setText(datum.getDeliveryTime());
            tvAddress.setText(datum.getLocationText());
            tvRemark.setText(datum.getRemark());
            tvShopname.setText(datum.getShopName());

            // Items come from getActivity(), so this needs the fragment to be attached.
            // onCreateView is only called while it is.
            MyAdapter myAdapter = new MyAdapter(datum.getItems(), getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    R.layout.footer_food, null);
            fillFooter(view, datum);
            listGood.addFooterView(view);
            listGood.setAdapter(myAdapter);
        }
    }

    /**
     * The total is built from the same numbers the rows show: food + delivery fee − coupons −
     * delivery discount − offline discount.
     */
    private void fillFooter(final View view, Datum data) {
        TextView tvdeliveryfee = (TextView) view.findViewById(R.id.tv_deliveryfee);
        RelativeLayout layoutCoupon = (RelativeLayout) view.findViewById(R.id.layout_coupon);
        TextView tvCoupon = (TextView) view.findViewById(R.id.tv_couponfee);
        TextView tvTotal = (TextView) view.findViewById(R.id.tv_totalfee);

        // The delivery fee is the base fee times the rate, for example 4 × 1.5 shows "$6.00".
        double deliveryFee = data.getDeliveryFee() * data.getDeliveryFeeRate();
        double allfood = 0;
        double couponFee = 0;


        tvdeliveryfee.setText("$" + df.format(deliveryFee));

        // Sums price × count over the items, for example two items at 3.50 add 7.00.
        for (Item item : data.getItems()) {
            allfood += item.getPrice() * item.getCount();
        }

        // An empty coupon list hides the coupon row, and couponFee stays 0.
        if (data.getUserCoupon().size() != 0) {
            for (UserCoupon userCoupon : data.getUserCoupon()) {
                couponFee = couponFee + userCoupon.getCoupon().getDiscount();
            }
            tvCoupon.setText("-$" + df.format(couponFee));
        } else {
            layoutCoupon.setVisibility(View.GONE);
        }

        double deliveryDiscount;
        double wechatDiscount;

        // Missing discounts count as zero, so they neither show a row nor change the total.
        if (data.getDeliveryFeeDiscount() == null) {
            deliveryDiscount = 0.0;
        } else {
            deliveryDiscount = data.getDeliveryFeeDiscount();
        }

        if (data.getOfflineDiscount() == null) {
            wechatDiscount = 0.0;
        } else {
            wechatDiscount = data.getOfflineDiscount();
        }

        // The row is shown only for a positive discount; at zero it keeps its layout visibility.
        if (deliveryDiscount > 0) {
            RelativeLayout layoutdeliveryfee = (RelativeLayout) view.findViewById(R.id.layout_delivery);
            TextView tvDeliveryFee = (TextView) view.findViewById(R.id.tv_delivery);
            tvDeliveryFee.setText("-" + PriceFormatter.format(deliveryDiscount));
            layoutdeliveryfee.setVisibility(View.VISIBLE);
        }

        if (wechatDiscount > 0) {
            RelativeLayout layoutwechatcoupon = (RelativeLayout) view.findViewById(R.id.layout_share_wechat_coupon);
            TextView tvWechatCoupon = (TextView) view.findViewById(R.id.tv_share_wechat_couponfee);
            tvWechatCoupon.setText("-" + PriceFormatter.format(wechatDiscount));
            layoutwechatcoupon.setVisibility(View.VISIBLE);
        }

        // For example, food 20, delivery 6, coupon 3, delivery discount 1 and no offline discount
        // give "$22.00".
        double total = allfood + deliveryFee - couponFee - deliveryDiscount - wechatDiscount;
        tvTotal.setText("$" + df.format(total));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence, so the saved copy is used only when they hold no order.
        if (getArguments() != null) {
            datum = getArguments().getParcelable(ORDER_KEY);
        }

        if (savedInstanceState != null && datum == null) {
            if (savedInstanceState.containsKey(STATE_ORDER_KEY)) {
                datum = savedInstanceState.getParcelable(STATE_ORDER_KEY);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_orderdetail, container, false);
        ButterKnife.bind(this, rootView);

        fillViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields while the fragment instance and its datum live on.
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving datum lets onCreate recover the order when it is missing from the arguments.
        if (outState != null) {
            outState.putParcelable(STATE_ORDER_KEY, datum);
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * Adapter over the order's items, rendering each one into an item_goods row held by a
     * ViewHolder.
     */
    public static class MyAdapter extends BaseAdapter {
        List<Item> items;
        Context context;

        DecimalFormat df = new DecimalFormat("#0.00");

        public MyAdapter(List<Item> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so ids are not stable if the list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as a tag, set when the row was first
            // inflated below.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_goods, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }

            Item item = items.get(i);
            viewHolder.tvFoodname.setText(item.getName());
            // Strips ".0" from the count's text, so a count of 2.0 shows as "X2".
            viewHolder.tvFoodsum.setText("X" + item.getCount().toString().replace(".0", ""));
            // The row shows the line total, for example 3 × 2.50 shows "$7.50".
            viewHolder.tvFoodprice.setText("$" + df.format(item.getPrice() * item.getCount()));

            // Rows with no option groups hide the option text, so a recycled row cannot show the
            // previous item's options.
            if (item.getOptionGroups().size() != 0) {
                String options = buildOptionsText(item);
                if (options != null) {
                    viewHolder.tvOption1.setVisibility(View.VISIBLE);
                    viewHolder.tvOption1.setText(options);
                }
            } else {
                viewHolder.tvOption1.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Puts one line per group, and every option is followed by a space. For example, groups
         * Size{Large} and Spice{Mild} give "Size: Large \nSpice: Mild ".
         */
        private String buildOptionsText(Item item) {
            String options = "";
            for (int i = 0; i < item.getOptionGroups().size(); i++) {
                OptionGroup group = item.getOptionGroups().get(i);
                String option = group.getName() + ": ";
                for (Option o : group.getOptions()) {
                    option = option + o.getName() + " ";
                }
                // No line break after the last group
                if (i < item.getOptionGroups().size() - 1) {
                    options = options + option + "\n";
                } else {
                    options = options + option;
                }
            }
            return options;
        }

        /**
         * Caches a row's four views so that getView does not look them up again on recycled rows.
         */
        static class ViewHolder {
            @Bind(R.id.tv_foodname)
            TextView tvFoodname;
            @Bind(R.id.tv_foodsum)
            TextView tvFoodsum;
            @Bind(R.id.tv_foodprice)
            TextView tvFoodprice;
            @Bind(R.id.option1)
            TextView tvOption1;

            /**
             * Binding the holder itself fills its fields from the row view.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }

    }

}
