/*
 * Carries an attribute number, its value and a print flag; the value is an untyped Object, so the
 * sender decides how to write it.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

/**
 * A fiscal attribute: its number (Consts.RECEIPT_PARAM_* or ITEM_PARAM_*, or a tag such as 1197),
 * its value in the type the reader expects, and whether it is printed.
 */
public class FiscalProperty {
    public final int number;
    public final Object value;
    public final boolean print;

    public FiscalProperty(int number, Object value) {
        // The two-argument form defaults print to true.
        this(number, value, true);
    }

    public FiscalProperty(int number, Object value, boolean print) {
        this.number = number;
        this.value = value;
        this.print = print;
    }
}
