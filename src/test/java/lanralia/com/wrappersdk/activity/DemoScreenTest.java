/*
 * Builds the demo activity with Robolectric and drives its amount field and Sale 1 button the way
 * a user would.
 */
package lanralia.com.wrappersdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.fragments.SaleTransactionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's demo screen: typed digits show as dollars, and Sale 1 opens the sale's amount dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoScreenTest {

    @Test
    public void typedDigitsShowAsDollarsAndSale1StartsASale() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText amount = activity.findViewById(R.id.txtAmount);
        // Each appended digit shifts the amount one place as cents: 1, 2, 5, 0 give 1250 cents,
        // shown as $12.50.
        for (String digit : new String[]{"1", "2", "5", "0"}) {
            amount.append(digit);
        }
        assertEquals("$12.50", amount.getText().toString());

        activity.findViewById(R.id.btnSale1).performClick();
        // The dialog is taken as the latest one Robolectric recorded, so it must be the one Sale 1
        // opened, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SaleTransactionDialog && dialog.isShowing());
    }
}
