/*
 * Drives the app's main screen under Robolectric against the gateway that AppTestSupport holds,
 * covering the dashboard, the history list with search, refresh and row actions, keyed sales and
 * authorisations, tax on totals, the idle-session timeout and the devices sheet. Most tests seed
 * transactions with pay before loginToMain, so the history fetched at login already holds them.
 * Later changes are read back from the activity's tfpsHistory_ through rows and row. Screen
 * changes that are not immediate are awaited with waitFor on a condition, and dialogs are taken as
 * the latest AlertDialog Robolectric has recorded.
 */
package com.lanralia.mymobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanralia.mymobilemoney.Utils.AppPOS;
import com.lanralia.mymobilemoney.Utils.Messages;
import com.lanralia.mymobilemoney.activities.LoginActivity;
import com.lanralia.mymobilemoney.activities.MainActivity;
import com.lanralia.mymobilemoney.fragments.AuthFragment;
import com.lanralia.mymobilemoney.fragments.HomeDetailFragment;
import com.lanralia.mymobilemoney.fragments.SaleFragment;
import com.lanralia.mymobilemoney.storage.PreferencesFP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import gateway.GatewayStub;
import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.TFPSResponse;
import lanralia.com.wrappersdk.classes.TransactionHistory;
import lanralia.com.wrappersdk.classes.TxnHistoryInformation;

/** The jobs of the main screen, reached by logging in against the stand-in gateway. */
public class MainJobsTest extends AppTestSupport {

    /**
     * Returns the text of the TextView with that id under root. A missing view gives a
     * NullPointerException and a view of another kind a ClassCastException, and either one fails
     * the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads row i of the history the activity holds. The tests treat index 0 as the newest row, as
     * the void and capture checks below bear out.
     */
    private static TxnHistoryInformation row(MainActivity main, int i) {
        return main.tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(i);
    }

    /**
     * Counts the rows of the held history and gives 0 while the history holds no response, so
     * polling with it before the first reply does not throw.
     */
    private static int rows(MainActivity main) {
        return main.tfpsHistory_.getTFPSResponse() == null ? 0
                : main.tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().size();
    }

    /**
     * Switches the pager to the history page and returns its list only after waitFor has found the
     * list in the activity.
     */
    private static RecyclerView showHistory(MainActivity main) {
        main.mViewPager.setCurrentItem(MainActivity.PAGE_HISTORY);
        waitFor("history page", () -> main.findViewById(R.id.recycler_view) != null);
        return main.findViewById(R.id.recycler_view);
    }

