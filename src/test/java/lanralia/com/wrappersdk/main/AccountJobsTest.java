/*
 * Drives JPWrapper's account-level jobs against the local GatewayStub that JobHarness starts:
 * login, history, batch release, current time and location lookup. Each test checks what reaches
 * the listener, the Preferences store or the alerts shown. Each test calls a wrapper method, then
 * blocks in awaitResult or awaitAlert while the main looper runs, so results are consumed in the
 * order the listener got them. The history and batch tests first call signedIn and
 * transactionParams, which the payment jobs read; the login and time tests need neither.
 */
package lanralia.com.wrappersdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.lang.reflect.Field;

import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.TxnHistoryInformation;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.storage.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's account, batch, history and time jobs through JPWrapper against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobsTest extends JobHarness {

    /**
     * A successful login has code "0"; the session ID the gateway returned and the merchant name
     * it sent must both be written to the Preferences store opened with a Context.
     */
    @Test
    public void loginKeepsTheSessionAndMerchant() {
        wrapper.doLogin("demo", "Demo1234", "", "", "N");
        WSResult result = awaitWSResult();
        assertEquals("0", result.code);
        Preferences preferences = new Preferences((Context) activity);
        assertEquals(result.sessionID, preferences.getSessionID());
        assertEquals("Corner Coffee", preferences.getMerchantName());
    }

    /**
     * Writes through the Preferences constructor taken without a cast and reads through the
     * Context one, so both constructors must reach the same store.
     */
    @Test
    public void settingsPutThroughAScreensPreferencesAreReadByJPWrappers() {
        new Preferences(activity).putValue("RECEIPTMODE", "Email");
        assertEquals("Email", new Preferences((Context) activity).getValue("RECEIPTMODE", ""));
    }

    /**
     * With the gateway stopped the login cannot connect; the job shows a "Network Error" alert and
     * the listener is not called, so results stays empty.
     */
    @Test
    public void loginWithoutGatewayAlertsNetworkError() {
        gateway.stop();
        wrapper.doLogin("demo", "Demo1234", "", "", "N");
        awaitAlert("Network Error");
        assertTrue(results.isEmpty());
    }

    /**
     * With no sales the history's second slot is null rather than an empty TFPSHistory; after two
     * sales the list holds two rows and the newest, the second sale, sits at index 0.
     */
    @Test
    public void historyWithNoneOneAndSeveralRows() {
        signedIn();
        wrapper.transactionParams(false, false, false, 0, 0, false, "Both", "pat@example.com");
        wrapper.getHistory();
        assertNull(awaitResult()[1]);

        wrapper.saleTransaction(amount(12.5), card("4111111111111111"));
        String first = awaitWSResult().gatewayTransactionID;
        wrapper.getHistory();
        TxnHistoryInformation row = ((TFPSHistory) awaitResult()[1]).getTFPSResponse().getTransactionHistory()
                .getTxnHistoryInformation().get(0);
        assertEquals(first, row.getGatewayTransactionID());
        assertEquals(12.5, row.getAmount(), 0);
        assertEquals("VISA", row.getCardType());

        wrapper.saleTransaction(amount(3), card("5555555555554444"));
        String second = awaitWSResult().gatewayTransactionID;
        wrapper.getHistory();
        TFPSHistory history = (TFPSHistory) awaitResult()[1];
        assertEquals(2, history.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().size());
        assertEquals(second, history.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(0).getGatewayTransactionID());
    }

    /**
     * The sale's result is consumed only so that the next awaitWSResult gets the release; the
     * first batch released on a fresh gateway is expected to be number "1".
     */
    @Test
    public void batchReleaseSettlesTheOpenBatch() {
        signedIn();
        wrapper.transactionParams(false, false, false, 0, 0, false, "Both", "pat@example.com");
        wrapper.saleTransaction(amount(20), card("4111111111111111"));
        awaitResult();
        wrapper.batchRelease();
        WSResult result = awaitWSResult();
        assertEquals("RELEASED", result.responseText);
        assertEquals("1", result.batchNumber);
    }

    /**
     * The time arrives in the body slot, index 2, as a two-digit month and day, a four-digit year
     * and a 12-hour time with seconds and AM or PM.
     */
    @Test
    public void currentTimeComesAsTheBody() {
        wrapper.getCurrentTime();
        String body = (String) awaitResult()[2];
        assertTrue(body, body.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M"));
    }

    /**
     * With both providers off, transactionParams shows an androidx AlertDialog asking to turn
     * location on. Once the fine-location permission is granted, GPS is enabled and a fix is
     * simulated, the next call stores the coordinates as strings in the wrapper's private fields.
     */
    @Test
    public void transactionParamsReadsTheLocationOrAsksToTurnItOn() throws Exception {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        wrapper.transactionParams(false, false, false, 0, 0, false, "Both", "");
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.78);
        fix.setLongitude(-89.65);
        shadowOf(manager).simulateLocation(fix);
        wrapper.transactionParams(false, false, false, 0, 0, false, "Both", "");
        assertEquals("39.78", field("latitude"));
        assertEquals("-89.65", field("longitude"));
    }

    /**
     * Reads a private String field of JPWrapper by reflection; an unknown name throws
     * NoSuchFieldException, which fails the test.
     */
    private String field(String name) throws Exception {
        Field field = JPWrapper.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(wrapper);
    }

    /**
     * Matches only the latest alert's message, and exactly, so an alert that a newer one has
     * covered is not found; the card, rules and firmware tests share this helper.
     */
    static AlertDialog awaitAlert(String message) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
