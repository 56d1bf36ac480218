/*
 * Presents a themed dialog with two grids of shop filters, one of areas and one of food styles,
 * and hands the chosen pair to a listener when Done is tapped. show() fetches the filter lists
 * from ShopService when either list is empty. The subscriber fills areaList and styleList in
 * onNext and builds the grid adapters in onCompleted. Each FilterAdapter holds the same list
 * instance the dialog edits, so inserting the nearby area later only needs notifyDataSetChanged.
 * Grid taps go through onItemClick into setSelectedArea or setSelectedStyle, which store the
 * choice and repaint that grid's highlight.
 */
package com.valvirex.customer.shop.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseDialog;
import com.valvirex.customer.location.LocationManager;
import com.valvirex.customer.location.model.LocationHolder;
import com.valvirex.customer.net.ApiCallback;
import com.valvirex.customer.net.error.ApiError;
import com.valvirex.customer.net.entity.shop.ShopFilter;
import com.valvirex.customer.shop.ShopService;
import com.valvirex.customer.util.AppConstants;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.ToastUtil;

import subscriber.RequestSubscriber;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends BaseDialog implements AdapterView
        .OnItemClickListener, ApiCallback {

    /**
     * Only the Done button notifies it; Cancel dismisses without calling it.
     */
    private OnFilterSelectedListener selectedListener;
    /**
     * These stay null until a user taps an item or a caller sets them, and they are passed to the
     * listener as they are.
     */
    private ShopFilter.FilterItem selectedArea, selectedStyle;
    private ShopService shopManager;
    /**
     * Both lists are created once and only changed in place, because each adapter keeps a
     * reference to the same object.
     */
    private ArrayList<ShopFilter.FilterItem> areaList = new ArrayList<>();
    private ArrayList<ShopFilter.FilterItem> styleList = new ArrayList<>();
    TextView titleView;
    GridView foodGrid;
    GridView areaGrid;
    private ProgressBar progressBar;
    private LocationHolder currentLocation;
    /**
     * Limits the nearby-area insertion in show() to once per dialog instance.
     */
    private boolean locationAdded = false;

    public FilterDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * A null argument is ignored, so the previous choice survives. Before setupGrids has run there
     * is no adapter, so only the field is stored.
     */
    public void setSelectedArea(ShopFilter.FilterItem selectedArea) {
        if (selectedArea != null) {
            this.selectedArea = selectedArea;
            if (areaGrid != null && areaGrid.getAdapter() != null) {
                ((FilterAdapter) areaGrid.getAdapter()).setSelectedItem(selectedArea);
                ((FilterAdapter) areaGrid.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Follows the same rule as setSelectedArea, applied to the style grid.
     */
    public void setSelectedStyle(ShopFilter.FilterItem selectedStyle) {
        if (selectedStyle != null) {
            this.selectedStyle = selectedStyle;
            if (foodGrid != null && foodGrid.getAdapter() != null) {
                ((FilterAdapter) foodGrid.getAdapter()).setSelectedItem(selectedStyle);
                ((FilterAdapter) foodGrid.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.filter_dialog;
    }

    /**
     * Looks up the views in the inflated layout, labels the header's left, title and right texts,
     * and wires Cancel and Done. It reads contentView and the header texts, so those must already
     * exist when super.setupDialog() returns.
     */
    @Override protected void setupDialog() {
        super.setupDialog();
        titleView = (TextView) contentView.findViewById(R.id.filter_area_title);
        foodGrid = (GridView) contentView.findViewById(R.id.food_grid_view);
        areaGrid = (GridView) contentView.findViewById(R.id.area_grid_view);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading_img);
        leftText.setText(getContext().getString(R.string.cancel));
        titleText.setText(getContext().getString(R.string.filter_dialog_title));
        rightText.setText(getContext().getString(R.string.done));
        rightText.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        // Builds a two-colour heading from inline HTML font tags.
        titleView.setText(Html.fromHtml("<font color='#ffffff'>区域分类</font>" +
                "<font color='#757575'>•含周边区域</font>"));
        shopManager = ShopService.getInstance();
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            // Done reports the current pair before closing, and either value may be null.
            @Override public void onClick(View v) {
                if (selectedListener != null) {
                    selectedListener.onSelected(selectedArea, selectedStyle);
                }
                dismiss();
            }
        });
    }

    /**
     * Subscribes once per call. Repeated calls replace list contents rather than append, because
     * onFilterLoaded clears a list before refilling it.
     */
    public void loadFilterData() {
        shopManager.loadFilters().subscribe(new RequestSubscriber() {
            // Logs the failure and hides the spinner, leaving the grids as they were.
            @Override public void onError(Throwable e) {
                handleError(e);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override public void onCompleted() {
                // Builds fresh adapters over the filled lists, which also drops any highlight the
                // old adapters held.
                if (areaList != null && styleList != null) {
                    setupGrids();
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            public void onFilterLoaded(ShopFilter filter) {
                // A non-zero code counts as a failure and is sent to onError with the server
                // message; the lists are then left untouched.
                if (filter.getCode() != 0) {
                    onError(new Throwable(filter.getMessage()));
                } else {
                    List<ShopFilter.FilterItem> area_list = filter.getArea_list();
                    // A null or empty list from the server keeps the old contents. Otherwise the
                    // "all" entry is put first, so areas [A, B] become [allArea, A, B].
                    if (area_list != null && !area_list.isEmpty()) {
                        areaList.clear();
                        areaList.addAll(area_list);
                        areaList.add(0, AppConstants.allArea);
                    }
                    List<ShopFilter.FilterItem> style_list = filter.getStyle_list();
                    if (style_list != null && !style_list.isEmpty()) {
                        styleList.clear();
                        styleList.addAll(style_list);
                        styleList.add(0, AppConstants.allStyle);
                    }
                }
            }

            // Each emitted item is cast to ShopFilter, so the stream must carry only that type.
            @Override public void onNext(Object o) {
                onFilterLoaded((ShopFilter) o);
            }
        });
    }

    public void handleError(Throwable e) {
        Logger.getInstance().error(e);
    }

    /**
     * Only the area grid gets single-choice mode. The transparent selectors hide the platform
     * press highlight, so the adapter's own selected background is what shows.
     */
    private void setupGrids() {
        areaGrid.setAdapter(new FilterAdapter(areaList, 1));
        areaGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        areaGrid.setOnItemClickListener(this);
        areaGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        foodGrid.setAdapter(new FilterAdapter(styleList, 2));
        foodGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        foodGrid.setOnItemClickListener(this);
    }

    /**
     * Shows the error message as a toast.
     */
    @Override public void onDataReceived(ApiError error) {
        ToastUtil.show(getContext(), error.getMessage(), 3);

    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * The clicked cell's parent tells which grid fired, and position indexes the list behind that
     * grid's adapter.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getParent() == areaGrid) {
            setSelectedArea(areaList.get(position));
            areaGrid.setSelection(position);
        }

        if (view.getParent() == foodGrid) {
            setSelectedStyle(styleList.get(position));
            foodGrid.setSelection(position);
        }
    }

    /**
     * Loads filters when either list is still empty. Otherwise the lists are already shown and the
     * spinner is hidden at once.
     */
    @Override public void show() {
        super.show();
        if (areaList.isEmpty() || styleList.isEmpty()) {
            loadFilterData();
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Once a location is known, offer the nearby area as the first choice
        currentLocation = LocationManager.getInstance().getLocation();
        // The contains check relies on FilterItem equality. Because locationAdded is set, later
        // shows never insert again, even if the location changes.
        if (currentLocation != null && !locationAdded) {
            if (!areaList.contains(AppConstants.nearbyArea)) {
                areaList.add(0, AppConstants.nearbyArea);
            }
            locationAdded = true;
            // The adapter is null until the first load completes; in that case the insertion only
            // changes the list.
            BaseAdapter baseAdapter = (BaseAdapter) areaGrid.getAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the area and style in force when Done is tapped; either can be null.
     */
    public interface OnFilterSelectedListener {
        void onSelected(ShopFilter.FilterItem selectedArea, ShopFilter.FilterItem selectedStyle);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Always applies the filter_dialog style as the theme.
         */
        public FilterDialog create() {
            return new FilterDialog(context, R.style.filter_dialog);
        }
    }

    /**
     * Renders one grid of filter cells. Type 1 marks the area grid, and any other value gets the
     * fixed food-category cell size.
     */
    private class FilterAdapter extends BaseAdapter {
        private ArrayList<ShopFilter.FilterItem> items;
        /**
         * Each row is compared with this item using equals, so the highlight follows item equality
         * rather than position.
         */
        private ShopFilter.FilterItem selectedItem;
        private int type;

        public FilterAdapter(ArrayList<ShopFilter.FilterItem> items, int type) {
            this.items = items;
            this.type = type;
        }

        public void setSelectedItem(ShopFilter.FilterItem selectedItem) {
            this.selectedItem = selectedItem;
        }

        @Override public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Row ids are positions, so they shift when an item is inserted at the front.
         */
        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The fixed size below is applied only when a cell is first inflated. A recycled
                // cell comes from the same grid and already carries it.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.filter_text);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.location_icon);
                convertView.setTag(viewHolder);
                if (type != 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            viewHolder.titleView.getLayoutParams();
                    layoutParams.height = getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.filter_dialog_food_category_height);
                    layoutParams.width = getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.filter_dialog_food_category_width);
                    viewHolder.titleView.setLayoutParams(layoutParams);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ShopFilter.FilterItem filterItem = (ShopFilter.FilterItem) getItem(position);

            viewHolder.titleView.setText(filterItem.getName());
            // A selected cell gets the highlight colour and background, and the nearby entry gets
            // the coloured location icon. An unselected cell gets the defaults and the white icon.
            if (selectedItem != null && selectedItem.equals(filterItem)) {
                viewHolder.titleView.setTextColor(getContext().getResources().getColor(R.color
                        .filter_text_selected));
                viewHolder.titleView.setBackground(getContext().getResources().getDrawable(R
                        .drawable.bg_filter_text_view_selected));
                if (filterItem.equals(AppConstants.nearbyArea)) {
                    viewHolder.iconView.setImageResource(R.mipmap.icon_location);
                }
            } else {
                viewHolder.titleView.setTextColor(getContext().getResources().getColor(R.color
                        .default_text_color));
                viewHolder.titleView.setBackground(getContext().getResources().getDrawable(R
                        .drawable.bg_filter_text_view_unselected));
                if (filterItem.equals(AppConstants.nearbyArea)) {
                    viewHolder.iconView.setImageResource(R.mipmap.icon_location_white);
                }
            }
            // Visibility is reset on every bind because a recycled cell may have last shown the
            // nearby entry's icon.
            viewHolder.iconView.setVisibility(
                    filterItem.equals(AppConstants.nearbyArea) ? View.VISIBLE : View.GONE);

            return convertView;
        }

        /**
         * Caches the two child views so recycled cells skip findViewById.
         */
        class ViewHolder {
            TextView titleView;
            ImageView iconView;
        }
    }
}
