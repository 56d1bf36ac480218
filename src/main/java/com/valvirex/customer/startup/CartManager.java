/*
 * Keeps shopping carts as a lazily created singleton: a map from shop id to that shop's cart
 * lines, plus a delivery-fee rule per shop. A line matches an item if it is the same object, or
 * has the same food id and the same chosen options. Adding counts a matching line up, and removing
 * counts it down and drops it at zero. After each change, every registered listener gets the
 * shop's total item count, computed fresh from the lines. All state lives in plain collections
 * with no locking.
 */
package com.valvirex.customer.startup;

import android.view.View;

import com.valvirex.customer.net.entity.shop.Shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车：每个店铺一份商品列表。同一商品选了不同规格时各占一行。
 * 每次改动都把该店铺的新商品数通知给已注册的购物车。
 */
public class CartManager {
    private static CartManager instance;

    /**
     * Maps shop id to cart lines. getItems creates an entry on first lookup, even for a read.
     */
    private final Map<Integer, ArrayList<Shop.FoodItem>> carts = new HashMap<>();
    /**
     * Maps shop id to the last rule stored by setDeliveryFeeDiscount; a missing shop reads as an
     * all-zero rule.
     */
    private final Map<Integer, DeliveryRule> rules = new HashMap<>();
    private final ArrayList<CartListener> listeners = new ArrayList<>();

    public interface CartListener {
        /**
         * A null view means no fly-in animation.
         */
        void onCartChanged(View view, int foodCount);
    }

    /**
     * 店铺的满减/免配送费规则
     */
    public static class DeliveryRule {
        int priceStrategy;
        double threshold;
        double fixedDeliveryFee;
        double extraCharge;
    }

    public static synchronized CartManager getInstance() {
        if (instance == null) {
            instance = new CartManager();
        }
        return instance;
    }

