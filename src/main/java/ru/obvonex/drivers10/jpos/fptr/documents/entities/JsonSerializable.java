/*
 * Lets each entity produce its own JsonObject, which callers then add into a task.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonObject;

/**
 * An entity that becomes one JSON object of the task sent to the device.
 */
public interface JsonSerializable {
    JsonObject toJson();
}
