/*
 * Holds a notice id and its date-time as strings and writes them under the keys id and dateTime,
 * without parsing or checking either value.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonObject;

/**
 * The sales notice of a receipt: the id of the notice and its date and time.
 */
public class SalesNotice implements JsonSerializable {
    private final String id;
    private final String dateTime;

    public SalesNotice(String id, String dateTime) {
        this.id = id;
        this.dateTime = dateTime;
    }

    @Override
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("dateTime", dateTime);
        return o;
    }
}
