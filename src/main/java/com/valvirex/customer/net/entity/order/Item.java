/*
 * One ordered product with name, unit price, count and chosen option groups. count is an Integer,
 * so it can be null and must be checked before unboxing.
 */
package com.valvirex.customer.net.entity.order;

import java.util.List;

/**
 * 订单里的一个商品
 */
public class Item {
    private String name;
    private double price;
    private Integer count;
    private List<OptionGroup> optionGroups;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public Integer getCount() {
        return count;
    }

    public List<OptionGroup> getOptionGroups() {
        return optionGroups;
    }
}
