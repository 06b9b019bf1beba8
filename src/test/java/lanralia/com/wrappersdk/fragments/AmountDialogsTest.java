/*
 * Shows each amount dialog over a bare AppCompatActivity, presses its keypad buttons by id and
 * reads its text views, then checks what Process leaves in wsAmount. The sale dialog adds tax and
 * a fee to the keyed amount, while the tip dialog refuses zero before taking a tip.
 */
package lanralia.com.wrappersdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.classes.WSTransactionParams;

/** Key entry of the amount dialogs: digits as cents, tax and fee on a sale, Process and Clear. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmountDialogsTest {

    /**
     * Clicks the views in the given order, as a user would tap them.
     */
    private static void press(Dialog d, int... ids) {
        for (int id : ids) d.findViewById(id).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void saleKeysFormAmountWithTaxAndFee() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WSTransactionParams params = new WSTransactionParams();
        // Transaction type 1 with tax 10 and a fee of 2.5, both enabled, so the totals below
        // include both.
        params.setTransType("1");
        params.setTaxEnabled(true);
        params.setdTax(10);
        params.setConvFeeEnabled(true);
        params.setdConFee(2.5);
        SaleTransactionDialog dialog = new SaleTransactionDialog(activity);
        dialog.setTransactionParams(params);
        dialog.show();

        // Keys 1, 00, 9, which gives 1009 cents, shown as $10.09, so the double-zero key adds two
        // digits.
        press(dialog, R.id.btnOne, R.id.btnZeroDouble, R.id.btnNine);
        assertEquals("$10.09", text(dialog, R.id.etAmount));
        // Clear empties the amount, then 1, 0, 00 key 1000 cents = $10.00. Tax at 10% of 10.00 is
        // $1.00, the fee at 2.5% is $0.25, and the total is 10.00 + 1.00 + 0.25 = $11.25.
        press(dialog, R.id.btnClr, R.id.btnOne, R.id.btnZero, R.id.btnZeroDouble);
        assertEquals("$10.00", text(dialog, R.id.etAmount));
        assertEquals("$1.00", text(dialog, R.id.tvTaxValue));
        assertEquals("$0.25", text(dialog, R.id.tvConvFeeValue));
        assertEquals("$11.25", text(dialog, R.id.tvTotalAmtValue));

        // Process closes the dialog and leaves the whole total, not the typed amount, in wsAmount.
        press(dialog, R.id.btnProcess);
        assertFalse(dialog.isShowing());
        assertEquals(11.25, dialog.wsAmount.getTotalAmount(), 0);
    }

    @Test
    public void tipDialogRefusesZeroThenTakesTheTip() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddTipDialog dialog = new AddTipDialog(activity);
        dialog.setTransactionParams(new WSTransactionParams());
        dialog.show();

        // Process on zero keeps the dialog open, leaves wsAmount unset and shows an alert, which
        // is dismissed here so the next keys reach the tip dialog.
        press(dialog, R.id.btnClr, R.id.btnProcess);
        assertEquals("$0.00", text(dialog, R.id.etAmount));
        assertNull(dialog.wsAmount);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.dismiss();

        // The keys 2, 5, 0 give 250 cents. With default params nothing is added, so the tip taken
        // is 2.50 and the dialog closes.
        press(dialog, R.id.btnTwo, R.id.btnFive, R.id.btnZero, R.id.btnProcess);
        assertFalse(dialog.isShowing());
        assertEquals(2.5, dialog.wsAmount.getTotalAmount(), 0);
    }
}
