/*
 * Fills ListView rows for shop reviews and reuses each row's ViewHolder through the view's tag.
 * Each bind masks a 10-character phone number, keeps only the part of the creation time before its
 * first space, and picks the taste label text from the review's taste value, hiding the label for
 * value 1.
 */
package com.valvirex.customer.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.shop.ShopReview;

import java.util.List;

/**
 * ListView adapter for a shop's reviews. Every row shows the single shopName passed to the
 * constructor, whichever review it holds.
 */
public class ReviewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Scratch reference to the review being bound in getView; nothing reads it between calls.
     */
    private ShopReview currentReview;
    /**
     * Held by reference, so the adapter shows whatever the caller's list holds at draw time.
     */
    private final List<ShopReview> reviews;
    private final String shopName;

    public ReviewAdapter(Context context, List<ShopReview> reviews, String shopName) {
        this.context = context;
        this.reviews = reviews;
        this.shopName = shopName;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int i) {
        return reviews.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when reviews are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Recycled rows carry their holder in the tag. New rows are inflated without attaching to
        // the parent and get a fresh holder stored in the tag.
        if(convertView!=null){
            holder = (ViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.item_review_layout,viewGroup,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        currentReview = reviews.get(i);

        // Only 10-character numbers are masked: "1234567890" keeps the first two and last two
        // characters and gives "12******90". Any other length is shown in full.
        if(currentReview.getPhone_number().length() == 10){
            String userNumber = currentReview.getPhone_number().substring(0,2)
                                + "******"
                                + currentReview.getPhone_number().substring(8);

            holder.userNumber.setText(userNumber);
        }else {
            holder.userNumber.setText(currentReview.getPhone_number());
        }
        holder.reviewContent.setText(currentReview.getUser_review());
        // A value such as "day time" shows only "day", and a value without a space is shown whole.
        if(currentReview.getCreate_time().contains(" ")){
            holder.reviewDate.setText(currentReview.getCreate_time().split(" ")[0]);
        }else{
            holder.reviewDate.setText(currentReview.getCreate_time());
        }
        holder.userName.setText(shopName);

        // recycled rows may have had the taste label hidden
        holder.taste.setVisibility(View.VISIBLE);
        // Values 2, 3 and 4 pick their own string, and 0, 5 or any other value falls through to
        // good_staste4.
        switch (currentReview.getTaste()){
            case 1:
                holder.taste.setVisibility(View.GONE);
                break;
            case 2:
                holder.taste.setText(context.getResources().getString(R.string.good_staste1));
                break;
            case 3:
                holder.taste.setText(context.getResources().getString(R.string.good_staste2));
                break;
            case 4:
                holder.taste.setText(context.getResources().getString(R.string.good_staste3));
                break;
            default:
                holder.taste.setText(context.getResources().getString(R.string.good_staste4));
                break;
        }
        return convertView;
    }

    /**
     * ButterKnife.bind fills these fields from the row view, so each id must exist in
     * item_review_layout.
     */
    static class ViewHolder {
        @Bind(R.id.user_number)
        TextView userNumber;
        @Bind(R.id.review_date)
        TextView reviewDate;
        @Bind(R.id.taste)
        TextView taste;
        @Bind(R.id.review_content)
        TextView reviewContent;
        @Bind(R.id.user_name)
        TextView userName;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

}
