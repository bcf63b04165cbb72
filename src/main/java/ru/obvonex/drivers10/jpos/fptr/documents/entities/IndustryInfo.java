/*
 * Holds the four strings of an industry attribute and writes them under the fixed JSON keys fois,
 * date, number and industryAttribute.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonObject;

/**
 * Industry attribute of a receipt or a position (number 27): the federal authority id, the date
 * and number of its document, and the attribute value.
 */
public class IndustryInfo implements JsonSerializable {
    private final String fois;
    private final String date;
    private final String number;
    private final String industryAttribute;

    public IndustryInfo(String fois, String date, String number, String industryAttribute) {
        this.fois = fois;
        this.date = date;
        this.number = number;
        this.industryAttribute = industryAttribute;
    }

    @Override
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("fois", fois);
        // The date is copied as given and no format is imposed here, so the caller must already
        // supply the form the device accepts.
        o.addProperty("date", date);
        o.addProperty("number", number);
        o.addProperty("industryAttribute", industryAttribute);
        return o;
    }
}