    /**
     * Registering the same listener twice has no effect.
     */
    public void registerShopCart(CartListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterShopCart(CartListener listener) {
        listeners.remove(listener);
    }

    /**
     * The live list of the shop's cart lines; it is created on first use and kept afterwards.
     */
    public ArrayList<Shop.FoodItem> getItems(int shopId) {
        ArrayList<Shop.FoodItem> items = carts.get(shopId);
        if (items == null) {
            items = new ArrayList<>();
            carts.put(shopId, items);
        }
        return items;
    }

    /**
     * Adds one of the item: an equal line (same food, same options) counts up, otherwise the item
     * becomes a new line with count 1.
     */
    public void addItem(View view, Shop.FoodItem item) {
        // E.g. adding the same food with the same options twice gives one line with count 2;
        // different options give two lines with count 1 each.
        Shop.FoodItem line = findLine(item);
        if (line != null) {
            line.setOrderCount(line.getOrderCount() + 1);
        } else {
            // The new line is the caller's own object with its count set to 1, so that object
            // becomes part of the cart.
            item.setOrderCount(1);
            getItems(item.getShop_id()).add(item);
        }
        notifyListeners(view, item.getShop_id());
    }

    /**
     * Takes one off the matching line; a line that reaches 0 leaves the cart.
     */
    public void removeItem(Shop.FoodItem item) {
        // An item with no matching line changes nothing and notifies no one.
        Shop.FoodItem line = findLine(item);
        if (line == null) {
            return;
        }
        line.setOrderCount(line.getOrderCount() - 1);
        if (line.getOrderCount() <= 0) {
            getItems(item.getShop_id()).remove(line);
        }
        // Removal never passes a view, so listeners never animate it.
        notifyListeners(null, item.getShop_id());
    }

    /**
     * How many of this food are in the cart, over all its option lines.
     */
    public int getItemCount(Shop.FoodItem item) {
        int count = 0;
        for (Shop.FoodItem line : getItems(item.getShop_id())) {
            // Matches on food id alone, e.g. a line of 2 with one option and a line of 1 with
            // another give 3.
            if (line.getId() == item.getId()) {
                count += line.getOrderCount();
            }
        }
        return count;
    }

    public int getShopFoodCount(int shopId) {
        int count = 0;
        for (Shop.FoodItem line : getItems(shopId)) {
            count += line.getOrderCount();
        }
        return count;
    }

    public double getTotalPrice(int shopId) {
        double total = 0;
        for (Shop.FoodItem line : getItems(shopId)) {
            // Sums unit price times count per line, e.g. 2 × 12.5 plus 1 × 8 gives 33.0.
            total += line.getRealPrice() * line.getOrderCount();
        }
        return total;
    }

    public void clearShop(int shopId) {
        // Empties the live list in place, so anyone holding the list from getItems sees it empty
        // too.
        getItems(shopId).clear();
        notifyListeners(null, shopId);
    }

    /**
     * Tells the carts to redraw, e.g. after the option dialog closed.
     */
    public void notifyCartChanged(int shopId) {
        notifyListeners(null, shopId);
    }

    public void setDeliveryFeeDiscount(int shopId, int type, double discount, double condition,
                                       double shopOrderFeeDiscount) {
        // The arguments are stored under different names: type becomes priceStrategy, discount
        // becomes fixedDeliveryFee, condition becomes threshold, and shopOrderFeeDiscount becomes
        // extraCharge.
        DeliveryRule rule = new DeliveryRule();
        rule.priceStrategy = type;
        rule.fixedDeliveryFee = discount;
        rule.threshold = condition;
        rule.extraCharge = shopOrderFeeDiscount;
        rules.put(shopId, rule);
    }

    public DeliveryRule getDeliveryRule(int shopId) {
        DeliveryRule rule = rules.get(shopId);
        // An unknown shop gets a fresh rule with strategy 0 and zero amounts, and that rule is not
        // stored.
        return rule == null ? new DeliveryRule() : rule;
    }

    /**
     * 0 无优惠，1 满额免配送费，2 满额免起步价，3 满额减，4 满额减（含配送费）
     */
    public int getPriceStrategy(int shopId) {
        return getDeliveryRule(shopId).priceStrategy;
    }

    public double getFullDownThreshold(int shopId) {
        return getDeliveryRule(shopId).threshold;
    }

    public double getFixedDeliveryFee(int shopId) {
        return getDeliveryRule(shopId).fixedDeliveryFee;
    }

    public double getExtraCharge(int shopId) {
        return getDeliveryRule(shopId).extraCharge;
    }

    private Shop.FoodItem findLine(Shop.FoodItem item) {
        for (Shop.FoodItem line : getItems(item.getShop_id())) {
            // The identity test lets a line match itself even if its options were changed after it
            // was added.
            if (line == item || (line.getId() == item.getId()
                    && sameOptions(line.getSelectedOption(), item.getSelectedOption()))) {
                return line;
            }
        }
        return null;
    }

    private boolean sameOptions(Map<Integer, List<Shop.SelectedOption>> a,
                                Map<Integer, List<Shop.SelectedOption>> b) {
        // Null and empty count as the same: both empty means equal, and only one empty means
        // different.
        if (a == null || a.isEmpty() || b == null || b.isEmpty()) {
            return (a == null || a.isEmpty()) && (b == null || b.isEmpty());
        }
        // The option groups must match exactly before their contents are compared.
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (Integer groupId : a.keySet()) {
            List<Shop.SelectedOption> x = a.get(groupId);
            List<Shop.SelectedOption> y = b.get(groupId);
            if (x.size() != y.size()) {
                return false;
            }
            for (int i = 0; i < x.size(); i++) {
                // Options are compared in list order by option id and count, so the same choices
                // in a different order make a separate line.
                if (x.get(i).bean.getId() != y.get(i).bean.getId() || x.get(i).count != y.get(i).count) {
                    return false;
                }
            }
        }
        return true;
    }

    private void notifyListeners(View view, int shopId) {
        // The count is computed once, and the listeners are called from a copy, so a listener can
        // unregister while it is being called.
        int count = getShopFoodCount(shopId);
        for (CartListener listener : new ArrayList<>(listeners)) {
            listener.onCartChanged(view, count);
        }
    }
}
