/*
 * Robolectric tests for the three connection screens, which take settings as intent extras, show
 * them as list rows and return the edited values as result extras. Each test starts a screen,
 * edits rows through the row and type helpers, then reads the result through back or, for the
 * Bluetooth device list, right after a tap. The Bluetooth tests change the process-wide
 * ShadowBluetoothAdapter support flag, and the @After method resets it.
 */
package ru.obvonex.drivers10.fptr.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import ru.obvonex.drivers10.fptr.R;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent extras) {
        // setClass points the given intent at the screen, so tests supply only extras; setup runs
        // the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    private static View row(ListView list, int position) {
        // With a null convertView the adapter inflates a fresh row bound to its current data, so
        // the view reflects the state as of this call.
        return list.getAdapter().getView(position, null, list);
    }

    private static void type(View row, String text) {
        EditText edit = row.findViewById(R.id.edit);
        edit.setText(text);
        // Firing the focus listener with hasFocus false imitates leaving the field; the tests use
        // this step to make the screen take the typed text.
        edit.getOnFocusChangeListener().onFocusChange(edit, false);
    }

    private static Bundle back(Activity activity) {
        // Back is how these screens return their values; a result other than RESULT_OK fails the
        // test before the extras are read.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getExtras();
    }

    @After
    public void bluetoothSupported() {
        // Runs after every test, so a failure in the no-adapter test before it restores the flag
        // itself does not leave Bluetooth unsupported for later tests.
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
    }

    @Test
    public void tcpScreenEditsAddressAndPort() {
        Activity activity = start(TCPSettingsActivity.class, new Intent()
                .putExtra("IPAddress", "127.0.0.1").putExtra("IPPort", "5555")).get();
        ListView list = activity.findViewById(R.id.param_list);
        // Row 0 is the address and row 1 the port, each filled from the extra with the same key.
        assertEquals("127.0.0.1", ((EditText) row(list, 0).findViewById(R.id.edit)).getText().toString());
        type(row(list, 0), "localhost");
        type(row(list, 1), "6000");
        Bundle result = back(activity);
        assertEquals("localhost", result.getString("IPAddress"));
        assertEquals("6000", result.getString("IPPort"));
    }

    @Test
    public void ttyScreenEditsFileAndBaudRateFromTheList() {
        ActivityController<TTYSettingsActivity> screen = start(TTYSettingsActivity.class, new Intent()
                .putExtra("ComFile", "/dev/ttyS1").putExtra("BaudRate", "9600")
                .putExtra("BaudRateList", "[{\"value\":9600,\"label\":\"9600\"},{\"value\":115200,\"label\":\"115200\"}]"));
        ListView list = screen.get().findViewById(R.id.param_list);
        type(row(list, 0), "/dev/ttyS3");
        Spinner spinner = row(list, 1).findViewById(R.id.spinner);
        assertEquals(0, spinner.getSelectedItemPosition());
        // Calling the listener directly selects position 1, the 115200 entry, the same way a user
        // selection would.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        // rotation: the screen is recreated from its saved state
        screen.recreate();
        // Reading the result after recreate shows that both the typed file and the chosen rate
        // survive the rebuilt screen; the rate comes back as the string 115200.
        Bundle result = back(screen.get());
        assertEquals("/dev/ttyS3", result.getString("ComFile"));
        assertEquals("115200", result.getString("BaudRate"));
    }

    @Test
    public void bluetoothScreenReturnsTheTappedBondedDevice() {
        // The screen needs BLUETOOTH_CONNECT and an enabled adapter to list bonded devices; a
        // single bonded device is set up with a name and a valid address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("KKT");
        Set<BluetoothDevice> bonded = new HashSet<>();
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);

        Activity activity = start(BluetoothSettingsActivity.class, new Intent()
                .putExtra("AutoEnableBluetooth", true).putExtra("AutoDisableBluetooth", false)).get();
        ListView devices = activity.findViewById(R.id.list_devices);
        // the section title, then the device
        assertEquals(2, devices.getAdapter().getCount());
        assertFalse(devices.getAdapter().isEnabled(0));
        ListView options = activity.findViewById(R.id.list);
        // Clicking row 1 of the options list turns AutoDisableBluetooth on, which is why the
        // result holds true although the extra started false.
        options.performItemClick(row(options, 1), 1, 1);

        TextView notAnAddress = new TextView(activity);
        notAnAddress.setText("Printer\nzz:zz:zz:zz:zz:zz");
        // The click passes position 1, the real device's position, yet the screen stays open, so
        // the address is taken from the clicked view's text and a value that is not a MAC is
        // refused.
        devices.performItemClick(notAnAddress, 1, 1);
        assertFalse(activity.isFinishing());

        devices.performItemClick(row(devices, 1), 1, 1);
        // A tap on the real device row finishes the screen at once with RESULT_OK, carrying the
        // address and both flags.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        assertEquals("00:11:22:33:44:55", result.getString("MACAddress"));
        assertTrue(result.getBoolean("AutoEnableBluetooth"));
        assertTrue(result.getBoolean("AutoDisableBluetooth"));
    }

    @Test
    public void bluetoothScreenEndsWithAnErrorWithoutAdapterOrWhenEnablingIsRefused() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Only create is run: without an adapter the screen is already finishing with
        // RESULT_CANCELED and a toast.
        Activity activity = Robolectric.buildActivity(BluetoothSettingsActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("Bluetooth адаптер не найден", ShadowToast.getTextOfLatestToast());

        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity = start(BluetoothSettingsActivity.class, new Intent()
                .putExtra("AutoEnableBluetooth", false).putExtra("AutoDisableBluetooth", false)).get();
        // With the adapter off and AutoEnableBluetooth false, the screen asks the system to enable
        // Bluetooth through ACTION_REQUEST_ENABLE.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Idling the main looper lets queued work run before the finishing state and the toast are
        // checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("Не удалось включить модуль Bluetooth", ShadowToast.getTextOfLatestToast());
    }
}
