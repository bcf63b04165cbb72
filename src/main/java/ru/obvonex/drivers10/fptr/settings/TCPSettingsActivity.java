/*
 * Edits a TCP host and port as two option rows and hands them back as string extras. Initial
 * values come from the saved state, or on a first start from the launch extras. serializeSettings
 * puts each row's value under the row's name. Those names are EXTRA_DEVICE_ADDRESS and
 * EXTRA_DEVICE_PORT, so the launch extras, the saved state and the result all share one format,
 * which SettingsActivity reads back.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ru.obvonex.drivers10.fptr.R;

public class TCPSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Used both as the extras keys and as the row names, which keeps serializeSettings' output in
     * the format the caller reads.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "IPAddress";
    public static final String EXTRA_DEVICE_PORT = "IPPort";

    private List<OptionItem> options = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_tcp_settings_activity);

        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On a first start there is no saved state, so the values passed in by SettingsActivity
        // are used.
        if (savedInstanceState == null)
            savedInstanceState = getIntent().getExtras();

        options = new ArrayList<OptionItem>();
        OptionItemLineEdit optionHost = new OptionItemLineEdit(EXTRA_DEVICE_ADDRESS, "IP-адрес", "");
        optionHost.setValueAsString(savedInstanceState.getString(EXTRA_DEVICE_ADDRESS));
        options.add(optionHost);
        // The port row uses a numeric editor, but its value is still stored and returned as a
        // string.
        OptionItemNumericEdit optionPort = new OptionItemNumericEdit(EXTRA_DEVICE_PORT, "IP-порт", "");
        optionPort.setValueAsString(savedInstanceState.getString(EXTRA_DEVICE_PORT));
        options.add(optionPort);

        ((ListView) findViewById(R.id.param_list)).setAdapter(new OptionItemArrayAdapter(this, options));
        ((ListView) findViewById(R.id.param_list)).setOnItemClickListener(this);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Every back press, including the home arrow, returns RESULT_OK with the current host and
        // port.
        intent.putExtras(serializeSettings());
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putAll(serializeSettings());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Builds a new Bundle on each call, with one string per row keyed by the row name.
     */
    private Bundle serializeSettings() {
        Bundle settings = new Bundle();

        for (int i = 0; i < options.size(); i++) {
            OptionItem o = options.get(i);
            settings.putString(o.getName(), o.getValueAsString());
        }

        return settings;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows are edited inline, so a tap needs no handling.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
