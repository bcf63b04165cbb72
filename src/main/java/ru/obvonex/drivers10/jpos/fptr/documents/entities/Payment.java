/*
 * Describes one payment of a receipt and serialises it with its type, its sum, optional print
 * lines and any user properties. printItems is the only mutable state: addPrintItems appends to
 * it, and toJson writes the array only when something has been added.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * A payment of the device payment type (0 to 9, see Settings.paymentTypes). Items added with
 * addPrintItems are printed with it, after the total.
 */
public class Payment implements JsonSerializable {
    private final int type;
    private final BigDecimal sum;
    private final List<UserProperty> userProperties;
    private final List<Item> printItems = new LinkedList<>();

    public Payment(int type, BigDecimal sum, List<UserProperty> userProperties) {
        this.type = type;
        this.sum = sum;
        this.userProperties = userProperties;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public void addPrintItems(List<Item> items) {
        printItems.addAll(items);
    }

    @Override
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        // The sum goes out as a double, so a BigDecimal such as 10.10 becomes the nearest double
        // value.
        o.addProperty("sum", sum.doubleValue());
        if (!printItems.isEmpty()) {
            JsonArray items = new JsonArray();
            for (Item item : printItems) {
                items.add(item.toJson());
            }
            o.add("printItems", items);
        }
        for (UserProperty up : userProperties) {
            // User properties are written last, so one named "type" or "sum" replaces the value
            // set above.
            o.addProperty(up.name, up.value);
        }
        return o;
    }
}
