/*
 * Text option keeping one string that both getEdit/setEdit and the string-value methods use, so
 * either pair sees the other's writes. The string is stored as given, null included.
 */
package ru.obvonex.drivers10.fptr.settings;

/**
 * Single-line text option. The value stays null until setEdit or setValueAsString is called.
 */
public class OptionItemLineEdit extends OptionItem {

    private String edit;

    public OptionItemLineEdit(String name, String text, String hint) {
        super(name, text, hint);
        type = itemType.itLineEdit;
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
