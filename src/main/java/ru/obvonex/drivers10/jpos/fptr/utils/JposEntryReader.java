/*
 * Wraps a JposEntry so configuration can be read as strings, integers or booleans with defaults.
 * readInteger and readBoolean both go through readString, so any property object is first turned
 * into text with toString.
 */
package ru.obvonex.drivers10.jpos.fptr.utils;

import jpos.config.JposEntry;

/**
 * Reads typed values from a jpos.xml entry. An absent key gives the default; a value that does not
 * parse as the asked type throws.
 */
public class JposEntryReader {
    private final JposEntry entry;

    public JposEntryReader(JposEntry entry) {
        this.entry = entry;
    }

    public String readString(String key, String defaultValue) {
        Object value = entry.getPropertyValue(key);
        return value == null ? defaultValue : value.toString();
    }

    public int readInteger(String key, int defaultValue) {
        String value = readString(key, null);
        // Surrounding spaces are trimmed, so " 9600 " gives 9600, while "abc" throws
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        String value = readString(key, null);
        if (value == null)
            return defaultValue;
        value = value.trim();
        // Only true and false (in any case), 1 and 0 are accepted; a value such as "yes" throws.
        if (value.equalsIgnoreCase("true") || value.equals("1"))
            return true;
        if (value.equalsIgnoreCase("false") || value.equals("0"))
            return false;
        throw new IllegalArgumentException("Invalid boolean value of " + key + ": " + value);
    }
}
