/*
 * Tests keyed (card-number) payments through JPWrapper against the GatewayStub: sale,
 * authorisation and capture, refund, void, tip adjustment and signature capture. Each test sets
 * the transaction parameters through params and runs a job with a WSCardData from card. It then
 * checks the WSResult the listener got together with the TransactionResponseDialog or alert that
 * follows. Some checks read the gateway's private transaction list by reflection to see what it
 * stored, such as the uploaded signature and tip.
 */
package lanralia.com.wrappersdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import gateway.GatewayStub;
import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.fragments.AddTipDialog;
import lanralia.com.wrappersdk.fragments.SignatureDialog;
import lanralia.com.wrappersdk.fragments.TransactionResponseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The keyed payments and their follow-ups through JPWrapper, each ending on its receipt or alert. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentJobsTest extends JobHarness {

    /**
     * With tip true a keyed sale stops at the SignatureDialog; with false it goes straight to the
     * result and receipt, as the tests below show.
     */
    private void params(boolean tip) {
        signedIn();
        wrapper.transactionParams(tip, false, false, 0, 0, false, "Both", "pat@example.com");
    }

    /** The receipt now showing: its transaction type and approval line. */
    private static String receipt() {
        // A receipt already showing satisfies the wait, so each test reads one receipt per job.
        TransactionResponseDialog dialog = awaitDialog(TransactionResponseDialog.class);
        return text(dialog.findViewById(R.id.txtTransType)) + " " + text(dialog.findViewById(R.id.lblApproved));
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Keyed cards come back masked to the last four digits.
     */
    @Test
    public void keyedSaleIsApproved() {
        params(false);
        wrapper.saleTransaction(amount(12.5), card("4111111111111111"));
        WSResult result = awaitWSResult();
        assertEquals("000", result.gatewayActionCode);
        assertEquals("************1111", result.creditCardNumber);
        assertEquals("SALE Approved", receipt());
    }

    /**
     * The declined result reaches the listener only after the alert's positive button is pressed.
     */
    @Test
    public void keyedSaleWithABadCardIsDeclined() {
        params(false);
        wrapper.saleTransaction(amount(12.5), card("4111111111111112"));
        AlertDialog alert = AccountJobsTest.awaitAlert("DECLINED");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Invalid card number", awaitWSResult().description);
    }

    /**
     * The capture takes the amount as the string "40.00" and the masked number from the
     * authorisation result.
     */
    @Test
    public void keyedAuthorisationThenAuthCapture() {
        params(false);
        wrapper.authorizeTransaction(amount(40), card("4111111111111111"));
        WSResult auth = awaitWSResult();
        assertEquals("************1111", auth.creditCardNumber);
        assertEquals("AUTH Approved", receipt());

        wrapper.authCapture(auth.gatewayTransactionID, "40.00", auth.creditCardNumber);
        assertEquals("CAPTURED", awaitWSResult().description);
        assertEquals("CAPTURE Approved", receipt());
    }

    /**
     * A refund against the sale with a different card is declined first; the retry with the sale's
     * card is then approved as REFUNDED.
     */
    @Test
    public void keyedRefundOfASale() {
        params(false);
        wrapper.saleTransaction(amount(30), card("4111111111111111"));
        WSResult sale = awaitWSResult();
        wrapper.refundTransaction(amount(10), card("4111111111111112"), sale.gatewayTransactionID, false);
        AccountJobsTest.awaitAlert("DECLINED").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Invalid card number", awaitWSResult().description);
        wrapper.refundTransaction(amount(10), card("4111111111111111"), sale.gatewayTransactionID, false);
        WSResult refund = awaitWSResult();
        assertEquals("REFUNDED ************1111", refund.description + " " + refund.creditCardNumber);
        assertEquals("REFUND Approved", receipt());
    }

    /**
     * The void passes back the sale's own amount and masked number; the receipt shows type VOID
     * and the text VOID SUCCESSFUL.
     */
    @Test
    public void saleVoid() {
        params(false);
        wrapper.saleTransaction(amount(9), card("4111111111111111"));
        WSResult sale = awaitWSResult();
        wrapper.saleVoid(sale.gatewayTransactionID, sale.amount, sale.creditCardNumber, "Pat Lee");
        assertEquals("VOID SUCCESSFUL", awaitWSResult().description);
        assertEquals("VOID VOID SUCCESSFUL", receipt());
    }

    /**
     * A tip of 2 on a sale of 10 shows as $2.00 with a total of $12.00; awaitResult consumes the
     * adjustment's result before the receipt is read.
     */
    @Test
    public void adjustTipOfASale() {
        params(false);
        wrapper.saleTransaction(amount(10), card("4111111111111111"));
        WSResult sale = awaitWSResult();
        wrapper.adjustTIP(sale, 2);
        awaitResult();
        TransactionResponseDialog dialog = awaitDialog(TransactionResponseDialog.class);
        assertEquals("$2.00", text(dialog.findViewById(R.id.lblTipAmount)));
        assertEquals("$12.00", text(dialog.findViewById(R.id.lblTotalAmount)));
    }

    /**
     * The capture's tip of 3 then shows in history, where row 0, the newest, holds 3.0.
     */
    @Test
    public void signAuthCaptureOfAnAuthorisation() {
        params(false);
        wrapper.authorizeTransaction(amount(25), card("4111111111111111"));
        WSResult auth = awaitWSResult();
        wrapper.signAuthCapture(auth, 3);
        awaitResult();
        assertEquals("CAPTURE Approved", receipt());
        wrapper.getHistory();
        assertEquals(3.0, ((TFPSHistory) awaitResult()[1]).getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(0).getTipAmount(), 0);
    }

    /**
     * Keys 1, 5 and 0, then Process, enter a tip of $1.50, which the signature dialog must add to
     * the total of 10 before Capture. Afterwards the gateway's first stored transaction must hold
     * a non-empty signature string and the tip 1.5.
     */
    @Test
    public void signatureWithATipIsUploadedAndTheTipAdjusted() throws Exception {
        params(true);
        wrapper.saleTransaction(amount(10), card("4111111111111111"));
        SignatureDialog signature = awaitDialog(SignatureDialog.class);
        signature.findViewById(R.id.lblTipAmount).performClick();
        AddTipDialog tip = awaitDialog(AddTipDialog.class);
        for (int key : new int[]{R.id.btnOne, R.id.btnFive, R.id.btnZero, R.id.btnProcess}) {
            tip.findViewById(key).performClick();
        }
        await(() -> "$11.50".equals(text(signature.findViewById(R.id.txtTotal))));
        signature.findViewById(R.id.btnCapture).performClick();

        TransactionResponseDialog receipt = awaitDialog(TransactionResponseDialog.class);
        assertEquals("$1.50", text(receipt.findViewById(R.id.lblTipAmount)));
        Object txn = transactions().get(0);
        assertTrue(((String) get(txn, "signature")).length() > 0);
        assertEquals(1.5, (double) get(txn, "tip"), 0);
    }

    /**
     * Item 2 of the tip list is 15 %, which gives 1.50 on 10; under the German locale the decimals
     * use a comma while the dollar sign stays. The default Locale is JVM-wide, so the finally
     * block restores it for later tests.
     */
    @Test
    public void percentTipWhereTheDecimalSeparatorIsAComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            params(true);
            wrapper.saleTransaction(amount(10), card("4111111111111111"));
            SignatureDialog signature = awaitDialog(SignatureDialog.class);
            signature.findViewById(R.id.btnTipAmount).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 15 %
            assertEquals("$1,50 $11,50", text(signature.findViewById(R.id.lblTipAmount)) + " " + text(signature.findViewById(R.id.txtTotal)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Cancelling the signature and confirming the alert voids the sale, and the gateway's stored
     * transaction is marked voided.
     */
    @Test
    public void noSignatureVoidsTheSale() throws Exception {
        params(true);
        wrapper.saleTransaction(amount(10), card("4111111111111111"));
        awaitDialog(SignatureDialog.class).findViewById(R.id.btnCancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("VOID VOID SUCCESSFUL", receipt());
        assertTrue((boolean) get(transactions().get(0), "voided"));
    }

    /**
     * The gateway's private txns list, where index 0 is the test's first transaction.
     */
    private List<?> transactions() throws Exception {
        return (List<?>) get(gateway, "txns");
    }

    /**
     * getDeclaredField looks only at the runtime class, so a field declared in a superclass is not
     * found.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
