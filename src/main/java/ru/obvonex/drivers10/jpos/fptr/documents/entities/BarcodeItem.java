/*
 * Holds the settings of one barcode line and turns them into the device's JSON item tagged
 * "barcode", while type() reports Consts.ITEM_BARCODE so callers can tell it from other items.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonObject;

import ru.obvonex.drivers10.jpos.fptr.Consts;

/**
 * A barcode printed on the receipt, for example type "QR" or "EAN13".
 */
public class BarcodeItem implements Item {
    private final String barcode;
    private final String barcodeType;
    private final String alignment;
    private final int scale;

    public BarcodeItem(String barcode, String barcodeType, String alignment, int scale) {
        this.barcode = barcode;
        this.barcodeType = barcodeType;
        this.alignment = alignment;
        this.scale = scale;
    }

    @Override
    public int type() {
        return Consts.ITEM_BARCODE;
    }

    @Override
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        // This "type" string is the JSON tag, separate from the numeric type() used inside the
        // driver.
        o.addProperty("type", "barcode");
        o.addProperty("barcode", barcode);
        o.addProperty("barcodeType", barcodeType);
        o.addProperty("alignment", alignment);
        o.addProperty("scale", scale);
        return o;
    }
}
