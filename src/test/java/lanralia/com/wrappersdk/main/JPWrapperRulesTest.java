/*
 * Checks rules that JPWrapper's jobs depend on, mostly without running a full job. The private
 * sendResult is called by reflection with a hand-built WSResult, and the CVM, AID and
 * transaction-type helpers are called directly with fixed inputs. One test also builds
 * BbposCardReadDialog's private listener class to show that its CardholderVerification answers as
 * JPWrapper's does for each listed code.
 */
package lanralia.com.wrappersdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import lanralia.com.wrappersdk.bbpos.BbposCardReadDialog;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules the jobs rest on: sendResult's invalid-PIN and offline branches, the CVM and AID checks, the type codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JPWrapperRulesTest extends JobHarness {

    /**
     * Action code "117" with response "55" makes sendResult show the invalid-PIN alert instead of
     * passing the result on. Only after its OK button is the same WSResult delivered to the
     * listener, with no second alert carrying the response text.
     */
    @Test
    public void invalidPinAlertsOnceThenReportsOnce() throws Exception {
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
        assertNull(alertSaying("Incorrect PIN"));
    }

    /**
     * Searches every shown dialog rather than only the latest; String.valueOf turns a null message
     * into "null", so a dialog without a message cannot throw.
     */
    private static AlertDialog alertSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Unlike the login's "Network Error", a payment that cannot reach the gateway asks the user to
     * check the internet connection.
     */
    @Test
    public void paymentWithoutGatewayAsksToCheckTheConnection() {
        signedIn();
        gateway.stop();
        wrapper.transactionParams(false, false, false, 0, 0, false, "Both", "");
        wrapper.saleTransaction(amount(5), card("4111111111111111"));
        AccountJobsTest.awaitAlert("Please check your internet connection and try again.");
    }

    /**
     * Pairs such as 420300 and 020000, or 5E0300 and 1E0300, must give the same method; 060000
     * matches no branch and gives an empty string.
     */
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
    public void cardReadDialogReadsTheCvmCodeAsJPWrapperDoes() throws Exception {
        // The listener is a private inner class, so its constructor takes the enclosing dialog and
        // has to be made accessible; each code serves as the failure message, naming the one that
        // differs.
        Class<?> type = Class.forName(BbposCardReadDialog.class.getName() + "$MyBBDeviceControllerListener");
        Constructor<?> make = type.getDeclaredConstructor(BbposCardReadDialog.class);
        make.setAccessible(true);
        Object listener = make.newInstance(new BbposCardReadDialog(activity));
        Method cvm = type.getMethod("CardholderVerification", String.class);
        cvm.setAccessible(true);
        for (String code : new String[]{"420300", "020000", "1E0300", "030000", "010000", "1F0302", "3F0000", "060000"}) {
            assertEquals(code, wrapper.CardholderVerification(code), cvm.invoke(listener, code));
        }
    }

    /**
     * getTxnTypeNo maps a type name back to its code, so it inverts getTxnTypeText, as the round
     * trip for "3" shows.
     */
    @Test
    public void txnTypeNoGivesTheCodeOfATypeName() {
        assertEquals("1", StringUtils.getTxnTypeNo(StringUtils.TXN_TYPE_SALE));
        assertEquals("3", StringUtils.getTxnTypeNo(StringUtils.getTxnTypeText("3")));
    }

    /**
     * check_aid must return false for null as well as for an AID outside its list.
     */
    @Test
    public void checkAidKnowsTheDebitApplications() {
        assertTrue(JPWrapper.check_aid("A0000000042203"));
        assertTrue(JPWrapper.check_aid("A000000333010108"));
        assertFalse(JPWrapper.check_aid("A0000000031010"));
        assertFalse(JPWrapper.check_aid(null));
    }
}
