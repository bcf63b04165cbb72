/*
 * Shows a settings screen for a serial (TTY) connection and hands the chosen values back to the
 * activity that started it. On creation it builds the options list: a device-path field, unless
 * the hardware model is one of a few listed ones, and a baud-rate spinner filled from a JSON list.
 * The values come either from the launch extras or from saved state. The options list is shared by
 * onCreate and serializeSettings. serializeSettings turns it into a Bundle of strings keyed by
 * option name, and that Bundle is used both as the result on Back and as the saved state.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ru.obvonex.drivers10.fptr.R;

public class TTYSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_DEVICE_ADDRESS = "ComFile";
    public static final String EXTRA_DEVICE_BAUDRATE = "BaudRate";
    public static final String EXTRA_DEVICE_BAUDRATE_LIST = "BaudRateList";

    private List<OptionItem> options = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_tty_settings_activity);

        // Show the Up button in the action bar.
        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On first launch the values come from the launching intent; after recreation they come
        // from the saved bundle, which holds the serialized options plus the copied baud list.
        if (savedInstanceState==null)
            savedInstanceState = getIntent().getExtras();

        options = new ArrayList<>();

        // On the listed models the device-path option is left out, so the result has no
        // EXTRA_DEVICE_ADDRESS key.
        if (isSigma() == false) {
            OptionItemLineEdit optionFile = new OptionItemLineEdit(EXTRA_DEVICE_ADDRESS,
                    "Устройство",
                    "");
            optionFile.setValueAsString(savedInstanceState.getString(EXTRA_DEVICE_ADDRESS));

            options.add(optionFile);
        }

        // If the list text is not a valid JSON array, the exception is only printed and no
        // baud-rate option is added.
        try {
            OptionItemSpinner optionBaudrate = new OptionItemSpinner(EXTRA_DEVICE_BAUDRATE,
                    "Скорость",
                    "",
                    new JSONArray(savedInstanceState.getString(EXTRA_DEVICE_BAUDRATE_LIST)));
            optionBaudrate.setPrompt("Выберите скорость ККТ");
            optionBaudrate.setValueAsString(savedInstanceState.getString(EXTRA_DEVICE_BAUDRATE));

            options.add(optionBaudrate);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        ((ListView)findViewById(R.id.param_list)).setAdapter(new OptionItemArrayAdapter(this, options));
        ((ListView)findViewById(R.id.param_list)).setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // При нажатии на кнопку "Назад" возвращаемся в главную активность и
        // передаем ей сериализованные данные параметров TTY устройства.
        Intent intent = new Intent();
        // The keys equal the option names, so the caller reads the result with the
        // EXTRA_DEVICE_ADDRESS and EXTRA_DEVICE_BAUDRATE constants.
        intent.putExtras(serializeSettings());
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Сериализуемся перед тем как уничтожиться
        outState.putAll(serializeSettings());
        // The baud list is not an option, so serializeSettings omits it; without this copy,
        // onCreate could not rebuild the spinner from the saved bundle.
        outState.putString(EXTRA_DEVICE_BAUDRATE_LIST, getIntent().getStringExtra(EXTRA_DEVICE_BAUDRATE_LIST));
        super.onSaveInstanceState(outState);
    }

    // Сериализация параметров TTY
    private Bundle serializeSettings() {
        Bundle settings = new Bundle();

        // For example, on an unlisted model with a valid list, the bundle gets two strings:
        // "ComFile" and "BaudRate".
        for (int i=0; i<options.size(); i++) {
            OptionItem option = options.get(i);
            settings.putString(option.getName(), option.getValueAsString());
        }
        return settings;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up button goes through the same result path as Back.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // Метод для определения является ли устройство сигмой
    private boolean isSigma() {
        String device = readProp("ro.product.device");
        // An empty result from readProp matches none of the models, so the device is treated as
        // not listed.
        return device.equals("sigma8") || device.equals("sigma7")
                || device.equals("c111") || device.equals("sigma10");
    }

    // Метод для считывания свойства устройства по ключу.
    private String readProp(String id) {
        String result = "";
        try {
            String command = "/system/bin/getprop";
            // Error output is merged into the same stream, so error text is read just like normal
            // output.
            Process p = new ProcessBuilder(command, id)
                    .redirectErrorStream(true)
                    .start();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(p.getInputStream())
            );
            String line;
            // Считать только последнее значение
            while((line = in.readLine()) != null)
                result = line;
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
