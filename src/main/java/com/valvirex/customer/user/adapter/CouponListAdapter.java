/*
 * Supplies coupon rows to a list view. getView inflates a row or reuses one, shows the coupon's
 * name and discount, and works out an expiry date by adding the coupon's valid-day count to the
 * date part of the record's update time. A row gets the unused background only when its status is
 * 0 and that expiry date is still ahead; every other row gets the used background. parseDate is
 * the shared step behind both the expiry test and the displayed date, and it returns null when the
 * time string can't be parsed.
 */
package com.valvirex.customer.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @className: CouponListAdapter
 * @packageName: com.valvirex.customer.user.adapter
 */
public class CouponListAdapter extends BaseAdapter {

    Context context;
    /**
     * getCount and getItem read this list directly, so it must be non-null once the constructor or
     * setCoupons has set it.
     */
    List<Result.Datum> coupons = new ArrayList<>();

    public CouponListAdapter(Context context, List<Result.Datum> coupons) {
        this.coupons = coupons;
        this.context = context;
    }

    // True once the validity period counted from ds has run out (or ds can't be parsed).
    private boolean isExpired(String ds, int valid_day) {
        boolean status = true;
        Calendar calendar = parseDate(ds, valid_day);
        if (null != calendar) {
            Calendar today = Calendar.getInstance();
            Logger.getInstance().log("s:" + ds + " valid_day:" + valid_day + " boolean:" + (calendar.after(today) == false ));
            // after(today) == false means the expiry moment is now or already past; for example,
            // day D plus 30 valid days expires at midnight starting day D+30, and the coupon
            // counts as expired from that instant.
            status = calendar.after(today) == false;
        }
        return status;
    }

    private String formatDate(String ds, int valid_day) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
        Calendar calendar = parseDate(ds, valid_day);
        // An unparseable date is shown as sent.
        return calendar == null ? ds : sdf1.format(calendar.getTime());
    }

    private Calendar parseDate(String ds, int valid_day) {
        try {
            // Only the text before the first space is parsed, so a trailing clock part is dropped
            // and the result starts at midnight; a null or malformed string throws here and is
            // caught, which yields null.
            String[] dss = ds.split(" ");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf1.parse(dss[0]));
            // Calendar.add rolls the month and year over as needed, and a negative count moves the
            // date back.
            calendar.add(Calendar.DATE, valid_day);
            return calendar;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Replaces the list only; the caller must still call notifyDataSetChanged before the list view
     * redraws.
     */
    public void setCoupons(List<Result.Datum> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries the ViewHolder that the else branch stored as its tag, so
        // its views are not looked up again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_coupon, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        Result.Coupon coupon = coupons.get(position).getCoupon();
        holder.textName.setText(coupon.getName());
        holder.textCoupon.setText(String.valueOf(coupon.getDiscount()));
        // The unused background needs both an unused status and a date that hasn't passed; an
        // unparseable update time counts as expired.
        if (coupons.get(position).getStatus() == 0 && !isExpired(coupons.get(position).getUpdateTime(), coupon.getValidDays())) {
            holder.layoutBg.setBackgroundResource(R.mipmap.bg_coupon_unuse);
        } else {
            holder.layoutBg.setBackgroundResource(R.mipmap.bg_coupon_used);
        }
        // The formatted expiry date fills the placeholder in the coupon_invild_date string, or the
        // raw update time fills it when the date can't be parsed.
        holder.mInvalidDate.setText(String.format(context.getString(R.string.coupon_invild_date), formatDate(coupons.get(position).getUpdateTime(), coupon.getValidDays())));

        return convertView;
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through the generated ViewBinder.
     */
    static class ViewHolder {
        @Bind(R.id.text_name)
        TextView textName;
        @Bind(R.id.text_coupon)
        TextView textCoupon;
        @Bind(R.id.invalid_date)
        TextView mInvalidDate;
        @Bind(R.id.layout_bg)
        RelativeLayout layoutBg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
