/*
 * STAND-IN for the fiscal register's native driver (a device, not rebuilt here). It keeps the
 * settings and parameters set on it, answers the settings lists and the FFD version query, and
 * takes JSON tasks: each task is written to the journal file named by the system property
 * "fptr.journal" (one line a task), or to standard output, and answered with a reply computed
 * from the task. Nothing is printed and no device is reached. See README, "Stand-ins".
 */
package ru.obvonex.drivers10.fptr;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Fptr implements IFptr {
    public static final String JOURNAL_PROPERTY = "fptr.journal";

    public static final int ERROR_NOT_OPENED = 2;
    public static final int ERROR_INVALID_TASK = 3;
    public static final int ERROR_NOT_SUPPORTED = 4;
    public static final int ERROR_INVALID_SETTINGS = 5;

    private final JsonObject settings = new JsonObject();
    private final Map<Integer, Object> params = new HashMap<>();
    private boolean opened = false;
    private int documentNumber = 0;
    private int errorCode = 0;
    private String errorDescription = "";

    public Fptr() {
        settings.addProperty("Model", 500);
        settings.addProperty("Port", 2);
        settings.addProperty("IPAddress", "127.0.0.1");
        settings.addProperty("IPPort", 5555);
        settings.addProperty("ComFile", "/dev/ttyS0");
        settings.addProperty("BaudRate", 115200);
        settings.addProperty("MACAddress", "");
        settings.addProperty("OfdChannel", 0);
        settings.addProperty("AccessPassword", "");
        settings.addProperty("UserPassword", "");
        settings.addProperty("AutoReconnect", true);
        settings.addProperty("InvertCashDrawerStatus", false);
        settings.addProperty("LibraryPath", "");
        settings.addProperty("FfdVersion", 120);
    }

    /**
     * The Android form; the context is not needed by the stand-in.
     */
    public Fptr(android.content.Context context) {
        this();
    }

    private int ok() {
        errorCode = 0;
        errorDescription = "";
        return OK;
    }

    private int error(int code, String description) {
        errorCode = code;
        errorDescription = description;
        return ERROR;
    }

    /**
     * The JSON object in the text, or null when the text is not one.
     */
    private static JsonObject parseObject(String json) {
        try {
            JsonElement parsed = JsonParser.parseString(json);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public int setSettings(String json) {
        JsonObject parsed = parseObject(json);
        if (parsed == null)
            return error(ERROR_INVALID_SETTINGS, "Settings are not a JSON object");
        for (Map.Entry<String, JsonElement> e : parsed.entrySet())
            settings.add(e.getKey(), e.getValue());
        return ok();
    }

    @Override
    public String getSettings() {
        return settings.toString();
    }

    @Override
    public int open() {
        // In this stub, open always succeeds and only sets a flag, whatever the Port or address
        // settings are; the real driver connects to the register and can fail when no register
        // answers.
        opened = true;
        return ok();
    }

    @Override
    public int close() {
        opened = false;
        return ok();
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public void destroy() {
        close();
    }

    @Override
    public void setParam(int paramId, long value) {
        params.put(paramId, value);
    }

    @Override
    public void setParam(int paramId, String value) {
        params.put(paramId, value);
    }

    @Override
    public long getParamInt(int paramId) {
        Object value = params.get(paramId);
        return value instanceof Long ? (Long) value : 0;
    }

    @Override
    public String getParamString(int paramId) {
        Object value = params.get(paramId);
        return value == null ? "" : value.toString();
    }

    @Override
    public int fnQueryData() {
        if (!opened)
            return error(ERROR_NOT_OPENED, "Connection is not open");
        if (getParamInt(PARAM_FN_DATA_TYPE) != FN_DATA_FFD_VERSIONS)
            return error(ERROR_NOT_SUPPORTED, "Fiscal storage query is not supported");
        setParam(PARAM_FFD_VERSION, settings.get("FfdVersion").getAsLong());
        return ok();
    }

    @Override
    public int processJson() {
        if (!opened)
            return error(ERROR_NOT_OPENED, "Connection is not open");
        JsonObject task = parseObject(getParamString(PARAM_JSON_DATA));
        if (task == null)
            return error(ERROR_INVALID_TASK, "The task is not a JSON object");
        try {
            record(task.toString());
        } catch (IOException e) {
            return error(ERROR_INVALID_TASK, "The journal cannot be written: " + e.getMessage());
        }

        // The reply: the number the document gets (a size check gets none), its total and the
        // count of its lines.
        JsonObject reply = new JsonObject();
        boolean checkSize = task.has("checkSize") && task.get("checkSize").getAsBoolean();
        if (!checkSize)
            reply.addProperty("documentNumber", ++documentNumber);
        if (task.has("total"))
            reply.add("total", task.get("total"));
        int lines = 0;
        for (String key : new String[] { "preItems", "items", "postItems" }) {
            if (task.has(key) && task.get(key).isJsonArray())
                lines += task.getAsJsonArray(key).size();
        }
        reply.addProperty("lines", lines);
        setParam(PARAM_JSON_DATA, reply.toString());
        return ok();
    }

    private void record(String task) throws IOException {
        String journal = System.getProperty(JOURNAL_PROPERTY);
        if (journal == null || journal.isEmpty()) {
            System.out.println("fptr task: " + task);
            return;
        }
        try (Writer w = new FileWriter(journal, StandardCharsets.UTF_8, true)) {
            w.write(task);
            w.write('\n');
        }
    }

    @Override
    public int utilMapping() {
        String key = getParamString(PARAM_MAPPING_KEY);
        JsonArray list = new JsonArray();
        switch (key) {
            case "Model":
                addValue(list, 500, "ККТ (автоопределение)");
                break;
            case "Port":
                addValue(list, 0, "COM");
                addValue(list, 1, "USB");
                addValue(list, 2, "TCP/IP");
                addValue(list, 3, "Bluetooth");
                break;
            case "BaudRate":
                for (int rate : new int[] { 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 })
                    addValue(list, rate, String.valueOf(rate));
                break;
            case "OfdChannel":
                addValue(list, 0, "Нет");
                addValue(list, 1, "Автоматически");
                break;
            default:
                return error(ERROR_NOT_SUPPORTED, "No list for the setting " + key);
        }
        setParam(PARAM_MAPPING_VALUE, list.toString());
        return ok();
    }

    private static void addValue(JsonArray list, int value, String label) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("label", label);
        list.add(o);
    }

    @Override
    public int errorCode() {
        return errorCode;
    }

    @Override
    public String errorDescription() {
        return errorDescription;
    }
}
