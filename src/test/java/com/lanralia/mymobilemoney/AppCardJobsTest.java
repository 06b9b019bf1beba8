/*
 * Runs a card sale and then an authorisation through the app's pages, using a StandInReader and
 * the gateway that AppTestSupport starts. charge types the cents, checks the formatted total and
 * presses process. It picks the bonded reader from the device list on the first charge only,
 * signs, and reads the receipt dialog, which it dismisses before the next charge.
 */
package com.lanralia.mymobilemoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bbpos.bbdevice.StandInReader;
import com.lanralia.mymobilemoney.activities.MainActivity;
import com.lanralia.mymobilemoney.fragments.AuthFragment;
import com.lanralia.mymobilemoney.fragments.SaleFragment;

import lanralia.com.wrappersdk.fragments.DeviceListDialog;
import lanralia.com.wrappersdk.fragments.SignatureDialog;
import lanralia.com.wrappersdk.fragments.TransactionResponseDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app's card sale and authorisation, read by the stand-in reader and paid at the stand-in gateway. */
public class AppCardJobsTest extends AppTestSupport {

    /**
     * Waits until the latest dialog is of the given type and showing; an earlier one of that type
     * under a newer dialog does not count.
     */
    private static <T extends Dialog> T dialog(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Charges the amount from the page (picking the bonded stand-in reader the first time), then
     * signs; returns the receipt's transaction type and approval line.
     */
    private static String charge(View view, String cents, String total, boolean pickReader) {
        ((EditText) view.findViewById(R.id.et_amount)).setText(cents);
        // The typed digits are cents: "1250" shows as $12.50.
        assertEquals(total, ((TextView) view.findViewById(R.id.tvTotalAmtValue)).getText().toString());
        view.findViewById(R.id.fab_process).performClick();
        if (pickReader) {
            // populateItems makes the list build its rows, so child 0, the first paired device,
            // can be clicked.
            ListView devices = dialog(DeviceListDialog.class).findViewById(lanralia.com.wrappersdk.R.id.paired_devices01);
            shadowOf(devices).populateItems();
            devices.performItemClick(devices.getChildAt(0), 0, 0);
            waitFor("the connection alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Connected to WPC2"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        dialog(SignatureDialog.class).findViewById(lanralia.com.wrappersdk.R.id.btnCapture).performClick();
        TransactionResponseDialog receipt = dialog(TransactionResponseDialog.class);
        String text = ((TextView) receipt.findViewById(lanralia.com.wrappersdk.R.id.txtTransType)).getText() + " "
                + ((TextView) receipt.findViewById(lanralia.com.wrappersdk.R.id.lblApproved)).getText();
        // Dismissed so the next charge's dialog wait does not find this receipt still showing.
        receipt.dismiss();
        return text;
    }

    @Test
    public void cardSaleAndAuthorisationAreReadAndApproved() throws Exception {
        // Its name starts with WPC2, the prefix charge expects in the connection alert.
        StandInReader reader = StandInReader.plugIn("WPC2 stand-in");
        try {
            MainActivity main = loginToMain();
            main.mViewPager.setCurrentItem(MainActivity.PAGE_SALE);
            View sale = page(main, SaleFragment.class);
            // Processing with no amount only shows txtError; the charges then go ahead on the same
            // page.
            sale.findViewById(R.id.fab_process).performClick();
            assertEquals(View.VISIBLE, sale.findViewById(R.id.txtError).getVisibility());
            assertEquals("SALE Approved", charge(sale, "1250", "$12.50", true));
            main.mViewPager.setCurrentItem(MainActivity.PAGE_AUTH);
            // The reader stays connected from the sale, so no device is picked here.
            assertEquals("AUTH Approved", charge(page(main, AuthFragment.class), "500", "$5.00", false));
        } finally {
            // Stopped in finally so a failed assertion does not leave the reader running.
            reader.stop();
        }
    }
}
