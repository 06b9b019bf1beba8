/*
 * Asks for a user ID and, after the user confirms, requests a password reset for it through
 * JPWrapper. doForgotPwdProcess trims the ID into sUserName, and the confirmation's OK calls
 * forgotPasswordProcess, which sends that stored value. JPWrapperListenerClass then either shows
 * the sent-to-email message and returns to login or shows the error text.
 */
package com.lanralia.mymobilemoney.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lanralia.mymobilemoney.R;
import com.lanralia.mymobilemoney.Utils.Validator;
import com.lanralia.mymobilemoney.classes.ResponseCodes;

import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.main.JPWrapper;
import lanralia.com.wrappersdk.viewsanddialog.AppAlert;

public class ForgotPasswordActivity extends AppCompatActivity {
    private EditText txtUserName = null;
    private Button btnContinue = null;
    private JPWrapper jpWrapper = null;
    private JPWrapperListenerClass listenerClass = null;
    /**
     * Set on each Continue press and read later by forgotPasswordProcess, so the reset uses the ID
     * as it was when Continue was pressed.
     */
    private String sUserName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        initLayouts();
    }

    private void initLayouts() {
        txtUserName = (EditText) findViewById(R.id.txtUserName);
        btnContinue = (Button) findViewById(R.id.btnFgtPwdContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doForgotPwdProcess();
            }
        });
    }

    private void doForgotPwdProcess() {
        sUserName = txtUserName.getText().toString().trim();
        // getCurrentFocus may return null; in that case the keyboard is left alone.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // An ID made only of spaces is empty after trimming, so it gets the mandatory alert
        // instead of the confirmation.
        if (!Validator.isEmpty(sUserName)) {
            // The request is sent only from this alert's okClickListener; nothing is sent until
            // the user presses OK there.
            new AppAlert(this, "Your password will be reset. Please confirm.",true) {
                @Override
                public void okClickListener() {
                    forgotPasswordProcess();
                }
            };
        } else {
            new AppAlert(this, "User ID is mandatory.");
        }
    }

    /**
     * The wrapper and its listener are created on the first reset and reused for later ones.
     */
    private void forgotPasswordProcess() {
        if (jpWrapper == null) {
            listenerClass = new JPWrapperListenerClass();
            jpWrapper = new JPWrapper(ForgotPasswordActivity.this, listenerClass);
        }

        jpWrapper.forgotPassword(sUserName);
    }

    class JPWrapperListenerClass implements JPWrapper.JPWrapperListener {
        @Override public void onError(String error) {
            // Errors are both logged and shown to the user in an alert.
            Log.i("ForgotPasswordActivity", error);
            new AppAlert(ForgotPasswordActivity.this, error);
        }

        /**
         * A result with code "0" shows the sent-to-email message and returns to login when OK is
         * pressed; any other result shows the gateway's description and stays on this screen.
         */
        @Override public void onResult(WSResult result, TFPSHistory history, String strResult) {
            if (result != null && ResponseCodes.SUCCESS.equals(result.code)) {
                // setCancelable(false) means the back button or a tap outside cannot dismiss the
                // dialog, so OK is the only way to leave it.
                AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
                builder.setMessage("Temporary Password is sent to the registered Email ID.")
                        .setCancelable(false).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(ForgotPasswordActivity.this,
                                        LoginActivity.class));
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (result != null) {
                // A non-success reply shows the gateway's text. A null result matches neither
                // branch and shows nothing.
                new AppAlert(ForgotPasswordActivity.this, result.description);
            }
        }
    }
}
