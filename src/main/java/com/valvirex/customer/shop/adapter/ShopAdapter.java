/*
 * Shows shops in a RecyclerView, with an optional single header view at adapter position 0 as view
 * type 2, while shop rows use type 1. With a header, each adapter position is one ahead of its
 * index in the shops list, and getDataPosition and toDataPosition undo that shift. The constructor
 * computes the image size once from screen width and dimension resources, giving every row the
 * same two-column size and aspect ratio. In a GridLayoutManager the header spans the full row.
 */
package com.valvirex.customer.shop.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.util.PriceFormatter;
import com.valvirex.customer.view.LabelImageView;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {
    /**
     * While null, adapter positions map one-to-one to shop indexes.
     */
    private View headerView;
    private ArrayList<Shop> shops;
    /**
     * When true, each row's tips text starts with the formatted distance.
     */
    private boolean showDistance = false;
    private final Context context;
    private final int itemWidth;
    private final int itemHeight;

    public ShopAdapter(Context context, ArrayList<Shop> shops, boolean showDistance) {
        this.shops = shops;
        this.showDistance = showDistance;
        this.context = context;
        // Half of the screen width left after the list padding on both sides and the item padding
        // on both sides of two items: a 1080 px screen with 16 px list and 8 px item padding gives
        // (1080 - 32 - 32) / 2 = 508.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimensionPixelOffset(R.dimen.shop_list_padding) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.shop_item_padding) * 4) / 2;
        // Scales the width by the image height-to-width dimension ratio, multiplying first so
        // integer division loses less: 508 * 100 / 160 = 317 for dimensions of 100 and 160.
        itemHeight = itemWidth * context.getResources().getDimensionPixelOffset(R.dimen.shop_item_img_height)
                / context.getResources().getDimensionPixelOffset(R.dimen.shop_item_img_width);
    }

    /**
     * Uses the holder's layout position rather than the bind argument, minus one when a header is
     * present.
     */
    private int getDataPosition(ShopViewHolder holder) {
        int pos = holder.getLayoutPosition();
        return (headerView != null ? pos - 1 : pos);
    }

    /**
     * Same shift for any adapter position: position 3 with a header is shop index 2, and without
     * one it stays 3.
     */
    public int toDataPosition(int pos) {
        return (headerView != null ? pos - 1 : pos);
    }

    public ShopViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Type 2 reuses the single header view only while a header exists; every other case
        // inflates a new item_shop row.
        if ((headerView != null) && (viewType == 2)) {
            return new ShopViewHolder(headerView);
        }
        View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);
        return new ShopViewHolder(newView);
    }

    public ArrayList<Shop> getShops() {
        return shops;
    }

    public void bindShopItem(ShopViewHolder holder, int position) {
        // Header positions are skipped, since the header holder has none of the row fields set.
        if (getItemViewType(position) != 2) {
            int dataPosition = getDataPosition(holder);
            holder.bindShop(context, shops.get(dataPosition));
        }

    }

    /**
     * Only swaps the list reference and sends no change notification.
     */
    public void setShops(ArrayList<Shop> shops) {
        this.shops = shops;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    public void appendShops(ArrayList<Shop> newShops) {
        // Null or empty input is ignored. Otherwise the shops are appended to the current list,
        // which must be non-null, and only the added range is notified: 10 shops plus 5 new ones
        // notifies indexes 10 to 14.
        if (newShops == null || newShops.size() == 0) {
            return;
        }
        int start = shops.size();
        shops.addAll(newShops);
        notifyItemRangeInserted(start, shops.size() - start);
    }

    public void replaceShops(ArrayList<Shop> newShops) {
        // Null or empty input keeps the current shops, so this cannot empty the list. Otherwise
        // the same list object is refilled and everything is redrawn.
        if (newShops == null || newShops.size() == 0) {
            return;
        }
        shops.clear();
        shops.addAll(newShops);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items, even with a header; otherwise the header adds one.
        return shops == null ? 0 : headerView != null ? shops.size() + 1 : shops.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Reads the layout manager at attach time, so it must already be set. The lookup gives the
        // header all spans to fill a whole row and each shop one span.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        bindShopItem(holder, position);
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Inner and non-static, so it reads the adapter's headerView, item size, showDistance and
     * context.
     */
    class ShopViewHolder extends RecyclerView.ViewHolder {
        ImageView shopImage;
        LinearLayout labelContainer;
        TextView shopTitle;
        TextView tipsText;

        ShopViewHolder(View itemView) {
            super(itemView);
            // The header holder stops here, which leaves every row field null.
            if (itemView == headerView) {
                return;
            }
            shopImage = (ImageView) itemView.findViewById(R.id.shop_img);
            labelContainer = (LinearLayout) itemView.findViewById(R.id.label_container);
            shopTitle = (TextView) itemView.findViewById(R.id.shop_title);
            tipsText = (TextView) itemView.findViewById(R.id.tips);
        }

        void bindShop(Context context, Shop shop) {
            // Holders are recycled, so labels are rebuilt on every bind; without clearing, labels
            // of an earlier shop would pile up.
            labelContainer.removeAllViews();
            ImageView openCloseLabel = new ImageView(context);
            // A business value of 1 shows the open label, and any other value shows the closed
            // one.
            if (shop.getBusiness() == 1) {
                openCloseLabel.setImageResource(R.mipmap.home_label_open);
            } else {
                openCloseLabel.setImageResource(R.mipmap.home_label_close);
            }
            labelContainer.addView(openCloseLabel);

            if (shop.getCashDiscount() != 0) {
                ImageView fullDownLabel = new ImageView(context);
                fullDownLabel.setImageResource(R.mipmap.home_label_full_down);
                labelContainer.addView(fullDownLabel);
            }
            if (shop.getNewArrival() != 0) {
                ImageView newArrivalLabel = new ImageView(context);
                newArrivalLabel.setImageResource(R.mipmap.restaurant_label_new);
                labelContainer.addView(newArrivalLabel);
            }
            if (shop.getExclusive() != 0) {
                ImageView onlyLabel = new ImageView(context);
                onlyLabel.setImageResource(R.mipmap.restaurant_label_only);
                labelContainer.addView(onlyLabel);
            }

            // Hot and recommend are exclusive: a shop flagged as both shows only the hot label.
            if (shop.getHotSale() != 0) {
                ImageView hotLabel = new ImageView(context);
                hotLabel.setImageResource(R.mipmap.home_label_hot);
                labelContainer.addView(hotLabel);
            } else if (shop.getRecommend() != 0) {
                ImageView recommendLabel = new ImageView(context);
                recommendLabel.setImageResource(R.mipmap.home_label_reco);
                labelContainer.addView(recommendLabel);
            }

            // A positive discount of type 0 shows as a whole percentage with the fraction cut off,
            // so 0.5 becomes "50%".
            if (shop.getDiscount() > 0 && shop.getDiscountType() == 0) {
                LabelImageView discountLabel = new LabelImageView(ShopAdapter.this.context);
                discountLabel.setImageResource(R.mipmap.home_label_percentage);
                discountLabel.setText((int) (shop.getDiscount() * 100) + "%");
                labelContainer.addView(discountLabel);
            }

            // The image view gets the fixed size from the constructor before loading, so every row
            // keeps the same size.
            shopImage.getLayoutParams().height = itemHeight;
            shopImage.getLayoutParams().width = itemWidth;
            ImageLoader.load(ShopAdapter.this.context, shop.getImage(), R.mipmap.shop_image_placeholder,
                    shopImage, null);
            shopTitle.setText(shop.getName());
            // With showDistance the formatted distance is joined straight onto the description,
            // with no separator.
            tipsText.setText(showDistance ? PriceFormatter.format(shop.getDistance()) + shop.getDesc() : shop.getDesc());
        }

    }

}
