/*
 * Option holding a folder path and an enabled flag. The path serves as both its edit text and its
 * string value, and the adapter shows it in a line-edit field that opens a chooser on focus.
 */
package ru.obvonex.drivers10.fptr.settings;

public class OptionItemLineChooseFolder extends OptionItem{

    /**
     * Null until set, in which case getValueAsString also returns null.
     */
    private String edit;


    /**
     * Starts false, so the adapter shows the field disabled until setEnabled(true) is called.
     */
    private Boolean enable = false;

    public OptionItemLineChooseFolder(String name, String text, String hint) {
        super(name, text, hint);
        type = itemType.itLineChooseFolder;
    }

    public String getEdit() {
        return edit;
    }
    public void setEdit(String edit) {
        this.edit = edit;
    }

    public void setEnabled(Boolean enable){
        this.enable = enable;
    }

    public Boolean getEnable()  {return enable;}

    @Override
    public String getValueAsString() {
        return edit;
    }

    @Override
    public void setValueAsString(String value) {
        this.edit = value;
    }

}
