/*
 * Runs JPWrapper's card-present jobs end to end. A StandInReader is plugged in under a name, the
 * DeviceListDialog picks it, the card-read dialog drives the reader and the GatewayStub answers;
 * the test then signs and reads the receipt. Each test sets the reader's entry mode, starts a job,
 * then walks the dialogs in the order they appear. awaitDialog makes each step wait for the
 * previous step's UI work on the main looper. The listener hears before the receipt dialog shows,
 * which is why signedReceipt awaits the WSResult first.
 */
package lanralia.com.wrappersdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bbpos.bbdevice.StandInReader;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.bbpos.AppSelectDialog;
import lanralia.com.wrappersdk.bbpos.BbposCardReadDialog;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.fragments.DeviceListDialog;
import lanralia.com.wrappersdk.fragments.SaleTransactionDialog;
import lanralia.com.wrappersdk.fragments.SignatureDialog;
import lanralia.com.wrappersdk.fragments.TransactionResponseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

/** The card jobs through JPWrapper: a bonded stand-in reader, the card dialog, the stand-in gateway, the receipt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardJobsTest extends JobHarness {
    private StandInReader reader;

    @Before
    public void plugInReader() throws Exception {
        // JUnit runs JobHarness's @Before first, so the wrapper and gateway already exist here;
        // each card job then finds the merchant credentials and receipt settings already in place.
        reader = StandInReader.plugIn("WPC2 stand-in");
        signedIn();
        wrapper.transactionParams(false, false, false, 0, 0, false, "Both", "pat@example.com");
    }

    @After
    public void unplugReader() {
        reader.stop();
    }

    /** DeviceListDialog: the bonded reader is picked, and its connection confirmed. */
    private void pickReader() {
        pickReader("WPC2 stand-in");
    }

    /**
     * Clicks row 0, so the named reader must be the first device the list shows; the confirmation
     * alert must then read exactly as built below before its positive button is pressed.
     */
    private void pickReader(String name) {
        DeviceListDialog list = awaitDialog(DeviceListDialog.class);
        ListView devices = list.findViewById(R.id.paired_devices01);
        shadowOf(devices).populateItems();
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        // the row is "name\naddress", and the name keeps its newline here
        AccountJobsTest.awaitAlert("Connected to " + name + "\n\nPlease Confirm").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A view that is not a TextView throws ClassCastException here.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** The amount dialog of the no-argument jobs: the amount keyed in, then Process. */
    private static void keyAmount(int... keys) {
        // Keys are clicked in the given order on the awaited SaleTransactionDialog, and Process
        // comes last so the job goes on to the device list.
        SaleTransactionDialog dialog = awaitDialog(SaleTransactionDialog.class);
        for (int key : keys) dialog.findViewById(key).performClick();
        dialog.findViewById(R.id.btnProcess).performClick();
    }

    /** Signs, and returns the gateway's result and the receipt's transaction type and approval line. */
    private String signedReceipt(WSResult[] result) {
        // The result travels back through the one-element array, so the caller gets both it and
        // the receipt text; the WSResult is awaited before the receipt because the listener hears
        // first.
        awaitDialog(SignatureDialog.class).findViewById(R.id.btnCapture).performClick();
        result[0] = awaitWSResult();
        TransactionResponseDialog receipt = awaitDialog(TransactionResponseDialog.class);
        return text(receipt.findViewById(R.id.txtTransType)) + " " + text(receipt.findViewById(R.id.lblApproved));
    }

    /**
     * A swiped card comes back masked to its first six and last four digits, unlike the keyed
     * jobs' last-four-only mask.
     */
    @Test
    public void swipedSale() {
        reader.entry = StandInReader.Entry.SWIPE;
        wrapper.saleTransaction(amount(12.5));
        pickReader();
        WSResult[] result = new WSResult[1];
        assertEquals("SALE Approved", signedReceipt(result));
        assertEquals("000", result[0].gatewayActionCode);
        assertEquals("411111******1111", result[0].creditCardNumber);
    }

    /**
     * View id 1 in AppSelectDialog is expected to be the second listed application, and the
     * asserted AID is the one the result reports; the two final waits check that the card side
     * finished after the receipt.
     */
    @Test
    public void insertedSaleOfAKeyedAmountOnTheSecondApplication() {
        reader.entry = StandInReader.Entry.INSERT;
        wrapper.saleTransaction();
        keyAmount(R.id.btnTwo, R.id.btnZeroDouble);
        pickReader();
        AppSelectDialog apps = awaitDialog(AppSelectDialog.class);
        apps.findViewById(1).performClick();
        WSResult[] result = new WSResult[1];
        assertEquals("SALE Approved", signedReceipt(result));
        assertEquals("A0000000032010", result[0].aid);
        await(() -> reader.received.toString().endsWith("3002 ")); // the issuer's answer went back to the card
        await(() -> BbposCardReadDialog.getInstance(activity).hasTerminalApproved); // and the card approved
    }

    /**
     * The tap entry is reported through strCardMode.
     */
    @Test
    public void tappedSale() {
        reader.entry = StandInReader.Entry.TAP;
        wrapper.saleTransaction(amount(7));
        pickReader();
        WSResult[] result = new WSResult[1];
        assertEquals("SALE Approved", signedReceipt(result));
        assertEquals("Tap", result[0].strCardMode);
    }

    /**
     * No entry mode is set, so the reader's own default is used; the no-argument job asks for the
     * amount before the device list.
     */
    @Test
    public void swipedAuthorisation() {
        wrapper.authorizeTransaction();
        keyAmount(R.id.btnFour, R.id.btnZeroDouble);
        pickReader();
        WSResult[] result = new WSResult[1];
        assertEquals("AUTH Approved", signedReceipt(result));
    }

    /**
     * The sale's receipt is dismissed so that later awaitDialog calls wait for new receipts
     * instead of returning it. A refund naming the sale must use a card whose last four digits
     * match: "4242" raises the alert, "1111" is approved as REFUNDED, and the unlinked no-argument
     * refund is APPROVED. The refund array is reused, so its slot holds the latest result.
     */
    @Test
    public void refundOfASaleRefusesAnotherCardAndALaterRefundNamesNoOriginal() {
        wrapper.saleTransaction(amount(30));
        pickReader();
        WSResult[] sale = new WSResult[1];
        signedReceipt(sale);
        awaitDialog(TransactionResponseDialog.class).dismiss();

        wrapper.refundTransaction(amount(10), "4242", sale[0].gatewayTransactionID, false);
        AccountJobsTest.awaitAlert("Incorrect Card - Please use card from original transaction");

        wrapper.refundTransaction(amount(10), "1111", sale[0].gatewayTransactionID, false);
        WSResult[] refund = new WSResult[1];
        assertEquals("REFUND Approved", signedReceipt(refund));
        assertEquals("REFUNDED", refund[0].description);
        awaitDialog(TransactionResponseDialog.class).dismiss();

        wrapper.refundTransaction();
        keyAmount(R.id.btnFive, R.id.btnZeroDouble);
        assertEquals("REFUND Approved", signedReceipt(refund));
        assertEquals("APPROVED", refund[0].description);
    }

    /**
     * Both the disabled adapter and the missing hardware end on the same alert before any device
     * list appears.
     */
    @Test
    public void bluetoothOffIsAlerted() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        wrapper.saleTransaction(amount(5));
        AccountJobsTest.awaitAlert("Please enable bluetooth connection");
    }

    @Test
    public void noBluetoothHardwareIsAlerted() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        wrapper.saleTransaction(amount(5));
        AccountJobsTest.awaitAlert("Please enable bluetooth connection");
    }

    /**
     * Row 1 is the list's blank row, and clicking it must start no connection. The test therefore
     * waits until no ProgressDialog is showing, then expects the list still open; the activity
     * window's height is checked at MATCH_PARENT while the list shows.
     */
    @Test
    public void deviceListLeavesTheScreenAsItIsAndItsBlankRowPicksNothing() {
        wrapper.saleTransaction(amount(5));
        DeviceListDialog list = awaitDialog(DeviceListDialog.class);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, activity.getWindow().getAttributes().height);
        ListView devices = list.findViewById(R.id.paired_devices01);
        shadowOf(devices).populateItems();
        devices.performItemClick(devices.getChildAt(1), 1, 1);
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
            }
            return true;
        });
        assertTrue(list.isShowing());
    }

    /**
     * saleCredit runs through the refund flow, so its receipt names REFUND.
     */
    @Test
    public void saleCredit() {
        wrapper.saleCredit();
        keyAmount(R.id.btnSix, R.id.btnZeroDouble);
        pickReader();
        WSResult[] result = new WSResult[1];
        assertEquals("REFUND Approved", signedReceipt(result));
    }

    /**
     * The first reader is stopped and a second one plugged in under another name, which pickReader
     * must then find. Both receipt copies and the amount formatted as $12.50 must reach the
     * reader's paper log; this is awaited after the result because printing may still be under
     * way.
     */
    @Test
    public void receiptIsPrintedOnAPrinterReader() throws Exception {
        reader.stop();
        reader = StandInReader.plugIn("WPP2 stand-in");
        wrapper.saleTransaction(amount(12.5));
        pickReader("WPP2 stand-in");
        awaitDialog(SignatureDialog.class).findViewById(R.id.btnCapture).performClick();
        awaitWSResult();
        await(() -> reader.paper.toString().contains("Customer Copy"));
        assertTrue(reader.paper.toString().contains("Merchant Copy"));
        assertTrue(reader.paper.toString().contains("$12.50"));
    }

    /**
     * getCardDetails gives the masked number, holder name and expiry through the listener with no
     * signature or receipt step; once the reader's exchange ends, the dialog's kept result carries
     * the service code "201".
     */
    @Test
    public void cardDetailsAreReadWithoutATransaction() {
        wrapper.getCardDetails();
        pickReader();
        WSResult card = awaitWSResult();
        assertEquals("411111******1111 TEST/CARDHOLDER 1229", card.creditCardNumber + " " + card.cardHolderName + " " + card.expiryDate);
        await(() -> reader.received.toString().endsWith("3002 "));
        assertEquals("201", BbposCardReadDialog.getInstance(activity).result.serviceCode);
    }
}
