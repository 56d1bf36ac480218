/*
 * Shows a list of orders in a RecyclerView, one item_order row per Datum. onCreateViewHolder
 * inflates a row into a DataViewHolder, which gets its views through ButterKnife and keeps the
 * listener set by setItemClickListener. onBindViewHolder fills the row's text and works out the
 * displayed total. There are two click paths: a tap on the whole row goes to the
 * OrderItemClickListener with the adapter position. A tap on the review button goes through the
 * adapter's own onClick to the OnItemClickListener given to the constructor, with the row position
 * stored as the button's tag.
 */
package com.valvirex.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.OrderStatus;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.order.Item;
import com.valvirex.customer.net.entity.order.UserCoupon;
import com.valvirex.customer.order.OrderItemClickListener;

import java.text.DecimalFormat;
import java.util.List;

/***
 * 描述：订单列表适配器
 */
public class OrderListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    List<Datum> data;
    Context context;
    OnItemClickListener clickListener;
    LayoutInflater inflater;
    /**
     * Always two decimals and at least one integer digit: 0.5 formats as 0.50, 21 as 21.00.
     */
    DecimalFormat priceFormat = new DecimalFormat("#0.00");
    OrderItemClickListener itemClickListener;

    public OrderListAdapter(List<Datum> data, Context context, OnItemClickListener listener) {
        this.data = data;
        this.context = context;
        this.clickListener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The holder captures itemClickListener as it is at creation, so setItemClickListener must run
     * before rows are created; holders made earlier keep the old, possibly null, listener.
     */
    public DataViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        return new DataViewHolder(inflater.inflate(R.layout.item_order, parent, false), itemClickListener);
    }

    public void setItemClickListener(OrderItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindOrder(DataViewHolder holder, int position) {
        Datum datum = data.get(position);
        holder.orderNumber.setText(String.format(context.getString(R.string.order_number), datum.getId().toString()));
        holder.orderTime.setText(datum.getDeliveryTime());
        holder.shopName.setText(datum.getShopName());
        holder.orderStatues.setText(context.getText(OrderStatus.getStatueName(datum.getStatus())));
        //计算价钱，需要做优惠券的计算
        //商品价格
        double price = 0;
        // Example: items at 10.00 × 2 and 3.00 × 1, delivery fee 5 at rate 1.0, one coupon of 3,
        // fee discount null and offline discount 1 give 23 + 5 - 3 - 0 - 1 = 24, shown as $24.00.
        for(Item item : datum.getItems()){
            price += item.getPrice() * item.getCount();
        }
        //运费
        double deliveryFee = datum.getDeliveryFee() * datum.getDeliveryFeeRate();
        //优惠券金额
        double couponPrice = 0;
        for(UserCoupon coupon : datum.getUserCoupon()){
            couponPrice += coupon.getCoupon().getDiscount();
        }
        //设置评论按钮
        if(datum.getStatus() == 4&&!datum.getHasReview()){
            holder.btnReview.setVisibility(View.VISIBLE);
            holder.btnReview.setOnClickListener(this);
            holder.btnReview.setTag(position);
        }else{
            holder.btnReview.setVisibility(View.INVISIBLE);
        }
        //运费减免
        double feeDiscount = datum.getDeliveryFeeDiscount() == null ? 0 : datum.getDeliveryFeeDiscount();
        //分享截图优惠
        double offlineDiscount = datum.getOfflineDiscount() == null ? 0 : datum.getOfflineDiscount();
        holder.orderPrice.setText("$" + priceFormat.format(price + deliveryFee - couponPrice - feeDiscount - offlineDiscount));
    }

    /**
     * Only replaces the list reference; the RecyclerView is not told, so the caller has to notify
     * the adapter afterwards.
     */
    public void setData(List<Datum> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((DataViewHolder) holder, position);
    }


    @Override
    public void onClick(View v) {
        clickListener.onItemClick(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    public class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @Bind(R.id.order_number)
        TextView orderNumber;
        @Bind(R.id.order_time)
        TextView orderTime;
        @Bind(R.id.shop_name)
        TextView shopName;
        @Bind(R.id.order_statues)
        TextView orderStatues;
        @Bind(R.id.order_price)
        TextView orderPrice;
        @Bind(R.id.btn_orderreview)
        Button btnReview;

        OrderItemClickListener listener;

        public DataViewHolder(View itemView, OrderItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(v, getPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }
}
