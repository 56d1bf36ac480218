/*
 * Models a shop and its menu: the shop record, categories of food items, option groups with their
 * choices, and the choices a user has picked. Shop and FoodItem extend GsonParcelable with CREATOR
 * fields so they can travel in Parcels. Sorting comes from compareTo: shops by business
 * descending, and categories and food items by sort ascending. A FoodItem's cart state, orderCount
 * and selectedOption, is mutable, and getRealPrice folds the picked choices into the unit price.
 */
package com.valvirex.customer.net.entity.shop;

import com.valvirex.customer.net.entity.GsonParcelable;

import java.util.List;
import java.util.Map;

/**
 * 商家，以及菜单里的分类、商品、规格
 */
public class Shop extends GsonParcelable implements Comparable<Shop> {
    private int id;
    private String name;
    private String desc;
    private String image;
    /**
     * business is compared as an int in compareTo, so a larger value sorts earlier.
     */
    private int business;
    private int cashDiscount;
    private int newArrival;
    private int exclusive;
    private int hotSale;
    private int recommend;
    private double discount;
    private int discountType;
    private double distance;
    private String addr;
    private String today_business_time;
    private String contactNumber;
    private String location;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public int getBusiness() {
        return business;
    }

    public int getCashDiscount() {
        return cashDiscount;
    }

    public int getNewArrival() {
        return newArrival;
    }

    public int getExclusive() {
        return exclusive;
    }

    public int getHotSale() {
        return hotSale;
    }

    public int getRecommend() {
        return recommend;
    }

    public double getDiscount() {
        return discount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public double getDistance() {
        return distance;
    }

    public String getAddr() {
        return addr;
    }

    public String getToday_business_time() {
        return today_business_time;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getLocation() {
        return location;
    }

    /**
     * 营业中的商家排在前面
     */
    @Override
    public int compareTo(Shop another) {
        // Subtracting in reverse order sorts descending: when this shop has business 0 and the
        // other has 1, the result is 1 - 0 = 1, so this shop sorts after the other.
        return another.business - business;
    }

    /**
     * Public static final CREATOR, so Parcelable can find it by name and rebuild a Shop.
     */
    public static final Creator<Shop> CREATOR = new GsonCreator<>(Shop.class);

    public static class CategoriesBean implements Comparable<CategoriesBean> {
        private String name;
        private int sort;
        private List<FoodItem> items;

        public String getName() {
            return name;
        }

        public List<FoodItem> getItems() {
            return items;
        }

        @Override
        public int compareTo(CategoriesBean another) {
            // Ascending by sort: sort 2 against sort 5 gives -3, so the first category comes
            // earlier.
            return sort - another.sort;
        }
    }

    public static class FoodItem extends GsonParcelable implements Comparable<FoodItem>, Cloneable {
        private int id;
        private int shop_id;
        private String name;
        private String desc;
        private String image;
        private double price;
        private double group_price;
        private int group_buy;
        /**
         * option_groups uses the Option class nested in Shop, not the Option class in the order
         * package.
         */
        private List<Option> option_groups;
        private int sort;
        /**
         * realPrice is a base price, separate from price and group_price; getRealPrice adds the
         * picked choices on top of it.
         */
        private double realPrice;
        /**
         * orderCount and selectedOption are the only settable fields and hold this item's cart
         * state.
         */
        private int orderCount;
        /**
         * Each value is a list of picked choices with their counts; callers decide what the
         * Integer key means.
         */
        private Map<Integer, List<SelectedOption>> selectedOption;

        public int getId() {
            return id;
        }

        public int getShop_id() {
            return shop_id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getImage() {
            return image;
        }

        public double getPrice() {
            return price;
        }

        public double getGroup_price() {
            return group_price;
        }

        public int getGroup_buy() {
            return group_buy;
        }

        public List<Option> getOption_groups() {
            return option_groups;
        }

        /**
         * 单价：商家给的实际价格加上所选规格的价格
         */
        public double getRealPrice() {
            // Starts from the base, then adds each picked choice's price times its count across
            // all lists. For example, base 10.0 with choices 2.0×1 and 1.5×2 gives 10.0 + 2.0 +
            // 3.0 = 15.0. A null map leaves the base unchanged, but each list inside the map must
            // be non-null.
            double total = realPrice;
            if (selectedOption != null) {
                for (List<SelectedOption> options : selectedOption.values()) {
                    for (SelectedOption option : options) {
                        // count starts at 0 in SelectedOption, so a choice whose count was never
                        // set adds nothing.
                        total += option.bean.getPrice() * option.count;
                    }
                }
            }
            return total;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public Map<Integer, List<SelectedOption>> getSelectedOption() {
            return selectedOption;
        }

        public void setSelectedOption(Map<Integer, List<SelectedOption>> selectedOption) {
            this.selectedOption = selectedOption;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone makes a shallow copy: the clone shares the selectedOption map and
            // option_groups with the original, so changing the shared map's contents affects both
            // items.
            return super.clone();
        }

        @Override
        public int compareTo(FoodItem another) {
            // Same ascending-by-sort rule as CategoriesBean.
            return sort - another.sort;
        }

        /**
         * Lets a single FoodItem be passed in a Parcel on its own.
         */
        public static final Creator<FoodItem> CREATOR = new GsonCreator<>(FoodItem.class);
    }

    public static class Option {
        private int id;
        private String name;
        /**
         * mode, min and limit are passed through unchecked; no selection rule is enforced in this
         * class.
         */
        private int mode;
        private int min;
        private int limit;
        private List<OptionsBean> options;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getMode() {
            return mode;
        }

        public int getMin() {
            return min;
        }

        public int getLimit() {
            return limit;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean {
            private int id;
            private String name;
            private double price;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public double getPrice() {
                return price;
            }

            @Override
            public boolean equals(Object o) {
                // Equality uses id alone, so two choices with the same id but a different name or
                // price count as equal, for example in List.contains or as map keys.
                return o instanceof OptionsBean && ((OptionsBean) o).id == id;
            }

            @Override
            public int hashCode() {
                // Returns id to stay consistent with equals.
                return id;
            }
        }
    }

    /**
     * 选中的一个规格和选中的份数
     */
    public static class SelectedOption {
        /**
         * Public, mutable fields. count starts at 0 and is set by callers after construction.
         */
        public Option.OptionsBean bean;
        public int count;

        /**
         * Takes only the choice, so count must be set separately or getRealPrice adds 0 for it.
         */
        public SelectedOption(Option.OptionsBean bean) {
            this.bean = bean;
        }
    }
}
