/*
 * Keeps shared objects in memory as a lazily created singleton with plain getters and setters.
 * Nothing is copied or persisted, so a reader gets the very object that was stored, and it exists
 * only as long as the process.
 */
package com.valvirex.customer.startup;

import com.valvirex.customer.net.entity.ad.AdData;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.shop.Shop;

import java.util.ArrayList;

/**
 * 页面间传递数据的内存仓库：首页店铺列表、选中的店铺、选中的商品、当前店铺的分类和刚下的订单。
 * 一个页面存入对象，下一个页面读回同一个对象。
 */
public class CartDataStore {
    private static CartDataStore instance;

    /**
     * Starts as an empty list, but setShops can replace it with any list, including null.
     */
    private ArrayList<Shop> shops = new ArrayList<>();
    /**
     * No setter exists, so getAds always returns this same list.
     */
    private ArrayList<AdData.Ad> ads = new ArrayList<>();
    /**
     * Null until a page sets it, e.g. ShopSearch when a result is tapped.
     */
    private Shop selectedShop;
    private Shop.FoodItem foodItem;
    /**
     * Null until saveCategories is called; the same holds for foodItem and order.
     */
    private ArrayList<Shop.CategoriesBean> categories;
    private Datum order;

    public static synchronized CartDataStore getInstance() {
        if (instance == null) {
            instance = new CartDataStore();
        }
        return instance;
    }

    public ArrayList<Shop> getShops() {
        return shops;
    }

    public void setShops(ArrayList<Shop> shops) {
        this.shops = shops;
    }

    /**
     * Never null.
     */
    public ArrayList<AdData.Ad> getAds() {
        return ads;
    }

    public Shop getSelectedShop() {
        return selectedShop;
    }

    public void setSelectedShop(Shop shop) {
        this.selectedShop = shop;
    }

    public Shop.FoodItem getFoodItem() {
        return foodItem;
    }

    public void setFoodItem(Shop.FoodItem foodItem) {
        this.foodItem = foodItem;
    }

    public ArrayList<Shop.CategoriesBean> getCategories() {
        return categories;
    }

    public void saveCategories(ArrayList<Shop.CategoriesBean> categories) {
        this.categories = categories;
    }

    public Datum getOrder() {
        return order;
    }

    public void saveOrder(Datum order) {
        this.order = order;
    }
}
