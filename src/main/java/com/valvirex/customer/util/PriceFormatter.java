/*
 * Formats a price as text with exactly two decimal places.
 */
package com.valvirex.customer.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PriceFormatter {

    /**
     * Two decimals with a '.' separator: 12.5 gives "12.50".
     */
    public static String format(double price) {
        // US symbols fix the separator to '.' on any device locale. The pattern has no grouping,
        // so 1234.5 gives "1234.50". The default half-even rounding turns 0.125 into "0.12".
        return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(price);
    }
}
