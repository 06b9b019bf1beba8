package com.lanralia.mymobilemoney;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bbpos.bbdevice.StandInReader;
import com.lanralia.mymobilemoney.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import gateway.GatewayStub;

/**
 * The app's host here: Robolectric. Starts the stand-in gateway, pairs the stand-in card reader,
 * starts the launcher, LoginActivity, and prints the screen's views (ids and texts); the gateway
 * starts and stops as for the tests.
 * Run: mvn -B test -Dtest=AppHost
 * (its name keeps it out of the plain mvn test run).
 */
public class AppHost extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in gateway on http://127.0.0.1:" + GatewayStub.defaultPort() + "/");
        StandInReader.plugIn("WPC2 stand-in");
        System.out.println("Stand-in card reader paired: WPC2 stand-in, firmware " + StandInReader.FIRMWARE_VERSION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Started " + login.getClass().getName() + " (\"" + login.getTitle() + "\"):");
        // Printing starts at the content view, below the window's decor.
        print(login.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A view without an id prints none.
        String id = view.getId() == View.NO_ID ? "" : " @id/" + view.getResources().getResourceEntryName(view.getId());
        String text = "";
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // Text wins; a hint is printed only when the text is empty.
            text = t.getText().length() > 0 ? " text=\"" + t.getText() + "\""
                    : t.getHint() != null ? " hint=\"" + t.getHint() + "\"" : "";
        }
        CharSequence description = view.getContentDescription();
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (description != null ? " description=\"" + description + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
