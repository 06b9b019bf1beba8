/*
 * Runs LoginActivity's paths against the gateway: empty fields, a wrong password, and a login with
 * no history. It also covers forgot password for an unknown and a known user, and a login with a
 * temporary password that leads through ChangePasswordActivity to MainActivity. Where the app must
 * stay on its screen, the test checks that no activity was started.
 */
package com.lanralia.mymobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanralia.mymobilemoney.activities.ChangePasswordActivity;
import com.lanralia.mymobilemoney.activities.ForgotPasswordActivity;
import com.lanralia.mymobilemoney.activities.LoginActivity;
import com.lanralia.mymobilemoney.activities.MainActivity;
import com.lanralia.mymobilemoney.fragments.HomeDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lanralia.com.wrappersdk.classes.TFPSHistory;

/** The jobs that start at LoginActivity: its branches, forgot password, change the temporary password. */
public class LoginJobsTest extends AppTestSupport {

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Presses OK on whichever alert is latest, so it must come after the alert it means has shown.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        LoginActivity login = typeLogin("", "");
        // The user name is checked first; the password error appears only on a second press, once
        // the name is filled.
        assertEquals("Please enter user name", ((EditText) login.findViewById(R.id.input_email)).getError().toString());
        ((EditText) login.findViewById(R.id.input_email)).setText("demo");
        login.findViewById(R.id.fabLogin).performClick();
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.input_password)).getError().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheGatewaysReasonAndStays() {
        typeLogin("demo", "Wrong123");
        // The toast carries the gateway's reason text.
        waitFor("toast", () -> "Invalid Password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginWithoutTransactionsOpensMainWithAnEmptyHistory() {
        typeLogin("demo", "Demo1234");
        Intent main = waitForStart(MainActivity.class);
        // The login's extras arrive in a bundle named BUNDLE.
        assertTrue(main.getBundleExtra("BUNDLE").getBoolean("IS_LOGGED_IN"));
        // With no transactions on the gateway for this test, the history carries no response.
        assertNull(((TFPSHistory) main.getBundleExtra("BUNDLE").getParcelable("tfpsHistory")).getTFPSResponse());
    }

    @Test
    public void forgotPasswordConfirmsSendsAndReturnsToLogin() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.btnFgtPwdContinue).performClick();
        // An empty user id gets its alert at once, with no wait on the gateway.
        assertEquals("User ID is mandatory.", message(ShadowAlertDialog.getLatestAlertDialog()));
        ((EditText) forgot.findViewById(R.id.txtUserName)).setText("nobody");
        forgot.findViewById(R.id.btnFgtPwdContinue).performClick();
        // The first OK confirms the reset; the gateway's reply alert follows.
        ok();
        waitFor("the gateway's reply", () -> "Incorrect user name".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        ok();
        // The app's own alert has the same text as the reply, so the wait is on a different dialog
        // object rather than on its text.
        waitFor("the app's alert", () -> ShadowAlertDialog.getLatestAlertDialog() != reply);
        assertEquals("Incorrect user name", message(ShadowAlertDialog.getLatestAlertDialog()));
        ok();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) forgot.findViewById(R.id.txtUserName)).setText("demo");
        forgot.findViewById(R.id.btnFgtPwdContinue).performClick();
        // A known user is asked to confirm the reset first.
        assertEquals("Your password will be reset. Please confirm.", message(ShadowAlertDialog.getLatestAlertDialog()));
        ok();
        waitFor("the gateway's reply", () -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Temporary password sent"));
        ok();
        waitFor("the sent message", () -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Temporary Password is sent"));
        ok();
        // After the gateway's reply and the app's message, the screen returns to LoginActivity.
        waitForStart(LoginActivity.class);
    }

    @Test
    public void temporaryPasswordIsChangedUnderTheRulesThenMainOpens() throws Exception {
        // A 12.00 sale made outside the app, so the home page later has one transaction to total.
        pay("SALE", "12.00");
        // post returns the gateway's console output, where the temporary password follows
        // "temporary password for demo: "; the group captures it up to the next whitespace.
        Matcher sent = Pattern.compile("temporary password for demo: (\\S+)").matcher(post("/password/forgot", ""));
        assertTrue(sent.find());
        typeLogin("demo", sent.group(1));
        Intent change = waitForStart(ChangePasswordActivity.class);
        // The temporary password is passed on as the tempPassword extra.
        assertEquals(sent.group(1), change.getStringExtra("tempPassword"));

        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        ((EditText) screen.findViewById(R.id.txtNewPassword)).setText("short1");
        screen.findViewById(R.id.chgPwd_cmdOK).performClick();
        // "short1" breaks the password rules, so the rules alert shows.
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Password should:"));
        ok();
        ((EditText) screen.findViewById(R.id.txtNewPassword)).setText("Better123");
        ((EditText) screen.findViewById(R.id.txtConfirmPassword)).setText("Better124");
        screen.findViewById(R.id.chgPwd_cmdOK).performClick();
        // Passwords that pass the rules but differ give the mismatch alert.
        assertEquals("New Password and Confirm Password does not match.", message(ShadowAlertDialog.getLatestAlertDialog()));
        ok();
        ((EditText) screen.findViewById(R.id.txtNewPassword)).setText("Better123");
        ((EditText) screen.findViewById(R.id.txtConfirmPassword)).setText("Better123");
        screen.findViewById(R.id.chgPwd_cmdOK).performClick();
        Intent toMain = waitForStart(MainActivity.class);
        assertTrue(toMain.getBundleExtra("BUNDLE").getBoolean("IS_LOGGED_IN"));
        View home = page(Robolectric.buildActivity(MainActivity.class, toMain).setup().get(), HomeDetailFragment.class);
        // Today's, the week's and the month's amounts all show the one 12.00 sale, and today's
        // count is 1.
        for (int id : new int[] {R.id.tDay_txns_amt, R.id.wDay_txns_amt, R.id.month_txns_amount}) {
            assertEquals("$12.00", ((TextView) home.findViewById(id)).getText().toString());
        }
        assertEquals("1", ((TextView) home.findViewById(R.id.tDay_txns_val)).getText().toString());

        // The new password now logs in straight to MainActivity.
        typeLogin("demo", "Better123");
        waitForStart(MainActivity.class);
    }
}
