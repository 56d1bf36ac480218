/*
 * Named group of chosen options within an ordered item; options may be null when missing.
 */
package com.valvirex.customer.net.entity.order;

import java.util.List;

public class OptionGroup {
    private String name;
    private List<Option> options;

    public String getName() {
        return name;
    }

    public List<Option> getOptions() {
        return options;
    }
}
