/*
 * Signs a user in through JPWrapper and routes them according to the reply. A click checks that
 * both fields are filled, saves the user name and sends the login. JPWrapperListenerClass then
 * does one of three things: it shows a toast for a wrong password or a non-LOGIN reply, it opens
 * ChangePasswordActivity when a temporary password must be changed, or it stores the period
 * counters and goes to MainActivity, either directly or after a history request. The history reply
 * arrives with no WSResult and carries the history on to MainActivity.
 */
package com.lanralia.mymobilemoney.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanralia.mymobilemoney.R;
import com.lanralia.mymobilemoney.Utils.AppPOS;
import com.lanralia.mymobilemoney.classes.ResponseCodes;
import com.lanralia.mymobilemoney.storage.PreferencesFP;

import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.main.JPWrapper;

public class LoginActivity extends AppCompatActivity {
    private EditText etUserName,etPassword;
    private ImageView btnLogin;
    private TextView txtForgotPassword;
    private JPWrapper jpWrapper =null;
    private JPWrapperListenerClass listenerClass =null;
    private PreferencesFP preferencesFP;
    /**
     * History handed to MainActivity; it is an empty TFPSHistory when the month count is below 1.
     */
    public TFPSHistory tfpsHistory_;
    protected AppPOS app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etUserName = (EditText)findViewById(R.id.input_email);
        etPassword = (EditText)findViewById(R.id.input_password);
        txtForgotPassword = (TextView)findViewById(R.id.forgot);
        preferencesFP = new PreferencesFP(this);
        btnLogin = (ImageView)findViewById(R.id.fabLogin);
        app = (AppPOS) getApplication();
        // The wrapper is built once here; doLogin repeats the null check so that a call still
        // works if the field is unset.
        if (jpWrapper == null) {
            listenerClass =
                    new JPWrapperListenerClass();
            jpWrapper =
                    new JPWrapper(LoginActivity.this,
                            listenerClass);
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is rejected. A field of spaces passes, unlike the
                // trimmed checks on the password screens.
                if(etUserName.getText().toString().equals("")){
                    etUserName.setError("Please enter user name");
                }else if(etPassword.getText().toString().equals("")){
                    etPassword.setError("Please enter password");
                }else {
                    // The user name is saved before any reply arrives, so it is kept even when the
                    // login then fails.
                    preferencesFP.putString("KeyUserName",etUserName.getText().toString());
                    doLogin();
                }
            }
        });
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,
                        ForgotPasswordActivity.class));
            }
        });
    }

    public void setUserInteraction() {
        app.setLastInteractionTime(System.currentTimeMillis());
    }
    public void doLogin(){
        if (jpWrapper == null) {
            listenerClass =
                    new JPWrapperListenerClass();
            jpWrapper =
                    new JPWrapper(LoginActivity.this,
                            listenerClass);
        }
        // The field text is sent untrimmed; the two empty strings and "N" are fixed arguments
        // passed on every login.
        jpWrapper.doLogin(etUserName.getText().toString(),etPassword.getText().toString(), "", "", "N");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    class JPWrapperListenerClass implements JPWrapper.JPWrapperListener {
        @Override public void onError(String error) {
            Log.i("LoginActivity", error);
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResult(WSResult result, TFPSHistory history, String strResult) {
            if (result != null) {
                if ("LOGIN".equals(result.transactionType)) {
                    // The description test runs before the code checks, so a reply whose
                    // description contains "Invalid Password" only shows a toast, whatever its
                    // code.
                    if(result.description.contains("Invalid Password"))
                    {
                        Toast.makeText(getApplicationContext(), result.description,
                                Toast.LENGTH_LONG).show();
                    }else if (result.code.equals(ResponseCodes.CHANGE_TEMP_PWD)) {
                        // This screen stays open beneath ChangePasswordActivity; the typed
                        // password travels as "tempPassword" to prefill the old-password field
                        // there.
                        Intent intent =
                                new Intent(LoginActivity.this,
                                        ChangePasswordActivity.class);
                        intent.putExtra("userName", etUserName.getText().toString());
                        intent.putExtra("tempPassword", etPassword.getText().toString());
                        startActivity(intent);
                    } else {
                        preferencesFP.putString("DayNoOfTxns",result.getDayNoOfTxns());
                        preferencesFP.putString("DayTxnsTotalAmt",result.getDayTxnsTotalAmt());
                        preferencesFP.putString("WeekNoOfTxns",result.getWeekNoOfTxns());
                        preferencesFP.putString("WeekTxnsTotalAmt",result.getWeekTxnsTotalAmt());
                        preferencesFP.putString("MonthNoOfTxns",result.getMonthNoOfTxns());
                        preferencesFP.putString("MonthTxnsTotalAmt",result.getMonthTxnsTotalAmt());
                        // Unlike the change-password path, this path also stores the manual
                        // batch-close flag.
                        preferencesFP.putString("IsManualBatchCloseEnabled",result.getIsManualBatchCloseEnabled());

                        // Without transactions this month, go straight to the main screen; otherwise fetch the history first
                        if(Integer.parseInt(result.getMonthNoOfTxns()) <=1 && Integer.parseInt(result.getMonthNoOfTxns()) != 1 )
                        {
                            // Reached only for a month count below 1: "0" comes here, while "1" or
                            // "5" take the history branch. parseInt throws NumberFormatException
                            // for a count that is not a whole number.
                            tfpsHistory_ = new TFPSHistory();
                            setUserInteraction();
                            app.startUserInactivityDetectThread();
                            Intent toMain =
                                    new Intent(LoginActivity.this,
                                            MainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("tfpsHistory", tfpsHistory_);
                            bundle.putBoolean("IS_LOGGED_IN", true);
                            toMain.putExtra("BUNDLE", bundle);
                            startActivity(toMain);
                            finish();
                        }
                        else {
                            // The screen does not change here; the history reply is handled in the
                            // branch below.
                            jpWrapper.getHistory();
                            try{
                                Thread.sleep(5);
                            }catch (InterruptedException ex)
                            {
                                ex.printStackTrace();
                            }
                        }

                    }
                } else {
                    // Any reply whose transaction type is not LOGIN shows only "Declined", not its
                    // description.
                    Toast.makeText(getApplicationContext(), "Declined", Toast.LENGTH_LONG).show();
                }
            } else if (history != null) {
                // Reached for a reply with no WSResult but with a history; a reply with neither
                // does nothing.
                tfpsHistory_ = new TFPSHistory();
                tfpsHistory_ = history;
                // On both routes to MainActivity, the interaction time is stamped before the
                // inactivity thread starts.
                setUserInteraction();
                app.startUserInactivityDetectThread();
                Intent toMain =
                        new Intent(LoginActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                // Same bundle layout as the direct route above: "tfpsHistory" and "IS_LOGGED_IN"
                // inside the "BUNDLE" extra.
                bundle.putParcelable("tfpsHistory", tfpsHistory_);
                bundle.putBoolean("IS_LOGGED_IN", true);
                toMain.putExtra("BUNDLE", bundle);

                startActivity(toMain);
                finish();
            }
        }
    }
}
