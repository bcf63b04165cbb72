/*
 * Pairs a numeric id with a string value in final fields; it has no toJson, so the caller writes
 * it out itself.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

/**
 * A custom parameter of a receipt or a position, sent as {"id": id, "value": value}.
 */
public class CustomParameter {
    public final int id;
    public final String value;

    public CustomParameter(int id, String value) {
        this.id = id;
        this.value = value;
    }
}
