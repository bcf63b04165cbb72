/*
 * Drop-down option holding two parallel lists, values and labels, filled in JSON array order so
 * that one index selects both. The selection is stored as an index, and reads go through range
 * checks that return "" when it is out of range. setValueAsString maps a value back to its index.
 */
package ru.obvonex.drivers10.fptr.settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drop-down option built from the driver's list of allowed values, a JSON array of
 * {"value": ..., "label": ...}. The value is that of the selected entry; the first entry is
 * selected until another is chosen.
 */
public class OptionItemSpinner extends OptionItem {

    private final List<String> values = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private String prompt = "";
    private int selectedItem = 0;

    public OptionItemSpinner(String name, String text, String hint, JSONArray list) throws JSONException {
        super(name, text, hint);
        type = itemType.itSpinner;
        // An entry missing "value" or "label" makes getString throw JSONException and fails the
        // constructor. An empty array gives an option whose value is "" because index 0 is out of
        // range.
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            values.add(entry.getString("value"));
            names.add(entry.getString("label"));
        }
    }

    public List<String> getNames() {
        return names;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * No range check is done here; an index outside the lists makes getLabel and getValueAsString
     * return "" rather than throw.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * The label of the selected entry, or "" when none is selected.
     */
    public String getLabel() {
        return selectedItem >= 0 && selectedItem < names.size() ? names.get(selectedItem) : "";
    }

    @Override
    public String getValueAsString() {
        return selectedItem >= 0 && selectedItem < values.size() ? values.get(selectedItem) : "";
    }

    /**
     * Selects the entry with this value; a value that is not in the list changes nothing.
     */
    @Override
    public void setValueAsString(String value) {
        // indexOf finds the first match, so with duplicate values the earliest entry is selected.
        int index = values.indexOf(value);
        if (index >= 0)
            selectedItem = index;
    }
}
