/*
 * Shared base for the job tests. Before each test it starts a GatewayStub on its default port,
 * builds an AppCompatActivity with Robolectric and wraps it in a JPWrapper whose listener records
 * every onResult as a {result, history, body} triple. Tests start a job and then wait with await,
 * which idles the main looper between polls, and take recorded results in arrival order with
 * awaitResult. Its static helpers are also used by tests that do not extend it.
 */
package lanralia.com.wrappersdk.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gateway.GatewayStub;
import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.WSAmount;
import lanralia.com.wrappersdk.classes.WSCardData;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.storage.Preferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A JPWrapper on an AppCompatActivity, the stand-in gateway on 127.0.0.1, and what the listener got. */
abstract class JobHarness {
    /**
     * Started in startGateway and stopped after each test; some tests stop it early so the jobs
     * find no gateway.
     */
    GatewayStub gateway;
    AppCompatActivity activity;
    JPWrapper wrapper;
    /**
     * Works first in, first out: onResult appends and awaitResult removes from the front.
     */
    final List<Object[]> results = new ArrayList<>();

    @Before
    public void startGateway() throws Exception {
        // Another run on this machine may hold the port for a while: wait for it
        for (int tries = 0; gateway == null; tries++) {
            // A BindException means the port is still held; the loop sleeps 200 ms and retries,
            // throwing after 601 waits, about two minutes.
            try {
                gateway = GatewayStub.start(GatewayStub.defaultPort());
            } catch (java.net.BindException e) {
                if (tries > 600) throw e;
                Thread.sleep(200);
            }
        }
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        wrapper = new JPWrapper(activity, new JPWrapper.JPWrapperListener() {
            public void onResult(WSResult result, TFPSHistory history, String body) {
                results.add(new Object[]{result, history, body});
            }

            // Errors are dropped, so failures show only as alerts or as results that never arrive.
            public void onError(String error) {
            }
        });
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** The merchant's user as a login leaves it in the preferences (the store JPWrapper opens with a Context). */
    void signedIn() {
        Preferences preferences = new Preferences((Context) activity);
        preferences.setUserName("demo");
        preferences.setPassword("Demo1234");
        preferences.setTestMode("N");
    }

    /**
     * Checks the condition before idling, so a condition already true returns without running
     * queued main-thread work. Otherwise each pass idles the looper and sleeps 20 ms, failing with
     * "timed out" after 20 s.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Each call consumes one result, so a test that only needs to skip a result still calls it to
     * keep later waits in step.
     */
    Object[] awaitResult() {
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    WSResult awaitWSResult() {
        return (WSResult) awaitResult()[0];
    }

    /** Waits for the latest dialog to be a showing one of the type. */
    static <T extends Dialog> T awaitDialog(Class<T> type) {
        // Only the latest dialog counts, so an older dialog of the type that is still showing is
        // ignored.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Only the total is set on the amount.
     */
    static WSAmount amount(double total) {
        WSAmount amount = new WSAmount();
        amount.setTotalAmount(total);
        return amount;
    }

    /**
     * Expiry 12/39, the holder and the CVV are fixed, so the number alone separates the approved
     * cards from the declined ones ending in 2.
     */
    static WSCardData card(String number) {
        WSCardData card = new WSCardData();
        card.cardNumber = number;
        card.expMonth = "12";
        card.expYear = "39";
        card.cardholder = "Pat Lee";
        card.cvv = "123";
        return card;
    }
}
