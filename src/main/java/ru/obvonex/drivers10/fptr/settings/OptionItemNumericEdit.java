/*
 * Keeps the line edit's string storage unchanged and only sets its own item type; no digit check
 * happens in this class.
 */
package ru.obvonex.drivers10.fptr.settings;

/**
 * Numeric option: a line edit whose row takes digits only.
 */
public class OptionItemNumericEdit extends OptionItemLineEdit {

    public OptionItemNumericEdit(String name, String text, String hint) {
        super(name, text, hint);
        type = itemType.itNumericEdit;
    }
}
