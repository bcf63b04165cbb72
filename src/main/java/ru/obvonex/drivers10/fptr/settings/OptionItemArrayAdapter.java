/*
 * Builds one row view per OptionItem, choosing the layout by the item's kind and binding its
 * widgets in both directions. Each row shows the item's value and installs listeners that write
 * user edits back into the same item objects. The list is held by reference, so a caller such as
 * BluetoothSettingsActivity reads edited values from its own list afterwards. Text fields commit
 * when they lose focus, and the keyboard's Done action clears focus to trigger that. Checkboxes
 * and spinners commit on change, and focusedPosition records the last checkbox or text row
 * touched.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import ru.obvonex.drivers10.fptr.R;

public class OptionItemArrayAdapter extends ArrayAdapter<OptionItem> {
    private final Activity activity;
    private final List<OptionItem> list;

    /**
     * Position of the last checkbox row changed or text row focused; -1 means none yet. It is only
     * written in this class.
     */
    private int focusedPosition = -1;
    public OptionItemArrayAdapter(Activity activity, List<OptionItem> list) {
        // getView never uses this base layout id, because it inflates a layout per row kind.
        super(activity, R.layout.fptr_option_item_text, list);
        this.activity = activity;
        this.list = list;
    }

    @Override
    public View getView(final int position,
                        View view,
                        ViewGroup parent) {
        // Every call inflates a fresh view and ignores the recycled one, so each row gets
        // listeners tied to its own item. currentPosition is the final copy that those listeners
        // capture.
        final int currentPosition = position;

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int layoutId;
        switch ( list.get(position).getType()) {
            case itHeader:
                layoutId = R.layout.fptr_option_item_header;
                break;
            case itCheckBox:
                layoutId = R.layout.fptr_option_item_checkbox;
                break;
            case itNumericEdit:
                layoutId = R.layout.fptr_option_item_numeric_edit;
                break;
            case itDevice:
                layoutId = R.layout.fptr_option_item_device;
                break;
            case itSpinner:
                layoutId = R.layout.fptr_option_item_spinner;
                break;
            case itLineEdit:
                layoutId = R.layout.fptr_option_item_line_edit;
                break;
            // Folder rows reuse the line-edit layout and differ only in the listeners attached
            // below.
            case itLineChooseFolder:
                layoutId = R.layout.fptr_option_item_line_edit;
                break;
            default:
                layoutId = R.layout.fptr_option_item_text;
                break;
        }

        // Header rows skip the label and hint lookup. Every other layout must contain R.id.text
        // and R.id.textHint, which are filled from the item.
        if (list.get(position).getType() == OptionItem.itemType.itHeader) {
            view = inflater.inflate( layoutId, parent, false);
        } else {
            view = inflater.inflate( layoutId, parent, false);

            TextView textView  = (TextView) view.findViewById(R.id.text);
            TextView textHintView  = (TextView) view.findViewById(R.id.textHint);

            textView.setText(list.get(position).getText());
            textHintView.setText(list.get(position).getTextHint());
        }

        switch ( list.get(position).getType()){
            case itHeader:
                final OptionItemHeader headerOption = (OptionItemHeader) (list.get(position));
                // Headers get no click or long-click handling, and their caption comes from
                // getValueAsString.
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                TextView section = (TextView) view.findViewById(R.id.header);
                section.setText(headerOption.getValueAsString());
                break;
            case itCheckBox:
                final OptionItemCheckbox checkboxOption = (OptionItemCheckbox) (list.get(position));
                CompoundButton btnCheck = (CompoundButton) view.findViewById(R.id.checkBox);
                // The stored state is applied before the listener is attached, so loading it does
                // not fire the listener.
                btnCheck.setChecked(checkboxOption.isChecked());

                // The listener reads the item back from the button's tag.
                btnCheck.setTag(checkboxOption);
                btnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        OptionItemCheckbox option = (OptionItemCheckbox) buttonView.getTag();
                        option.setChecked(isChecked);
                        focusedPosition = currentPosition;
                    }
                });

                break;
            case itNumericEdit:
                final OptionItemNumericEdit numericOption = (OptionItemNumericEdit) (list.get(position));
                EditText numericEdit = (EditText) view.findViewById(R.id.edit);
                numericEdit.setText(numericOption.getEdit());

                numericEdit.setTag(numericOption);

                numericEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        // Done hides the keyboard and clears focus, which fires the focus listener
                        // below and commits the text. Returning true consumes every editor action,
                        // whether Done or not.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow (v.getWindowToken(), 0);
                            v.clearFocus();
                        }
                        return true;
                    }
                });

                numericEdit.setOnFocusChangeListener (new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        EditText editText = (EditText) v;
                        // Losing focus stores the typed text in the item, and gaining it records
                        // this row in focusedPosition. Text whose field never loses focus is not
                        // stored.
                        if (!hasFocus) {
                            OptionItemNumericEdit option = (OptionItemNumericEdit) v.getTag();
                            option.setEdit(editText.getText().toString());
                        } else {
                            focusedPosition = currentPosition;
                        }
                    }
                });

                break;
            case itDevice:
                final OptionItemDevice deviceOption = (OptionItemDevice) (list.get(position));
                // Device rows only display the stored address and get no listener.
                String addr = deviceOption.getDeviceAddr();
                TextView txt = (TextView) view.findViewById(R.id.textDeviceAddr);
                txt.setText(addr);
                break;

            case itSpinner:
                final OptionItemSpinner spinnerOption = (OptionItemSpinner) (list.get(position));
                Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

                ArrayAdapter<String> namesAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, spinnerOption.getNames());
                namesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(namesAdapter);
                spinner.setPrompt(spinnerOption.getPrompt());
                // The selection is set before the listener exists, but Spinner can still report
                // the initial selection once laid out. That report writes the same index back and
                // calls onContentChanged.
                spinner.setSelection(spinnerOption.getSelectedItem());

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stores the chosen index, so picking the third name stores 2, then calls
                        // the activity's onContentChanged hook.
                        spinnerOption.setSelectedItem(position);
                        activity.onContentChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // -1 marks that no entry is selected.
                        spinnerOption.setSelectedItem(-1);
                    }
                });

                break;
            case itLineEdit :
                final OptionItemLineEdit lineEditOption = (OptionItemLineEdit) (list.get(position));
                EditText lineEdit = (EditText) view.findViewById(R.id.edit);
                lineEdit.setText(lineEditOption.getEdit());

                lineEdit.setTag(lineEditOption);

                lineEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        // Same commit scheme as the numeric row: Done clears focus, and the focus
                        // listener below stores the text.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow (v.getWindowToken(), 0);
                            v.clearFocus();
                        }
                        return true;
                    }
                });

                lineEdit.setOnFocusChangeListener (new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        EditText editText = (EditText) v;
                        if (!hasFocus) {

                            OptionItemLineEdit option = (OptionItemLineEdit) v.getTag();
                            option.setEdit(editText.getText().toString());
                        } else {
                            focusedPosition = currentPosition;
                        }
                    }
                });

                break;
            case itLineChooseFolder:
                final OptionItemLineChooseFolder folderOption = (OptionItemLineChooseFolder) (list.get(position));
                EditText folderEdit = (EditText) view.findViewById(R.id.edit);
                folderEdit.setText(folderOption.getEdit());

                folderEdit.setTag(folderOption);

                // The enabled state comes from the item. A disabled field cannot take focus, so
                // the chooser below cannot open from it.
                folderEdit.setEnabled(folderOption.getEnable());
                folderEdit.setOnFocusChangeListener (new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Gaining focus passes the view to SettingsActivity.ChooseFolderClick. The
                        // cast means the adapter must be built with a SettingsActivity whenever
                        // the list holds folder rows.
                        if (hasFocus) {
                            SettingsActivity settingsActivity = (SettingsActivity) activity;
                            settingsActivity.ChooseFolderClick(v);
                        }else {
                            OptionItemLineChooseFolder option = (OptionItemLineChooseFolder) v.getTag();
                            // option and folderOption are the same object, so the stored value is written
                            // back unchanged. Text typed into the field is never read; only
                            // setEdit from outside changes the value.
                            option.setEdit(folderOption.getEdit());
                        }
                    }
                });

                break;
            default:
                break;
        }

        return view;
    }
}
