/*
 * Name and value are both strings, so each property is written as a JSON string, even when the
 * text is numeric.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

/**
 * A task field: written into the JSON task as name = value.
 */
public class UserProperty {
    public final String name;
    public final String value;

    public UserProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
