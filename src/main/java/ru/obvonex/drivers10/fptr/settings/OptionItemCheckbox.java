/*
 * Boolean option that starts unchecked. setValueAsString uses Boolean.parseBoolean, so any text
 * other than "true" in some letter case, including null, reads as unchecked.
 */
package ru.obvonex.drivers10.fptr.settings;

/**
 * Checkbox option; its value is "true" or "false".
 */
public class OptionItemCheckbox extends OptionItem {

    private boolean checked = false;

    public OptionItemCheckbox(String name, String text, String hint) {
        super(name, text, hint);
        type = itemType.itCheckBox;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getValueAsString() {
        return String.valueOf(checked);
    }

    @Override
    public void setValueAsString(String value) {
        checked = Boolean.parseBoolean(value);
    }
}
