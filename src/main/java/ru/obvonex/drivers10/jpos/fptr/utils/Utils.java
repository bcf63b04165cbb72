/*
 * Static helpers for the fiscal printer service: one turns a long with implied decimals into a
 * BigDecimal, one builds a formatter with a fixed number of decimals, and one maps a marking code
 * type number to its task string.
 */
package ru.obvonex.drivers10.jpos.fptr.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Utils {
    /**
     * A JavaPOS amount with decimalPlaces implied decimals: 12345 with 2 places is 123.45.
     */
    public static BigDecimal currencyToBigDecimal(long amount, int decimalPlaces) {
        return BigDecimal.valueOf(amount, decimalPlaces);
    }

    /**
     * Always shows decimalPlaces decimals, with a dot or, when dotSeparator is false, a comma.
     */
    public static DecimalFormat getDecimalFormat(int decimalPlaces, boolean dotSeparator) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(dotSeparator ? '.' : ',');
        // For 2 places the pattern becomes 0.00, so 5 prints as 5.00 or 5,00; zero or negative
        // places leave the pattern 0, which rounds to whole numbers. The pattern has no grouping.
        StringBuilder pattern = new StringBuilder("0");
        if (decimalPlaces > 0)
            pattern.append('.').append("0".repeat(decimalPlaces));
        return new DecimalFormat(pattern.toString(), symbols);
    }

    /**
     * The FFD 1.2 marking code type (position property 22) as the task names it.
     */
    public static String MarkTypeFFD1_2toStr(int type) {
        switch (type) {
            case 1:
                return "short";
            case 2:
                return "code88Checked";
            case 3:
                return "code44NoCheck";
            case 4:
                return "code44Checked";
            case 5:
                return "code4NoCheck";
            // Any number outside 1 to 5, including 0, maps to unrecognized instead of throwing.
            default:
                return "unrecognized";
        }
    }
}
