/*
 * Ties a text to one device payment type and writes the pair as {"paymentType": number, "info":
 * text}.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonObject;

/**
 * Additional information on the payments of a receipt (number 57): the device payment type it
 * belongs to and its text.
 */
public class PaymentsAddInfo implements JsonSerializable {
    private final int paymentType;
    private final String info;

    public PaymentsAddInfo(int paymentType, String info) {
        this.paymentType = paymentType;
        this.info = info;
    }

    @Override
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        // paymentType is written as a JSON number, matching the "type" field that Payment writes.
        o.addProperty("paymentType", paymentType);
        o.addProperty("info", info);
        return o;
    }
}
