/*
 * Holds the text and print styling of one receipt line and serialises every field, tagged "text",
 * while type() reports Consts.ITEM_TEXT.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonObject;

import ru.obvonex.drivers10.jpos.fptr.Consts;

/**
 * A line of text printed on the receipt.
 */
public class TextItem implements Item {
    private final String text;
    private final String alignment;
    private final boolean doubleWidth;
    private final boolean doubleHeight;
    private final int brightness;
    private final int font;

    public TextItem(String text, String alignment, boolean doubleWidth, boolean doubleHeight, int brightness, int font) {
        this.text = text;
        this.alignment = alignment;
        this.doubleWidth = doubleWidth;
        this.doubleHeight = doubleHeight;
        this.brightness = brightness;
        this.font = font;
    }

    @Override
    public int type() {
        return Consts.ITEM_TEXT;
    }

    @Override
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "text");
        o.addProperty("text", text);
        o.addProperty("alignment", alignment);
        // Both size flags are always written as JSON booleans, so false values are sent explicitly
        // rather than left out, as Operator does with its empty fields.
        o.addProperty("doubleWidth", doubleWidth);
        o.addProperty("doubleHeight", doubleHeight);
        // brightness and font are passed on as plain integers.
        o.addProperty("brightness", brightness);
        o.addProperty("font", font);
        return o;
    }
}
