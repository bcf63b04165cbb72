/*
 * Base type for one row of a settings list: a key name, a label, a hint, a row kind, and a value
 * that can be read and written as a string. Subclasses set the kind in their constructors. The
 * kind selects the layout and cast used by OptionItemArrayAdapter, and the name is the bundle key
 * when settings are serialized.
 */
package ru.obvonex.drivers10.fptr.settings;

abstract public class OptionItem {
    public enum itemType{
        itNone,
        itNumericEdit,
        itCheckBox,
        itDevice,
        itSpinner,
        itLineEdit,
        itHeader,
        itLineChooseFolder
    };
    protected OptionItem.itemType type;
    private String name;
    private String text;
    private String textHint;
    private boolean isValueChanged = false;

    public OptionItem(String name, String text, String hint){
        this.name = name;
        // Starts as itNone until a subclass overwrites it; an itNone item gets the plain text
        // layout.
        this.type = OptionItem.itemType.itNone;
        this.text = text;
        this.textHint = hint;
    }

    public OptionItem.itemType getType() {
        return type;
    }

    public String getText(){return text;}
    public String getTextHint() {return textHint;}
    public String getName() {return name;}
    abstract public String getValueAsString();
    abstract public void setValueAsString(String value);

    public boolean isValueChanged(){
        return isValueChanged;
    }
    public void setValueChanged(boolean changed){
        isValueChanged = changed;
    }
}
