/*
 * Edits the device driver's connection settings, held as one JSON object. The settings are shown
 * as a list of option rows and returned to the caller as a JSON string under DEVICE_SETTINGS. The
 * JSON comes from the saved state or the launch extras; if neither gives it, a fresh driver
 * instance supplies it. That driver also supplies the allowed values for the model, port, channel
 * and baud-rate lists. The Device row holds one address string whose form depends on the selected
 * port. Tapping that row opens the Bluetooth, TCP or TTY sub-screen, and its result is written
 * back into the row. serializeSettings copies every row back into the shared settings object
 * before the screen returns, saves state or opens a sub-screen.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.obvonex.drivers10.fptr.Fptr;
import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.fptr.R;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, FolderChooserDialog.FolderCallback {
    /**
     * Key of the JSON settings string in the launch extras, in the saved instance state and in the
     * result intent.
     */
    public static final String DEVICE_SETTINGS = "DEVICE_SETTINGS";
    /**
     * Name of the device row; onContentChanged finds the row by this name as well as by its type.
     */
    private static final String LIBFPTR_SETTING_DEVICE = "Device";

    /**
     * Request code for every connection sub-screen; onActivityResult handles only this code.
     */
    private static final int REQUEST_DEVICE_SETTINGS = 1;

    /**
     * Rows in display order, shared with the adapter, so methods change rows in place and then
     * call notifyDataSetChanged.
     */
    private List<OptionItem> options = null;
    /**
     * Keys without a row, such as AutoEnableBluetooth, survive because serializeSettings writes
     * into this same object instead of building a new one.
     */
    private JSONObject settings;
    private OptionItemArrayAdapter optionsAdapter;
    private OptionItemSpinner optionPort;
    private OptionItemDevice optionDevice;
    /**
     * Allowed baud rates from the driver, passed to the TTY screen as JSON text.
     */
    private JSONArray baudRateList = null;
    /**
     * Port spinner label last seen by onContentChanged; the device address is rebuilt only when
     * the label differs.
     */
    private String LabelPort = "";
    /**
     * Static, so all instances share it. It is false while a folder dialog is open, which blocks a
     * second dialog until a folder callback sets it back.
     */
    private static boolean showChoosePath = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_settings_activity);

        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On a first start there is no saved state, so the launch extras are read instead; both
        // carry the JSON string under DEVICE_SETTINGS.
        if (savedInstanceState == null)
            savedInstanceState = getIntent().getExtras();

        // If the string is missing or is not valid JSON, settings stays null and
        // createOptionsAdapter loads the driver's own settings.
        try {
            settings = new JSONObject(savedInstanceState.getString(DEVICE_SETTINGS));
        }
        catch (JSONException ignored) {
        }
        catch (NullPointerException e) {
        }

        // Must run before the adapter is built, because it fills options.
        createOptionsAdapter();
        optionsAdapter = new OptionItemArrayAdapter(this, options);
        ((ListView) findViewById(R.id.param_list)).setAdapter(optionsAdapter);
        ((ListView) findViewById(R.id.param_list)).setOnItemClickListener(this);
    }

    private void createOptionsAdapter() {
        options = new ArrayList<OptionItem>();

        // Driver used only to read default settings and lists of allowed values; it is destroyed
        // at the end of this method.
        IFptr fptr = new Fptr(getApplication());

        if (settings == null) {
            try {
                settings = new JSONObject(fptr.getSettings());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The driver returns the list of allowed values for the named setting
        try {
            // Each lookup follows the same order: set the mapping key, call utilMapping, then read
            // the value as a JSON array.
            fptr.setParam(IFptr.PARAM_MAPPING_KEY, "BaudRate");
            fptr.utilMapping();
            baudRateList = new JSONArray(fptr.getParamString(IFptr.PARAM_MAPPING_VALUE));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        OptionItemCheckbox optionAutoReconnect = new OptionItemCheckbox("AutoReconnect", "Автоматически восстанавливать связь с ККТ", "");
        optionAutoReconnect.setChecked(settings.optBoolean("AutoReconnect", false));
        options.add(optionAutoReconnect);

        // If a list is not valid JSON, its row is left out and the following rows are still built.
        try {
            fptr.setParam(IFptr.PARAM_MAPPING_KEY, "Model");
            fptr.utilMapping();
            OptionItemSpinner optionModel = new OptionItemSpinner("Model", "Модель ККТ", "", new JSONArray(fptr.getParamString(IFptr.PARAM_MAPPING_VALUE)));
            optionModel.setPrompt("Выберите модель ККТ");
            optionModel.setValueAsString(settings.optString("Model"));
            options.add(optionModel);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        OptionItemLineEdit optionAccessPassword = new OptionItemLineEdit("AccessPassword", "Пароль доступа", "Пароль доступа к ККТ");
        optionAccessPassword.setValueAsString(settings.optString("AccessPassword", "0"));
        options.add(optionAccessPassword);

        OptionItemLineEdit optionUserPassword = new OptionItemLineEdit("UserPassword", "Пароль пользователя", "Пароль пользователя по умолчанию");
        optionUserPassword.setValueAsString(settings.optString("UserPassword", "30"));
        options.add(optionUserPassword);

        try {
            fptr.setParam(IFptr.PARAM_MAPPING_KEY, "Port");
            fptr.utilMapping();
            optionPort = new OptionItemSpinner("Port", "Порт", "Способ связи с ККТ", new JSONArray(fptr.getParamString(IFptr.PARAM_MAPPING_VALUE)));
            optionPort.setPrompt("Выберите порт");
            optionPort.setValueAsString(settings.optString("Port", String.valueOf(1)));
            options.add(optionPort);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


        // The port value picks the address format. For port 0 it is ComFile and BaudRate joined by
        // a colon, with the baud rate defaulting to 115200. For port 2 it is IPAddress and IPPort,
        // with the port defaulting to 5555. For port 3 it is the MAC address on its own.
        int port = Integer.parseInt(settings.optString("Port", String.valueOf(1)));
        optionDevice = new OptionItemDevice(LIBFPTR_SETTING_DEVICE, "Устройство", "");
        if (port == 3) {
            optionDevice.setDeviceAddr(settings.optString("MACAddress"));
        }
        else if (port == 2) {
            optionDevice.setDeviceAddr(settings.optString("IPAddress", "192.168.1.1") + ":" + settings.optString("IPPort", "5555"));
        }
        else if (port == 1) {
            // Port 1 has no address to edit, so the row shows an empty string.
            optionDevice.setDeviceAddr("");
        }
        else if (port == 0) {
            optionDevice.setDeviceAddr(settings.optString("ComFile", "/dev/ttyMT1") + ":" + settings.optString("BaudRate", String.valueOf(115200)));
        }

        options.add(optionDevice);

        try {
            fptr.setParam(IFptr.PARAM_MAPPING_KEY, "OfdChannel");
            fptr.utilMapping();
            OptionItemSpinner optionOfdChannel = new OptionItemSpinner("OfdChannel", "Канал до ОФД", "", new JSONArray(fptr.getParamString(IFptr.PARAM_MAPPING_VALUE)));
            optionOfdChannel.setPrompt("Выберите канал до ОФД");
            optionOfdChannel.setValueAsString(settings.optString("OfdChannel", String.valueOf(0)));
            options.add(optionOfdChannel);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        OptionItemCheckbox optionInvertCashDrawerStatus = new OptionItemCheckbox("InvertCashDrawerStatus", "Инвертировать состояние денежного ящика", "");
        optionInvertCashDrawerStatus.setChecked(settings.optBoolean("InvertCashDrawerStatus", false));
        options.add(optionInvertCashDrawerStatus);

        // Not a driver key: it is shown checked when a LibraryPath is stored, and
        // serializeSettings still writes it under its own name.
        OptionItemCheckbox optionEnableScript = new OptionItemCheckbox("optionEnableScript", "Активировать пользовательсике скрипты", "");
        if (settings.optString("LibraryPath", "").isEmpty()) {
            optionEnableScript.setChecked(false);
        }
        else {
            optionEnableScript.setChecked(true);
        }
        options.add(optionEnableScript);

        // The folder row can be edited only while a path is stored; onItemClick enables or clears
        // it together with the checkbox above.
        OptionItemLineChooseFolder optionPathScript = new OptionItemLineChooseFolder("LibraryPath", "Путь к скриптам", "");
        if (settings.optString("LibraryPath", "").isEmpty()) {
            optionPathScript.setEnabled(false);
        }
        else {
            optionPathScript.setEnabled(true);
        }
        optionPathScript.setValueAsString(settings.optString("LibraryPath", ""));
        options.add(optionPathScript);

        // Releases the driver once all defaults and lists have been read.
        fptr.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        // Which extras come back depends on the sub-screen that onItemClick chose from the same
        // port value.
        if (requestCode == REQUEST_DEVICE_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                int port = Integer.parseInt(optionPort.getValueAsString());
                if (port == 3) {
                    // Get the device MAC address
                    optionDevice.setDeviceAddr(extras.getString("MACAddress", optionDevice.getDeviceAddr()));
                    try {
                        // These flags have no row, so they are stored straight into settings and
                        // serializeSettings leaves them untouched.
                        settings.put("AutoEnableBluetooth", extras.getBoolean("AutoEnableBluetooth"));
                        settings.put("AutoDisableBluetooth", extras.getBoolean("AutoDisableBluetooth"));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (port == 2) {
                    // The TCP screen returns its values under the same IPAddress and IPPort keys.
                    optionDevice.setDeviceAddr(extras.getString("IPAddress") + ":" + extras.getString("IPPort"));
                }
                else if (port == 0) {
                    String portTTY = extras.getString("ComFile");
                    if (portTTY == null) {
                        portTTY = "/dev/ttyMT1";
                    }
                    optionDevice.setDeviceAddr(portTTY + ":" + extras.getString("BaudRate"));
                }
                // Splits the new address back into its settings keys before the list is redrawn.
                serializeSettings();
                optionsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the home arrow, returns RESULT_OK with the full JSON string.
        Intent intent = new Intent();
        String s = serializeSettings();
        intent.putExtra(SettingsActivity.DEVICE_SETTINGS, s);
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(SettingsActivity.DEVICE_SETTINGS, serializeSettings());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Rows other than the device row are stored under their own name: checkboxes as booleans, all
     * others as strings. The device row is split according to the port: for example, "host:5555"
     * on port 2 gives IPAddress "host" and IPPort "5555". Port 1 writes no address keys. The whole
     * object is returned as text.
     */
    private String serializeSettings() {
        for (int i = 0; i < options.size(); i++) {
            OptionItem o = options.get(i);

            try {
                if (o.type != OptionItem.itemType.itDevice) {
                    if (o.type == OptionItem.itemType.itCheckBox) {
                        settings.put(o.getName(), ((OptionItemCheckbox) o).isChecked());
                    }
                    else {
                        settings.put(o.getName(), o.getValueAsString());
                    }
                }
                else {
                    OptionItemDevice device = (OptionItemDevice) o;
                    int port = Integer.parseInt(optionPort.getValueAsString());

                    String addr = device.getDeviceAddr();
                    switch (port) {
                        case 3:
                            settings.put("MACAddress", addr);
                            break;
                        case 2:
                            // Only an address with exactly one colon is split; otherwise the
                            // stored IP values stay as they were.
                            String[] parts = addr.split(":");
                            if (parts.length == 2) {
                                settings.put("IPAddress", parts[0]);
                                settings.put("IPPort", parts[1]);
                            }
                            break;
                        case 0:
                            String[] partsTTY = addr.split(":");
                            if (partsTTY.length == 2) {
                                settings.put("ComFile", partsTTY[0]);
                                settings.put("BaudRate", partsTTY[1]);
                            }
                            break;
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return settings.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow goes through onBackPressed so that the result is set before the screen
        // closes.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only checkbox and device rows react to a tap; other row types edit themselves inline.
        switch (options.get(position).type) {
            case itCheckBox:
                OptionItemCheckbox item = (OptionItemCheckbox) options.get(position);
                // Flips the row's checkbox view from the item's current state; the view may be
                // absent, hence the null check.
                CompoundButton btn = (CompoundButton) view.findViewById(R.id.checkBox);
                if (btn != null) {
                    btn.setChecked(!item.isChecked());
                }
                // For the script checkbox, the first folder row is enabled when checked, or
                // cleared and disabled when unchecked.
                if (item.getName() == "optionEnableScript") {
                    for (int i = 0; i < options.size(); i++) {
                        OptionItem o = options.get(i);
                        if (o.type == OptionItem.itemType.itLineChooseFolder) {
                            OptionItemLineChooseFolder fol = (OptionItemLineChooseFolder) o;
                            if (item.isChecked()) {
                                fol.setEnabled(true);
                            }
                            else {
                                fol.setEdit("");
                                fol.setEnabled(false);
                            }
                            break;
                        }
                    }
                    optionsAdapter.notifyDataSetChanged();
                }
                break;
            case itDevice:
                Intent intent = null;

                int port = Integer.parseInt(optionPort.getValueAsString());

                // Runs first so that settings holds the current address parts, which then prefill
                // the sub-screen.
                serializeSettings();

                if (port == 3) {
                    intent = new Intent(this, BluetoothSettingsActivity.class);
                    intent.putExtra("AutoEnableBluetooth", settings.optBoolean("AutoEnableBluetooth"));
                    intent.putExtra("AutoDisableBluetooth", settings.optBoolean("AutoDisableBluetooth"));
                }
                else if (port == 2) {
                    intent = new Intent(this, TCPSettingsActivity.class);
                    intent.putExtra(TCPSettingsActivity.EXTRA_DEVICE_ADDRESS, settings.optString("IPAddress"));
                    intent.putExtra(TCPSettingsActivity.EXTRA_DEVICE_PORT, settings.optString("IPPort"));
                }
                else if (port == 0) {
                    intent = new Intent(this, TTYSettingsActivity.class);
                    intent.putExtra("ComFile", settings.optString("ComFile"));
                    intent.putExtra("BaudRate", settings.optString("BaudRate"));
                    intent.putExtra("BaudRateList", baudRateList.toString());
                }
                else {
                    // Port 1 or any other value has no sub-screen.
                    break;
                }

                startActivityForResult(intent, REQUEST_DEVICE_SETTINGS);
                break;
        }
    }

    /**
     * Opens a folder chooser at the external storage root. showChoosePath stops a second dialog
     * until onFolderSelection or onFolderChooserDismissed resets it.
     */
    public void ChooseFolderClick(View v) {
        if (showChoosePath) {
            new FolderChooserDialog.Builder(v.getContext())
                    .initialPath(Environment.getExternalStorageDirectory().toString())
                    .tag("optional-identifier")
                    .show(getSupportFragmentManager());
            showChoosePath = false;
        }
    }


    @Override
    public void onContentChanged() {
        // Runs whenever the content view changes. It rebuilds the device address only when the
        // port label has changed, for example showing the stored MACAddress after switching to
        // port 3.
        if (optionPort != null) {
            if (LabelPort != optionPort.getLabel()) {
                LabelPort = optionPort.getLabel();
                // Here the port comes from getSelectedItem, whereas the other methods parse
                // getValueAsString.
                int port = optionPort.getSelectedItem();
                for (int i = 0; i < options.size(); i++) {
                    OptionItem o = options.get(i);
                    if ((o.getName() == LIBFPTR_SETTING_DEVICE) && (o.type == OptionItem.itemType.itDevice)) {
                        OptionItemDevice device = (OptionItemDevice) o;
                        if (port == 3) {
                            device.setDeviceAddr(settings.optString("MACAddress"));
                        }
                        else if (port == 2) {
                            device.setDeviceAddr(settings.optString("IPAddress", "192.168.1.1") + ":" + settings.optString("IPPort", "5555"));
                        }
                        else if (port == 1) {
                            device.setDeviceAddr("");
                        }
                        else if (port == 0) {
                            device.setDeviceAddr(settings.optString("ComFile", "/dev/ttyMT1") + ":" + settings.optString("BaudRate", String.valueOf(115200)));
                        }

                        optionsAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File file) {
        // Reset first, so a new dialog can be opened even if resolving the path fails.
        showChoosePath = true;
        try {
            for (int i = 0; i < options.size(); i++) {
                OptionItem o = options.get(i);
                if (o.type == OptionItem.itemType.itLineChooseFolder) {
                    OptionItemLineChooseFolder fol = (OptionItemLineChooseFolder) o;
                    // getCanonicalPath can throw IOException; in that case neither the row nor
                    // settings is updated.
                    fol.setEdit(file.getCanonicalPath());
                    break;
                }
            }
            try {
                // Stored directly, and serializeSettings then also copies the folder row's value
                // under the same LibraryPath key.
                settings.put("LibraryPath", file.getCanonicalPath());
                serializeSettings();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            optionsAdapter.notifyDataSetChanged();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog) {
        // Allows the chooser to be opened again after the dialog is dismissed without a choice.
        showChoosePath = true;
        optionsAdapter.notifyDataSetChanged();
    }

}