    /** Keys the test card into the form (and the amount, unless null) and sends it. */
    private static void fill(AlertDialog form, String amount) {
        // Values pair with ids by index, with the amount last. A null value leaves that field as
        // the form already has it, and the refund test relies on this for its prefilled amount.
        String[] values = {"Pat Doe", "4111111111111111", "1230", "123", "62701", amount};
        int[] ids = {R.id.etKeyName, R.id.etKeyCardNumber, R.id.etKeyExpDate, R.id.etKeyCvv, R.id.etKeyZipcode, R.id.etKeyAmount};
        for (int i = 0; i < ids.length; i++) if (values[i] != null) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        // The positive button submits the form, and any validation alert then becomes the latest
        // dialog.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Opens the key-in form from the page's btnKeyIn, takes it as the newest AlertDialog, then
     * fills and submits it. It returns the form so a caller can correct fields after a validation
     * alert.
     */
    private static AlertDialog keyIn(View page, String amount) {
        page.findViewById(R.id.btnKeyIn).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        fill(form, amount);
        return form;
    }

    @Test
    public void dashboardShowsTheLastTransactionAndTheTotals() throws Exception {
        // Two sales are seeded before login, 10.00 then 2.50. The dashboard must show the later
        // one as last, a count of 2, and 10.00 + 2.50 = 12.50 for both today and the month.
        pay("SALE", "10.00");
        pay("SALE", "2.50");
        View home = page(loginToMain(), com.lanralia.mymobilemoney.fragments.HomeDetailFragment.class);
        assertEquals("$2.50", text(home, R.id.last_txn_amount));
        assertEquals("Sale", text(home, R.id.last_txn_type));
        assertEquals("VISA", text(home, R.id.last_txn_card_type));
        assertEquals("2", text(home, R.id.tDay_txns_val));
        assertEquals("$12.50", text(home, R.id.tDay_txns_amt));
        assertEquals("$12.50", text(home, R.id.month_txns_amount));
    }

    /** A history reply with no rows: an empty list, or another error's reply without a list. */
    @Test
    public void dashboardAndHistoryShowNoRowOfAReplyWithoutTransactions() {
        // Runs twice: first with an empty TransactionHistory and a SUCCESS description, then with
        // no TransactionHistory at all and an error description. Both must show no rows.
        for (TransactionHistory rows : new TransactionHistory[] {new TransactionHistory(), null}) {
            TFPSResponse response = new TFPSResponse();
            response.setDescription(rows == null ? "Invalid request type" : "SUCCESS");
            response.setTransactionHistory(rows);
            TFPSHistory history = new TFPSHistory();
            history.setTFPSResponse(response);
            // Builds the extras that MainActivity reads at setup, holding the history and the
            // logged-in flag, so no login is needed.
            Bundle bundle = new Bundle();
            bundle.putParcelable("tfpsHistory", history);
            bundle.putBoolean("IS_LOGGED_IN", true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent().putExtra("BUNDLE", bundle)).setup().get();
            // With no rows, the last-transaction amount stays empty, the list has no items and
            // txtNoRecords is shown.
            assertEquals("", text(page(main, HomeDetailFragment.class), R.id.last_txn_amount));
            assertEquals(0, showHistory(main).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, main.findViewById(R.id.txtNoRecords).getVisibility());
        }
    }

    @Test
    public void historyListsFiltersAndRefreshes() throws Exception {
        pay("SALE", "10.00");
        pay("AUTH", "5.00");
        MainActivity main = loginToMain();
        RecyclerView list = showHistory(main);
        // There are two seeded payments. Searching "Sale" leaves only the sale, and clearing the
        // search brings both back.
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) main.findViewById(R.id.etSearch)).setText("Sale");
        waitFor("filtered list", () -> list.getAdapter().getItemCount() == 1);
        ((EditText) main.findViewById(R.id.etSearch)).setText("");
        waitFor("whole list", () -> list.getAdapter().getItemCount() == 2);

        // A payment made after login is absent from the held history until the refresh button
        // fetches it. The data count is awaited first, then the list, looked up anew, is awaited
        // to show the third row.
        pay("SALE", "7.00");
        main.findViewById(R.id.imgBtnRefresh).performClick();
        waitFor("refreshed history", () -> rows(main) == 3);
        waitFor("redrawn list", () -> ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void keyedSaleAndAuthorisationReachTheGateway() {
        MainActivity main = loginToMain();
        main.mViewPager.setCurrentItem(MainActivity.PAGE_SALE);
        // An empty amount must stop the form with the ENTER_AMT alert before anything is sent, and
        // that alert is then dismissed.
        AlertDialog form = keyIn(page(main, SaleFragment.class), "");
        assertEquals(Messages.ENTER_AMT, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(R.id.etKeyAmount)).setText("12.34");
        ((EditText) form.findViewById(R.id.etKeyCardNumber)).setText("545");
        // With an amount set but a card number of only three digits, submitting gives the
        // INVALID_CREDIT_CARD_NUM alert instead.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Messages.INVALID_CREDIT_CARD_NUM, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The form stays open after a validation alert and keeps what was keyed.
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.etKeyCardNumber)).setText("4111111111111111");
        // With a valid card number the sale reaches the gateway and comes back as the only history
        // row, of type Sale and amount 12.34.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the sale in the history", () -> rows(main) == 1);
        assertEquals("Sale", row(main, 0).getTransactionType());
        assertEquals(12.34, row(main, 0).getAmount(), 0.001);

