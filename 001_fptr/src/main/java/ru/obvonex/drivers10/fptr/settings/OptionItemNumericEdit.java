package ru.obvonex.drivers10.fptr.settings;

/**
 * Numeric option, edited as digits. The value stays null until setEdit or setValueAsString is called.
 */
public class OptionItemNumericEdit extends OptionItem {

    private String edit;

    public OptionItemNumericEdit(String name, String text, String hint) {
        super(name, text, hint);
        type = itemType.itNumericEdit;
    }

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    @Override
    public String getValueAsString() {
        return edit;
    }

    @Override
    public void setValueAsString(String value) {
        this.edit = value;
    }
}
