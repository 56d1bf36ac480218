/*
 * Presents a dialog for choosing option groups for one food item before it goes to the cart.
 * bindFoodItem fills the header views found in setupDialog and adds one self-sizing
 * OptionGroupListView per option group. Each group's OptionAdapter turns the AmountView steps into
 * per-option counts and enforces the group's cap on picks. When the add button is tapped, onClick
 * checks every group view and stops on a required group left empty or a group below its minimum.
 * Otherwise it clones the food item, attaches the picks keyed by group id and hands the clone to
 * CartManager.
 */
package com.valvirex.customer.shop.ui.segment.food;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseDialog;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PriceFormatter;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.AmountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FoodOptionDialog extends BaseDialog implements View.OnClickListener {
    private ImageView foodImage;
    private TextView nameView;
    private TextView descView;
    private LinearLayout optionContainer;
    private Shop.FoodItem foodItem;
    private TextView addButton;
    /**
     * One entry per group bound by bindFoodItem, in the same order as the views in
     * optionContainer; onClick reads the selections from these.
     */
    ArrayList<OptionGroupListView> optionViews = new ArrayList<>();

    public FoodOptionDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void setupDialog() {
        super.setupDialog();
        titleText.setText(getContext().getString(R.string.spec));
        // The right toolbar text becomes a close icon that dismisses the dialog without adding
        // anything to the cart.
        rightText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cancel, 0, 0, 0);
        titleText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        foodImage = (ImageView) findViewById(R.id.dialog_option_food_item_img);
        nameView = (TextView) findViewById(R.id.dialog_option_name);
        descView = (TextView) findViewById(R.id.dialog_option_desc);
        optionContainer = (LinearLayout) findViewById(R.id.option_container);

        addButton = (TextView) findViewById(R.id.add_to_cart_btn);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getWindowHeight() {

        // A fixed dimension resource, so the dialog height does not depend on how many option
        // groups are bound.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_option_height);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_option;
    }

    /**
     * Must run after setupDialog has looked up the views, and a null item is ignored. Each call
     * appends new group views to optionContainer and optionViews without removing earlier ones.
     * The add button is wired only once an item is bound.
     */
    public void bindFoodItem(Shop.FoodItem foodItem) {
        if (foodItem != null) {
            this.foodItem = foodItem;
            ImageLoader.load(this.foodItem.getImage(), foodImage);
            nameView.setText(this.foodItem.getName());
            descView.setText(this.foodItem.getDesc());
            for (Shop.Option option : foodItem.getOption_groups()
                    ) {
                // A group whose option list is empty still gets a view, but bindOption gives it no
                // header or adapter, so it shows nothing and reports no selection.
                OptionGroupListView view = new OptionGroupListView(getContext());
                view.bindOption(option);
                optionViews.add(view);
                optionContainer.addView(view);
            }
            addButton.setOnClickListener(this);

        }
    }

    /**
     * 规格组选择
     */
    private class OptionGroupListView extends ListView {
        /**
         * Created only when the group has at least one option. It stays null otherwise, which
         * makes getSelectedOptions return null.
         */
        private OptionAdapter adapter;
        public Shop.Option option;
        /**
         * Set by OptionAdapter and true only for a mode 0 group with a positive limit. In that
         * case onClick refuses an empty selection for this group.
         */
        private boolean hasLimit = false;

        public int getMinSelected() {
            return minSelected;
        }

        /**
         * Copied from option.getMin() when the adapter is built; it stays 0 for groups without
         * options.
         */
        private int minSelected = 0;

        public OptionGroupListView(Context context) {
            this(context, null);
        }

        public OptionGroupListView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public OptionGroupListView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }


        /**
         * The header shows the group name. The adapter is created only after option is set,
         * because its constructor reads the group's mode, limit and min.
         */
        private void addHeaderAndAdapter() {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.item_option_header, null);
            TextView categoryName = (TextView) header.findViewById(R.id.food_category);
            if (categoryName != null) {
                categoryName.setText(option.getName());
            }
            addHeaderView(header);
            adapter = new OptionAdapter();
            setAdapter(adapter);
        }


        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures with AT_MOST and a huge height so the list lays out every row and takes its
            // full content height instead of scrolling on its own. The value is shifted right by
            // two because MeasureSpec keeps the mode in the top two bits.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }

        /**
         * Stores the group even when it is null or has no options; only a group with options gets
         * a header and an adapter.
         */
        public void bindOption(Shop.Option option) {

            this.option = option;
            if (option != null && option.getOptions().size() > 0) {
                addHeaderAndAdapter();
            }
        }


        public boolean isLimited() {
            return hasLimit;
        }

        public ArrayList<Shop.SelectedOption> getSelectedOptions() {
            // Returns null both when the group has no adapter and when nothing has been picked.
            return adapter == null ? null : adapter.getSelected();
        }

        public Shop.Option getOption() {
            return option;
        }

        private class OptionAdapter extends BaseAdapter {

            /**
             * One SelectedOption per distinct option picked, holding how many times it was stepped
             * up. An entry is removed when its count falls to 0.
             */
            private ArrayList<Shop.SelectedOption> selectedOptions = new ArrayList<>();
            private int mode;
            /**
             * Cap on total picks in this group: 1 in mode 0, otherwise the group's limit, where 0
             * means no cap.
             */
            private int limit;
            /**
             * Total picks across all options in this group, which equals the sum of the counts in
             * selectedOptions.
             */
            private int count;
            /**
             * Set when the adapter itself clicks a decrease button to undo a rejected increase, so
             * that the echoed decrease is not counted.
             */
            private boolean skipNextDecrease;

            public OptionAdapter() {
                mode = option.getMode();
                limit = 0;
                count = 0;
                skipNextDecrease = false;
                minSelected = option.getMin();
                // Mode 0 is treated as a single pick, so limit becomes 1 whatever
                // option.getLimit() holds. A positive option limit instead marks the group as
                // required.
                if (mode == 0) {
                    hasLimit = false;

                    if (option.getLimit() > 0) {
                        hasLimit = true;
                    }
                    limit = 1;
                } else {
                    hasLimit = false;
                    limit = option.getLimit();
                }
            }

            private void onIncrease(View view, Shop.Option.OptionsBean bean) {
                // Rejects the step when a cap exists and is already reached. Example: with limit 2
                // and count 2, the user taps plus on a third option. A toast names the cap,
                // skipNextDecrease is set and the row's decrease button is clicked so the stepper
                // goes back, while count and selectedOptions stay as they were.
                if (!(limit == 0 || count < limit)) {
                    if (count >= limit) {
                        ToastUtil.show(getContext(), String.format(getContext().getString(R.string.max_select_option), option.getName(), limit), 5);
                        AmountView amountView = (AmountView) view;
                        skipNextDecrease = true;
                        amountView.findViewById(R.id.btnDecrease).performClick();
                    }
                    return;
                }
                count++;
                boolean added = false;
                // Equal beans share one entry, so stepping the same option twice gives one
                // SelectedOption with count 2 and a group count of 2.
                for (Shop.SelectedOption option : selectedOptions
                        ) {
                    if (option.bean.equals(bean)) {
                        option.count += 1;
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    Shop.SelectedOption option = new Shop.SelectedOption(bean);
                    option.count = 1;
                    selectedOptions.add(option);
                }
            }


            /**
             * Lowers the matching entry and the group total, and removes the entry when it reaches
             * 0. A bean with no entry changes nothing.
             */
            private void onDecrease(final Shop.Option.OptionsBean bean) {
                if (skipNextDecrease) {
                    skipNextDecrease = false;
                    return;
                }
                Iterator<Shop.SelectedOption> iterator = selectedOptions.iterator();
                while (iterator.hasNext()) {
                    final Shop.SelectedOption option = iterator.next();
                    if (option.bean.equals(bean)) {
                        option.count -= 1;
                        count--;
                        if (option.count == 0) {
                            iterator.remove();
                        }
                    }
                }
            }

            public ArrayList<Shop.SelectedOption> getSelected() {
                // Returns the live list itself rather than a copy, or null when it is empty.
                // onClick stores that same list in the cart item.
                return selectedOptions.size() > 0 ? selectedOptions : null;
            }

            @Override
            public int getCount() {
                // The header is added through addHeaderView, so these adapter positions start at
                // the first option while the ListView's own positions are shifted by one.
                return option == null ? 0 : option.getOptions().size();
            }

            @Override
            public Object getItem(int position) {
                return option.getOptions().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                OptionViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_option, parent, false);
                    holder = new OptionViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (OptionViewHolder) convertView.getTag();
                }
                final Shop.Option.OptionsBean bean = (Shop.Option.OptionsBean) getItem(position);
                holder.nameView.setText(bean.getName());

                holder.priceView.setText(PriceFormatter.format(bean.getPrice()));
                // Each bind resets the stepper to 0 and attaches a new listener that captures this
                // row's bean. A recycled row therefore reports changes for the option it currently
                // shows.
                holder.amountView.setOrderCount(0);
                holder.amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChanged(View view, int amount, int action) {
                        if (action == AmountView.STEP_INCREASE) {
                            onIncrease(view, bean);
                        } else if (action == AmountView.STEP_DECREASE) {
                            onDecrease(bean);
                        }
                    }


                });
                return convertView;
            }


        }

        private class OptionViewHolder {
            TextView nameView;
            TextView priceView;
            AmountView amountView;

            public OptionViewHolder(View itemView) {
                if (itemView != null) {
                    nameView = (TextView) itemView.findViewById(R.id.option_name);
                    priceView = (TextView) itemView.findViewById(R.id.option_price);
                    amountView = (AmountView) itemView.findViewById(R.id.select_count);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps group id to the options picked in it; groups with nothing picked are left out.
        Map<Integer, List<Shop.SelectedOption>> selectedOptions = new HashMap<>();
        for (OptionGroupListView listView : optionViews) {
            ArrayList<Shop.SelectedOption> selected = listView.getSelectedOptions();
            Shop.Option option = listView.getOption();
            // An empty group blocks adding only if it is required (isLimited); otherwise it is
            // skipped.
            if (selected == null || !(selected.size() > 0)) {
                if (listView.isLimited()) { //如果必选则提示并且退出
                    ToastUtil.show(getContext(), String.format(getContext().getString(R.string.empty_must_select), option.getName()), 5);
                    return;
                }
            } else {
                int totalSize = 0;
                for (Shop.SelectedOption selectedOption : selected) {
                    totalSize += selectedOption.count;
                }
                // totalSize counts repeats, so picking one option twice adds 2. Example: min 3
                // with two options picked once each gives 2, so the toast names the group and its
                // minimum and nothing is added. totalSize is always positive here because every
                // kept entry has a count of at least 1.
                if (listView.getMinSelected() > totalSize && totalSize > 0) {
                    ToastUtil.show(getContext(), String.format(getContext().getString(R.string.tip_min_selected), option.getName(), option.getMin()), 5);
                    return;
                } else {
                    selectedOptions.put(option.getId(), selected);
                }
            }
        }
        Shop.FoodItem foodItem = null;

        // 将已选择的规格加入购物车中
        try {
            // The bound item is cloned so that each add carries its own selection map. If cloning
            // fails, the error is logged and the dialog stays open with nothing added.
            foodItem = (Shop.FoodItem) this.foodItem.clone();
        } catch (CloneNotSupportedException e) {
            Logger.getInstance().error(e.getStackTrace());
        }
        if (foodItem != null) {
            foodItem.setSelectedOption(selectedOptions);
            // ShopCartView passes its stepper view to addItem, but this dialog has no such view,
            // so it passes null.
            CartManager.getInstance().addItem(null, foodItem);
            dismiss();
        }
    }

    public static class FoodOptionDialogBuilder {

        private final Context context;

        public FoodOptionDialogBuilder(Context context) {
            this.context = context;
        }


        public FoodOptionDialog create() {
            // The dialog is always created with the filter_dialog style as its theme.
            return new FoodOptionDialog(context, R.style.filter_dialog);
        }
    }
}
