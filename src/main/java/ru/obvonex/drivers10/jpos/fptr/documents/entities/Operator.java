/*
 * Keeps the cashier's name and vatin as mutable public strings that default to empty.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonObject;

/**
 * The cashier that each task carries. Unset fields are left out.
 */
public class Operator implements JsonSerializable {
    public String name = "";
    public String vatin = "";

    @Override
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        // An empty string counts as unset, so an operator with both fields empty serialises as {}.
        if (!name.isEmpty())
            o.addProperty("name", name);
        if (!vatin.isEmpty())
            o.addProperty("vatin", vatin);
        return o;
    }
}
