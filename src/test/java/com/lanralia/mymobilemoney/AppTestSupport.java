/*
 * Base for the app tests. Before each test it starts GatewayStub on its default port. After each
 * test it stops the gateway, stops the app's inactivity thread and clears
 * MainActivity.IS_LOGGED_IN, so the next test starts logged out. Its helpers poll the main looper
 * until a condition holds, take the app's next started activity, find a page's view, type a login,
 * and post XML straight to the gateway.
 */
package com.lanralia.mymobilemoney;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lanralia.mymobilemoney.Utils.AppPOS;
import com.lanralia.mymobilemoney.activities.LoginActivity;
import com.lanralia.mymobilemoney.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import gateway.GatewayStub;

/** Starts the stand-in gateway for each test and drives the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected GatewayStub gateway;

    @Before
    public void startGateway() throws Exception {
        // A BindException is retried every 200 ms; the 302nd failure, about a minute in, is
        // rethrown.
        for (int tries = 0; gateway == null; tries++) {
            try {
                gateway = GatewayStub.start(GatewayStub.defaultPort());
            } catch (BindException e) {
                // Another build's gateway still holds the port.
                if (tries > 300) throw e;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopGateway() {
        gateway.stop();
        ((AppPOS) RuntimeEnvironment.getApplication()).stopUserInactivityDetectThread();
        // A static, so without this it would carry into the next test in the same JVM.
        MainActivity.IS_LOGGED_IN = false;
    }

    /** Runs the main looper, while the requests' threads answer, until cond holds. */
    protected static void waitFor(String what, long millis, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Each round advances the main looper 20 ms, checks the condition, then sleeps 20 ms
            // of real time so the requests' threads can progress. The condition is checked before
            // the deadline, so one met on the last round still passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("no " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitFor(String what, BooleanSupplier cond) {
        waitFor(what, 30000, cond);
    }

    /** The next activity the app starts, skipping others; fails when none of that class comes. */
    protected static Intent waitForStart(Class<?> activity) {
        final Intent[] found = new Intent[1];
        waitFor(activity.getSimpleName(), () -> {
            // getNextStartedActivity removes each intent it returns, so started activities of
            // other classes are consumed and lost to later waits.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(activity.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** The view of the page of that type now shown. */
    protected static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of that type whose view exists; one not yet created is passed
            // over.
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static LoginActivity typeLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.fabLogin).performClick();
        return login;
    }

    protected static MainActivity loginToMain() {
        typeLogin("demo", "Demo1234");
        // MainActivity is built from the intent the login started, so the bundle it was given
        // reaches it.
        return Robolectric.buildActivity(MainActivity.class, waitForStart(MainActivity.class)).setup().get();
    }

    /** Posts a request straight to the stand-in (as another terminal of the merchant would); returns its console output. */
    protected static String post(String path, String fields) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + GatewayStub.defaultPort() + path).openConnection();
        c.setDoOutput(true);
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // System.out is swapped for a buffer while the request runs, so what the gateway prints in
        // this JVM is captured; finally restores it even when the request fails.
        System.setOut(new PrintStream(console, true));
        try (OutputStream body = c.getOutputStream()) {
            body.write(("<TFPSRequest><UserName>demo</UserName><Password>Demo1234</Password>" + fields
                    + "</TFPSRequest>").getBytes(StandardCharsets.UTF_8));
            // Reading the whole reply waits until the gateway has handled the request.
            c.getInputStream().readAllBytes();
        } finally {
            System.setOut(out);
        }
        return console.toString();
    }

    /** A keyed payment ("SALE" or "AUTH") of a test card, made outside the app. */
    protected static void pay(String type, String amount) throws IOException {
        // A card-not-present payment under the demo credentials that post adds.
        post("/payment", "<TransactionType>" + type + "</TransactionType><Amount>" + amount + "</Amount>"
                + "<CardNumber>4111111111111111</CardNumber><ExpiryDate>1230</ExpiryDate><CardPresent>0</CardPresent>");
    }
}
