package lanralia.com.wrappersdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import java.lang.reflect.Method;

import lanralia.com.wrappersdk.classes.WSResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules the jobs rest on: sendResult's invalid-PIN and offline branches, the CVM and AID checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JPWrapperRulesTest extends JobHarness {

    @Test
    public void invalidPinAlertsThenReports() throws Exception {
        wrapper.transactionParams(false, false, false, 0, 0, false, "Both", "");
        WSResult result = new WSResult();
        result.gatewayActionCode = "117";
        result.responseCode = "55";
        result.responseText = "Incorrect PIN";
        result.transactionType = "1";
        Method sendResult = JPWrapper.class.getDeclaredMethod("sendResult", WSResult.class);
        sendResult.setAccessible(true);
        sendResult.invoke(wrapper, result);
        await(() -> alertSaying("Invalid PIN please try again!") != null);
        alertSaying("Invalid PIN please try again!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(result, awaitWSResult());
        assertTrue(alertSaying("Incorrect PIN").isShowing());
    }

    private static AlertDialog alertSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void paymentWithoutGatewayAsksToCheckTheConnection() {
        signedIn();
        gateway.stop();
        wrapper.transactionParams(false, false, false, 0, 0, false, "Both", "");
        wrapper.saleTransaction(amount(5), card("4111111111111111"));
        AccountJobsTest.awaitAlert("Please check your internet connection and try again.");
    }

    @Test
    public void cardholderVerificationReadsTheCvmCode() {
        assertEquals("OnlinePIN", wrapper.CardholderVerification("420300"));
        assertEquals("OnlinePIN", wrapper.CardholderVerification("020000"));
        assertEquals("Signature", wrapper.CardholderVerification("5E0300"));
        assertEquals("Signature", wrapper.CardholderVerification("1E0300"));
        assertEquals("Signature", wrapper.CardholderVerification("030000"));
        assertEquals("OfflinePIN", wrapper.CardholderVerification("010000"));
        assertEquals("None", wrapper.CardholderVerification("1F0302"));
        assertEquals("None", wrapper.CardholderVerification("3F0000"));
        assertEquals("", wrapper.CardholderVerification("060000"));
    }

    @Test
    public void checkAidKnowsTheDebitApplications() {
        assertTrue(JPWrapper.check_aid("A0000000042203"));
        assertTrue(JPWrapper.check_aid("A000000333010108"));
        assertFalse(JPWrapper.check_aid("A0000000031010"));
        assertFalse(JPWrapper.check_aid(null));
    }
}