        // The authorisation, keyed the same way, becomes row 0 as the newest and is marked not
        // card present.
        main.mViewPager.setCurrentItem(MainActivity.PAGE_AUTH);
        keyIn(page(main, AuthFragment.class), "5.00");
        waitFor("the authorisation in the history", () -> rows(main) == 2);
        assertEquals("Authorize", row(main, 0).getTransactionType());
        assertEquals(Boolean.FALSE, row(main, 0).getCardPresentIndicator());
    }

    /**
     * Types digits into et_amount and reads the total. The digits count as cents, so "1250" shows
     * $12.50.
     */
    private static String total(View page, String cents) {
        ((EditText) page.findViewById(R.id.et_amount)).setText(cents);
        return text(page, R.id.tvTotalAmtValue);
    }

    @Test
    public void taxIsAddedToTheTotalOnlyWhenAllowed() {
        MainActivity main = loginToMain();
        PreferencesFP preferences = new PreferencesFP(main);
        preferences.putValue("TAX", "10");
        main.mViewPager.setCurrentItem(MainActivity.PAGE_SALE);
        // TAX alone, at 10, must not change totals: 1250 on the sale page stays $12.50 and 500 on
        // the authorisation page stays $5.00.
        assertEquals("$12.50", total(page(main, SaleFragment.class), "1250"));
        main.mViewPager.setCurrentItem(MainActivity.PAGE_AUTH);
        assertEquals("$5.00", total(page(main, AuthFragment.class), "500"));
        // Once TAX_ALLOWED is 1, the same 500 gives 5.00 + 10% of 5.00 = $5.50. The flag is set
        // after the page is shown, so the total must read it when the amount changes.
        preferences.putValue("TAX_ALLOWED", 1);
        assertEquals("$5.50", total(page(main, AuthFragment.class), "500"));
    }

    /** Taps the first row the search leaves and returns the confirmation's text. */
    private static String tapFirstRow(MainActivity main, String search) {
        tapRow(main, search);
        // Waits for a dialog whose message starts with "Confirm ", then keeps its text and presses
        // the positive button to go ahead.
        waitFor("confirmation", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Confirm "));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    private static void tapRow(MainActivity main, String search) {
        RecyclerView list = showHistory(main);
        ((EditText) main.findViewById(R.id.etSearch)).setText(search);
        // Waits until the filter leaves one item and the list has laid out exactly one child, so
        // that getChildAt(0) is that row and its bounds are set.
        waitFor("filtered list", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View first = list.getChildAt(0);
        // Taps the centre of the row with a press and a release at the same point 50 ms apart,
        // both delivered through the list so its own touch handling sees them.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void todaysSaleRowIsVoidedAndAnAuthorisationRowCaptured() throws Exception {
        pay("SALE", "10.00");
        pay("AUTH", "5.00");
        MainActivity main = loginToMain();
        // Today's sale offers a void for its $10.00. After confirming, the history holds three
        // rows: the void as row 0 and the original sale, now Voided, as row 2.
        assertEquals("Confirm Void\n\nAmount : $10.00", tapFirstRow(main, "Sale"));
        waitFor("the void in the history", () -> rows(main) == 3);
        assertEquals("Void", row(main, 0).getTransactionType());
        assertEquals("Voided", row(main, 2).getTransactionResult());
        // Tapping the voided sale again must raise no new dialog: after 1.5 s of waiting, the
        // latest dialog is still the one seen before.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        tapRow(main, "Sale");
        long end = System.currentTimeMillis() + 1500;
        waitFor("the server's time", () -> System.currentTimeMillis() > end);
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

        // The authorisation row offers a capture for its $5.00, and confirming adds a fourth row
        // of type Auth Capture at the top.
        assertEquals("Confirm Auth Capture\n\nAmount : $5.00", tapFirstRow(main, "Authorize"));
        waitFor("the capture in the history", () -> rows(main) == 4);
        assertEquals("Auth Capture", row(main, 0).getTransactionType());
    }

    @Test
    public void olderKeyedSaleRowIsRefundedByKeyingTheCard() throws Exception {
        pay("SALE", "10.00");
        // Reaches into the gateway's private txns list and moves the single stored sale two days
        // back, 2 × 24 × 3600 × 1000 = 172,800,000 ms, so it is no longer today's.
        Field txns = GatewayStub.class.getDeclaredField("txns");
        txns.setAccessible(true);
        Object sale = ((List<?>) txns.get(gateway)).get(0);
        Field time = sale.getClass().getDeclaredField("time");
        time.setAccessible(true);
        time.set(sale, new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        MainActivity main = loginToMain();
        // An older sale offers a refund instead of a void. Confirming opens the key-in form with
        // the amount 10.00 already filled in.
        assertEquals("Confirm Refund\n\nAmount : $10.00", tapFirstRow(main, "Sale"));
        waitFor("key-in form", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etKeyAmount) != null);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("10.00", ((EditText) form.findViewById(R.id.etKeyAmount)).getText().toString());
        // Keys the card with a null amount so the prefilled 10.00 is kept. The refund then becomes
        // row 0 with amount 10.0.
        fill(form, null);
        waitFor("the refund in the history", () -> rows(main) == 2);
        assertEquals("Refund", row(main, 0).getTransactionType());
        assertEquals(10.0, row(main, 0).getAmount(), 0.001);
    }

    /** Makes the screen of that class the one in front, as the activity manager tells it. */
    private static void front(MainActivity main, Class<?> screen) {
        // Gives the activity manager's shadow a single running task whose top activity is that
        // class, so code asking for running tasks sees that screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, screen);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static boolean timeoutAlertShown() {
        // True only when a latest dialog exists and its message equals APPLICATION_TIMEOUT_MSG.
        // String.valueOf keeps a dialog without a message from throwing.
        return ShadowAlertDialog.getLatestAlertDialog() != null
                && Messages.APPLICATION_TIMEOUT_MSG.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void idleSessionIsWarnedThenEnded() {
        MainActivity main = loginToMain();
        AppPOS app = (AppPOS) main.getApplication();
        // With the login screen in front, a last interaction 9 min 30 s ago (570,000 ms) must
        // raise no alert within the 16 s waited.
        front(main, LoginActivity.class);
        app.setLastInteractionTime(System.currentTimeMillis() - 9 * 60 * 1000 - 30000);
        long polled = System.currentTimeMillis() + 16000;
        waitFor("a poll", 20000, () -> System.currentTimeMillis() > polled);
        assertFalse(timeoutAlertShown());

        // With the main screen in front, the same idle time raises the timeout alert within 40 s.
        // Its positive button dismisses the alert and the session continues.
        front(main, MainActivity.class);
        waitFor("timeout alert", 40000, MainJobsTest::timeoutAlertShown);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("continued session", () -> !alert.isShowing());

        // After idling again, the test makes two direct calls. The first shows the warning. The
        // second ends the session: it starts LoginActivity, clears IS_LOGGED_IN and finishes the
        // activity without showing another dialog.
        app.setLastInteractionTime(System.currentTimeMillis() - 9 * 60 * 1000 - 30000);
        main.showTimedoutAlert();
        AlertDialog warned = ShadowAlertDialog.getLatestAlertDialog();
        main.showTimedoutAlert();
        waitForStart(LoginActivity.class);
        assertSame(warned, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(MainActivity.IS_LOGGED_IN);
        assertTrue(main.isFinishing());
    }

    @Test
    public void devicesSheetOpensAndHidingDismissesIt() {
        MainActivity main = loginToMain();
        // The devices button shows a DialogFragment tagged "devices" whose dialog holds the
        // Material bottom-sheet frame.
        main.findViewById(R.id.btnDevices).performClick();
        waitFor("devices sheet", () -> main.getSupportFragmentManager().findFragmentByTag("devices") != null);
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("devices");
        assertTrue(sheet.getDialog().isShowing());
        View frame = sheet.getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        assertNotNull(frame);
        // Hiding the sheet through its BottomSheetBehavior must remove the fragment and drop its
        // dialog, not only hide the view.
        BottomSheetBehavior.from(frame).setState(BottomSheetBehavior.STATE_HIDDEN);
        waitFor("dismissed sheet", () -> main.getSupportFragmentManager().findFragmentByTag("devices") == null);
        assertNull(sheet.getDialog());
    }
}
