/*
 * Robolectric tests for the main settings screen, which takes the driver settings as a JSON string
 * extra, shows them as ten list rows and returns the edited JSON under the same extra. The helpers
 * start the screen, rebuild a row from the adapter, click it through the ListView, and read either
 * the device row or the returned JSON. The tests cover a toggle that survives recreation, the
 * defaults used for missing or unparsable input, the device screen opened for each port, and the
 * scripts folder chooser.
 */
package ru.obvonex.drivers10.fptr.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.obvonex.drivers10.fptr.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    // Rows in the order SettingsActivity builds them
    private static final int AUTO_RECONNECT = 0, PORT = 4, DEVICE = 5, ENABLE_SCRIPTS = 8, LIBRARY_PATH = 9;

    private static ActivityController<SettingsActivity> start(String settings) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // A null settings string leaves the extra out, which lets a test check the screen's
        // defaults.
        if (settings != null)
            intent.putExtra(SettingsActivity.DEVICE_SETTINGS, settings);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.param_list);
    }

    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(Activity activity, int position) {
        // performItemClick needs a row view, so a fresh one is built; the position is passed as
        // both the position and the id.
        list(activity).performItemClick(row(activity, position), position, position);
    }

    private static String deviceRow(Activity activity) {
        return ((TextView) row(activity, DEVICE).findViewById(R.id.textDeviceAddr)).getText().toString();
    }

    private static JSONObject result(Activity activity) throws Exception {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // RESULT_OK is asserted first, so a cancelled screen fails here and not on a missing
        // extra.
        return new JSONObject(shadowOf(activity).getResultIntent().getStringExtra(SettingsActivity.DEVICE_SETTINGS));
    }

    @Test
    public void editsComeBackAsJsonOnBackAndSurviveRecreation() throws Exception {
        ActivityController<SettingsActivity> controller =
                start("{\"Port\":\"2\",\"IPAddress\":\"127.0.0.1\",\"IPPort\":\"7777\",\"AutoReconnect\":false,\"Model\":\"500\"}");
        SettingsActivity activity = controller.get();
        ListAdapter adapter = list(activity).getAdapter();
        assertEquals(10, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++)
            assertTrue(((TextView) row(activity, i).findViewById(R.id.text)).getText().length() > 0);
        // For Port 2 the device row joins IPAddress and IPPort with a colon.
        assertEquals("127.0.0.1:7777", deviceRow(activity));

        // AutoReconnect starts false; one click turns it true, and recreate checks that the change
        // is kept in saved state.
        click(activity, AUTO_RECONNECT);
        controller.recreate();
        activity = controller.get();
        activity.onBackPressed();

        JSONObject result = result(activity);
        assertTrue(result.getBoolean("AutoReconnect"));
        // Keys left untouched come back unchanged, still as strings.
        assertEquals("2", result.getString("Port"));
        assertEquals("7777", result.getString("IPPort"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutOrWithBadSettingsTheDriversOwnAreShownAndHomeReturnsThem() throws Exception {
        // A missing extra and text that is not JSON both fall back to the same defaults: Port 2
        // with IPPort 5555 and BaudRate 115200.
        for (String settings : new String[] { null, "not json" }) {
            SettingsActivity activity = start(settings).get();
            assertEquals("127.0.0.1:5555", deviceRow(activity));
            // The home button returns the settings with RESULT_OK, the same as back.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            JSONObject result = result(activity);
            assertEquals("2", result.getString("Port"));
            assertEquals("115200", result.getString("BaudRate"));
        }
    }

    @Test
    public void deviceRowOpensTheScreenOfThePortAndTakesItsResult() throws Exception {
        SettingsActivity activity = start("{\"Port\":\"2\",\"IPAddress\":\"127.0.0.1\",\"IPPort\":\"5555\"}").get();
        click(activity, DEVICE);
        // Port 2 opens TCPSettingsActivity and passes the address under EXTRA_DEVICE_ADDRESS.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCPSettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("127.0.0.1", started.getStringExtra(TCPSettingsActivity.EXTRA_DEVICE_ADDRESS));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("IPAddress", "localhost").putExtra("IPPort", "6000"));
        // The returned extras update both the device row and the JSON that back sends out.
        assertEquals("localhost:6000", deviceRow(activity));
        activity.onBackPressed();
        assertEquals("localhost", result(activity).getString("IPAddress"));

        activity = start("{\"Port\":\"0\",\"ComFile\":\"/dev/ttyS1\",\"BaudRate\":\"9600\"}").get();
        // Port 0 shows the serial file and the rate joined by a colon, and its screen receives the
        // rate list as BaudRateList.
        assertEquals("/dev/ttyS1:9600", deviceRow(activity));
        click(activity, DEVICE);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTYSettingsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("BaudRateList").contains("115200"));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("ComFile", "/dev/ttyS2").putExtra("BaudRate", "57600"));
        activity.onBackPressed();
        assertEquals("/dev/ttyS2", result(activity).getString("ComFile"));
        assertEquals("57600", result(activity).getString("BaudRate"));

        activity = start("{\"Port\":\"3\",\"MACAddress\":\"00:11:22:33:44:55\"}").get();
        click(activity, DEVICE);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothSettingsActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent()
                .putExtra("MACAddress", "66:77:88:99:AA:BB").putExtra("AutoEnableBluetooth", true));
        // Port 3 opens the Bluetooth screen, and the row shows only the MAC address.
        assertEquals("66:77:88:99:AA:BB", deviceRow(activity));
        activity.onBackPressed();
        assertTrue(result(activity).getBoolean("AutoEnableBluetooth"));
        // AutoDisableBluetooth was in neither the input nor the returned extras, yet it comes back
        // as false, so the screen fills it in.
        assertFalse(result(activity).getBoolean("AutoDisableBluetooth"));

        // Without Port, port 1 is taken
        activity = start("{}").get();
        // With no connection values the device row is empty.
        assertEquals("", deviceRow(activity));
        activity.onBackPressed();
        assertEquals("1", result(activity).getString("Port"));

        // USB has no device screen
        activity = start("{\"Port\":\"1\"}").get();
        click(activity, DEVICE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scriptsCheckboxEnablesTheFolderWhichTheChooserFills() throws Exception {
        // READ_EXTERNAL_STORAGE is granted so that focusing the folder field can open the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity activity = start("{\"Port\":\"1\",\"LibraryPath\":\"/old\"}").get();
        // The folder row starts editable and holds the given LibraryPath.
        assertTrue(row(activity, LIBRARY_PATH).findViewById(R.id.edit).isEnabled());
        click(activity, ENABLE_SCRIPTS);
        EditText folder = row(activity, LIBRARY_PATH).findViewById(R.id.edit);
        assertFalse(folder.isEnabled());
        // Turning scripts off disables the folder row and clears its text; the row is rebuilt
        // after each click because row views are created fresh from the adapter.
        assertEquals("", folder.getText().toString());
        click(activity, ENABLE_SCRIPTS);
        folder = row(activity, LIBRARY_PATH).findViewById(R.id.edit);
        assertTrue(folder.isEnabled());

        // Gaining focus opens a FolderChooserDialog under the tag optional-identifier once the
        // main looper has run.
        folder.getOnFocusChangeListener().onFocusChange(folder, true);
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("optional-identifier") instanceof FolderChooserDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button without navigating picks the folder the chooser opened at,
        // the external storage directory, which LibraryPath then holds as a canonical path.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        activity.onBackPressed();
        assertEquals(Environment.getExternalStorageDirectory().getCanonicalPath(), result(activity).getString("LibraryPath"));
    }
}
