/*
 * One chosen option inside an ordered item's option group, known by name.
 */
package com.valvirex.customer.net.entity.order;

public class Option {
    private String name;

    public String getName() {
        return name;
    }
}
