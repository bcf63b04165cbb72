/*
 * Lets the user pick an already bonded Bluetooth device and set two checkbox options, then hands
 * both back to the caller as result extras. onCreate builds two lists. The device list shows
 * pairedDevicesArrayAdapter wrapped in dataAdapter. The options list is backed by the shared
 * options list of checkbox items. onStart either asks the system to turn Bluetooth on, ignoring
 * device clicks while waitingForBluetoothEnabling is set until onActivityResult reports success,
 * or fills the device list at once. Choosing a device, pressing back or tapping home finishes with
 * RESULT_OK and the checkbox states from serializeSettings; other exits leave RESULT_CANCELED.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ru.obvonex.drivers10.fptr.R;

public class BluetoothSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Result extra key for the chosen device's address, written only when a device row is picked.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "MACAddress";
	/**
	 * Key used both to read the initial checkbox state from the incoming extras or saved state
	 * and, as the option name, to write it back in serializeSettings.
	 */
	public static final String EXTRA_BLUETOOTH_AUTOENABLE = "AutoEnableBluetooth";
	public static final String EXTRA_BLUETOOTH_AUTODISABLE = "AutoDisableBluetooth";

    /**
     * Request code that onActivityResult matches to recognise the reply to the enable-Bluetooth
     * request.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
	private BluetoothAdapter btAdapter;
    private ArrayAdapter<String> pairedDevicesArrayAdapter;
	private SeparatedListAdapter dataAdapter;
	
	/**
	 * Set in onStart while the system enable-Bluetooth request is pending. Device clicks and
	 * startSearchDevices do nothing until onActivityResult clears it on success.
	 */
	private boolean waitingForBluetoothEnabling = false;

	/**
	 * The same list object is given to OptionItemArrayAdapter, so checkbox changes made there are
	 * what serializeSettings later reads.
	 */
	private List<OptionItem> options = null;
	private AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
        public void onItemClick(AdapterView<?> deviceList, View rowView, int rowPosition, long rowId)
        {
			if( waitingForBluetoothEnabling )
			{
				return;
			}
			
	        btAdapter.cancelDiscovery();
			// Get the device MAC address, which is the last 17 chars in the View
			String info = ((TextView) rowView).getText().toString();
			// Rows are built in startDiscovery as name, newline, address, and a colon-separated
			// MAC address is 17 characters. For example, "Printer\nAA:BB:CC:DD:EE:FF" yields
			// "AA:BB:CC:DD:EE:FF".
			String address = info.substring(info.length() - 17);

			BluetoothDevice device;
			try
			{
				// getRemoteDevice accepts only upper-case hex and throws IllegalArgumentException
				// for a malformed address. That leaves device null, so the click is ignored.
				device = btAdapter.getRemoteDevice(address.toUpperCase(Locale.getDefault()));
			} 
			catch( IllegalArgumentException e )
			{
				device = null;
			}
			
			if( null != device )
			{
				closeActivity(device);
			}
        }
	};

	private AdapterView.OnItemClickListener optionClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rowIndex, long id)
		{
			// Tapping anywhere on a checkbox row flips its CompoundButton. The adapter's
			// OnCheckedChangeListener then stores the new state in the option, so the item is not
			// written here.
			switch (options.get(rowIndex).getType()) {
				case itCheckBox:
					OptionItemCheckbox item = (OptionItemCheckbox) options.get(rowIndex);

					CompoundButton btn =  (CompoundButton) view.findViewById(R.id.checkBox);
					if ( null!= btn)
					{
						btn.setChecked(!item.isChecked());
					}

					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fptr_bluetooth_settings_activity);

		// The framework and support action bars are checked separately, and the up arrow is
		// enabled on each one that exists.
		if ( null != getActionBar() )
			getActionBar().setDisplayHomeAsUpEnabled(true);
		if ( null != getSupportActionBar() )
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Default result, so any exit that does not set RESULT_OK, such as a missing adapter or
		// refused enabling, reports cancellation.
		setResult(Activity.RESULT_CANCELED);

        btAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without a default adapter the activity shows a toast and finishes before any list or
		// option is set up.
		if( null == btAdapter )
		{
			closeActivity("Bluetooth адаптер не найден");
			return;
		}
        pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.fptr_device_name);
		dataAdapter = new SeparatedListAdapter(this);
		dataAdapter.addSection("Подключенные устройства", pairedDevicesArrayAdapter);

        ListView pairedListView = (ListView) findViewById(R.id.list_devices);
        pairedListView.setAdapter(dataAdapter);
        pairedListView.setOnItemClickListener(deviceClickListener);

		// On a fresh start the checkbox states come from the launching intent's extras. After
		// recreation they come from the bundle written by onSaveInstanceState, which uses the same
		// keys; a missing key reads as false.
		if( null == savedInstanceState )
		{
			savedInstanceState = getIntent().getExtras();
		}

		options = new ArrayList<OptionItem>();

		OptionItemCheckbox optionAutoEnable = new OptionItemCheckbox(EXTRA_BLUETOOTH_AUTOENABLE,
				"Включать Bluetooth", "Включать при надобности модуль Bluetooth");
		optionAutoEnable.setChecked( savedInstanceState.getBoolean(EXTRA_BLUETOOTH_AUTOENABLE));
		options.add(optionAutoEnable);

		OptionItemCheckbox optionAutoDisable = new OptionItemCheckbox(EXTRA_BLUETOOTH_AUTODISABLE,
				"Выключать Bluetooth", "Выключать модуль Bluetooth при завершении работы");
		optionAutoDisable.setChecked( savedInstanceState.getBoolean(EXTRA_BLUETOOTH_AUTODISABLE));
		options.add(optionAutoDisable);


		((ListView)findViewById(R.id.list)).setAdapter(new OptionItemArrayAdapter(this, options));
		((ListView)findViewById(R.id.list)).setOnItemClickListener(optionClickListener);

	}

	private void showError(String error)
	{
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	private void closeActivity(String error)
	{
		showError(error);
		finish();
	}

	/**
	 * Returns the device address together with the current checkbox states, each under its option
	 * name.
	 */
	private void closeActivity(BluetoothDevice device)
	{
		if( null == device )
			return;

		Intent intent = new Intent();
		intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
		intent.putExtras(serializeSettings());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed(){
		Intent intent = new Intent();
		intent.putExtras(serializeSettings());
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onStart()
	{
		super.onStart();

	    // Runs on every start, so returning to the activity re-checks Bluetooth and rebuilds the
	    // device list.
	    if( !btAdapter.isEnabled() )
	    {
			waitingForBluetoothEnabling = true;
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	        startActivityForResult(enableIntent, REQUEST_ENABLE_BLUETOOTH);
		}
		else
		{
			startSearchDevices();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Refusal closes with a toast and keeps the RESULT_CANCELED set in onCreate. Success
		// clears the flag before searching, because startSearchDevices returns early while it is
		// set.
		if( requestCode == REQUEST_ENABLE_BLUETOOTH )
		{
			if( resultCode != Activity.RESULT_OK )
			{
	    		closeActivity("Не удалось включить модуль Bluetooth");
			}
			else
			{
				waitingForBluetoothEnabling = false;
				startSearchDevices();
			}
		}
	}

	private void startSearchDevices()
	{
		if( waitingForBluetoothEnabling )
			return;

	    if( !btAdapter.isEnabled() )
	    	return;

		startDiscovery();
	}

	/**
	 * Lists only devices already bonded with the adapter, without scanning. Clearing first keeps
	 * repeated onStart calls from duplicating rows.
	 */
	private void startDiscovery()
	{
		pairedDevicesArrayAdapter.clear();

		Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();

		if( pairedDevices.size() > 0 )
		{
			for( BluetoothDevice device: pairedDevices )
			{
				// The name, newline, address row format is what the device click handler relies on
				// when it takes the last 17 characters.
				pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		}
		
		// The ListView observes dataAdapter rather than the inner adapter, so the change is
		// announced on dataAdapter.
		dataAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Stores the checkbox states in the bundle that onCreate reads back on recreation.
		outState.putAll(serializeSettings());

		super.onSaveInstanceState(outState);
	}

	/**
	 * Checkbox options become booleans under their names, and any other kind becomes a string from
	 * getValueAsString. With the two options built in onCreate, the bundle holds exactly the
	 * AutoEnableBluetooth and AutoDisableBluetooth booleans.
	 */
	private Bundle serializeSettings(){

		Bundle returnOptions = new Bundle();

		for (int i = 0; i < options.size(); i++) {

			OptionItem o = options.get(i);

			if (o.getType() == OptionItem.itemType.itCheckBox) {
				returnOptions.putBoolean(o.getName(), ((OptionItemCheckbox) o).isChecked());
			} else {
				returnOptions.putString(o.getName(), o.getValueAsString());
			}

		}

		return returnOptions;
	}

	/**
	 * Both lists register their own listeners, not the activity itself.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {

			// The up arrow behaves like the back button, so it too finishes with RESULT_OK and the
			// settings.
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}
}
