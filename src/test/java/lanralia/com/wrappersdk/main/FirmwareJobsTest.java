/*
 * Tests the reader's firmware-version query and its over-the-air update through JPWrapper, with a
 * local FirmwareServer serving firmware bodies by model and version. Unlike the other job tests it
 * builds its own activity and a JPWrapper with a null listener, so outcomes are read from the
 * alert shown at the end of the job and from the reader's recorded firmware version. The update
 * tests select the device directly through chosen, which skips the device list. They start the
 * server on the port of the URL resource before calling updateFirmware.
 */
package lanralia.com.wrappersdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bbpos.bbdevice.StandInReader;

import java.util.Arrays;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.classes.WSDevice;
import lanralia.com.wrappersdk.fragments.DeviceListDialog;
import ota.FirmwareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The reader's firmware version and its over-the-air update, through JPWrapper and the card-read dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirmwareJobsTest {
    private static final String NAME = "CHB80 stand-in";
    private StandInReader reader;
    private final FirmwareServer server = new FirmwareServer();
    private AppCompatActivity activity;
    private JPWrapper wrapper;

    @Before
    public void plugInReader() throws Exception {
        reader = StandInReader.plugIn(NAME);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With a null listener nothing is collected, so these tests read every outcome from
        // dialogs.
        wrapper = new JPWrapper(activity, null);
    }

    /** The reader chosen earlier (as the app keeps it), so no device list comes up. */
    private void chosen() {
        // The name must match the plugged reader; the address only fills the WSDevice.
        WSDevice device = new WSDevice();
        device.setDeviceName(NAME);
        device.setDeviceAddress("00:00:00:00:00:01");
        wrapper.setWsDevice(device);
    }

    @After
    public void unplug() {
        server.stop();
        reader.stop();
    }

    /** The firmware server on the port of the setting the dialog passes. */
    private void startServer() throws Exception {
        // Only the port is taken from the ota_server_url resource, so the server listens where the
        // update job connects.
        server.start(Uri.parse(activity.getString(R.string.ota_server_url)).getPort());
    }

    /** The text of the alert JPWrapper shows at the end of the job. */
    private String alert() {
        // Waits for the latest dialog to be a showing androidx AlertDialog, then reads its message
        // view; both the version alert and the update outcome arrive this way.
        JobHarness.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Builds the expected outcome text from the update-result prefix, then the given result
     * string, then a newline, as outcome(R.string.stopped) does.
     */
    private String outcome(int result) {
        return activity.getString(R.string.remote_firmware_update_result) + activity.getString(result) + "\n";
    }

    /** The update's progress dialog: the one with a Cancel button. */
    private static ProgressDialog progress() {
        // Other progress dialogs lack a visible Cancel button; this returns null until the
        // update's dialog is shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && ((ProgressDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE) {
                return (ProgressDialog) d;
            }
        }
        return null;
    }

    @Test
    public void firmwareVersionIsAskedOfTheReaderAndShown() {
        wrapper.getFirmwareVersion();
        DeviceListDialog list = JobHarness.awaitDialog(DeviceListDialog.class);
        ListView devices = list.findViewById(R.id.paired_devices01);
        shadowOf(devices).populateItems();
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        AccountJobsTest.awaitAlert("Connected to " + NAME + "\n\nPlease Confirm").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The two spaces after the colon are part of the expected text.
        assertEquals("Firmware version:  " + StandInReader.FIRMWARE_VERSION, alert());
    }

    @Test
    public void newerFirmwareGoesToTheReaderWithProgress() throws Exception {
        byte[] body = new byte[3000];
        Arrays.fill(body, (byte) 0x5A);
        server.addFirmware(reader.firmware.model, "1.00.03.9", new byte[10]);
        server.addFirmware(reader.firmware.model, "1.00.04.02", body);
        startServer();
        chosen();
        wrapper.updateFirmware();
        assertEquals(activity.getString(R.string.firm_success), alert());
        assertEquals("1.00.04.02", reader.firmware.version);
        assertEquals(100, progress().getProgress());
    }

    @Test
    public void noNewerFirmwareLeavesTheReaderAsItIs() throws Exception {
        server.addFirmware(reader.firmware.model, "1.00.03.9", new byte[10]);
        server.addFirmware("OTHER", "9.0", new byte[10]);
        startServer();
        chosen();
        wrapper.updateFirmware();
        assertEquals(outcome(R.string.no_update_required), alert());
        assertEquals(StandInReader.FIRMWARE_VERSION, reader.firmware.version);
    }

    /**
     * The server is never started, so the connection fails and the outcome is a server
     * communication error.
     */
    @Test
    public void anUnreachableServerIsAServerError() {
        chosen();
        wrapper.updateFirmware();
        assertEquals(outcome(R.string.server_comm_error), alert());
        assertEquals(StandInReader.FIRMWARE_VERSION, reader.firmware.version);
    }

    /**
     * The 400000-byte body keeps the transfer running long enough to press Cancel while progress
     * is above zero. The loop below runs the main looper by hand, sleeping 5 ms when it is idle,
     * and fails after 20 s.
     */
    @Test
    public void cancelStopsTheUpdate() throws Exception {
        server.addFirmware(reader.firmware.model, "2.0", new byte[400000]);
        startServer();
        chosen();
        wrapper.updateFirmware();
        // one main-thread task at a time, so the Cancel comes at the first progress
        long end = System.currentTimeMillis() + 20000;
        while (progress() == null || progress().getProgress() == 0) {
            assertTrue("no progress", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        progress().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(outcome(R.string.stopped), alert());
        assertEquals(StandInReader.FIRMWARE_VERSION, reader.firmware.version);
    }
}
