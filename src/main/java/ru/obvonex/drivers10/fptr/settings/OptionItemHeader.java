/*
 * Header row whose title starts as the constructor's display text. setValueAsString changes the
 * title returned here and nothing else in this class.
 */
package ru.obvonex.drivers10.fptr.settings;

/**
 * Section header row; its value is the title it shows.
 */
public class OptionItemHeader extends OptionItem {

    private String title;

    public OptionItemHeader(String name, String text, String hint) {
        super(name, text, hint);
        type = itemType.itHeader;
        title = text;
    }

    @Override
    public String getValueAsString() {
        return title;
    }

    @Override
    public void setValueAsString(String value) {
        this.title = value;
    }
}
