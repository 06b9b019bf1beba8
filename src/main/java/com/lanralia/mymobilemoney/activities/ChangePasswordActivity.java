/*
 * Lets a user who signed in with a temporary password replace it, then opens the main screen.
 * onCreate fills the user name and the old-password field from the launching intent. OK runs
 * doValidate, which checks the fields in a fixed order and, only when every check passes, calls
 * doChangPasswordProcess to send the request through a lazily created JPWrapper. Replies arrive in
 * JPWrapperListenerClass: a successful CHANGE_PASSWORD reply stores the period counters and
 * requests history, and a reply with no WSResult hands the history on to MainActivity.
 */
package com.lanralia.mymobilemoney.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanralia.mymobilemoney.R;
import com.lanralia.mymobilemoney.Utils.AppPOS;
import com.lanralia.mymobilemoney.Utils.Validator;
import com.lanralia.mymobilemoney.classes.ResponseCodes;
import com.lanralia.mymobilemoney.storage.PreferencesFP;

import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.main.JPWrapper;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * doValidate copies these from the fields; sUserName comes from the "userName" extra and stays
	 * null if the activity was started without extras.
	 */
	private String sUserName, sLoginPassword, sNewPassword, sConfirmPassword;
	private TextView lblUserName;
	private EditText txtLoginPwd, txtNewPwd, txtConfirmPwd;
	private Button cmdOK, cmdCancel;
	/**
	 * Created on the first change request and reused afterwards, so a second OK press sends
	 * through the same wrapper and listener.
	 */
	private JPWrapper jpWrapper = null;
	private JPWrapperListenerClass listenerClass = null;
	private ImageButton btnSettings;
	private Thread thrdChangePwd = null;
	/**
	 * History passed on to MainActivity; it is replaced on every reply that carries no WSResult.
	 */
	public TFPSHistory tfpsHistory_;
	protected AppPOS app;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);

		initLayouts();

		app = (AppPOS) getApplication();

		// LoginActivity supplies "userName" and "tempPassword"; the temporary password is
		// prefilled, so the user only types the new one twice.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sUserName = extras.getString("userName");

			txtLoginPwd.setText(extras.getString("tempPassword"));
			lblUserName.setText(sUserName);
		}
	}

	private void initLayouts() {
		lblUserName = (TextView) findViewById(R.id.chgPwd_UserName);
		txtLoginPwd = (EditText) findViewById(R.id.txtLoginPassword);
		txtNewPwd = (EditText) findViewById(R.id.txtNewPassword);
		txtConfirmPwd = (EditText) findViewById(R.id.txtConfirmPassword);

		btnSettings = (ImageButton) findViewById(R.id.btnSettings);

		cmdOK = (Button) findViewById(R.id.chgPwd_cmdOK);
		cmdCancel = (Button) findViewById(R.id.chgPwd_cmdCancel);

		// This runs before onCreate reads the extras, so sUserName is still unset here; onCreate
		// sets the label again once it has the name.
		lblUserName.setText(sUserName);

		// Focus starts on the new-password field because the old one is prefilled.
		txtNewPwd.requestFocus();
		txtNewPwd.requestFocusFromTouch();

		cmdOK.setOnClickListener(this);
		cmdCancel.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		if (v == cmdOK) {
			// Hides the soft keyboard for whichever view holds focus; getCurrentFocus can return
			// null, and then nothing is hidden.
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			doValidate();
		} else if (v == cmdCancel) {
			// Cancel opens a new LoginActivity and finishes this one, so the back button does not
			// return here.
			Intent goToLogin = new Intent(ChangePasswordActivity.this,
					LoginActivity.class);

			startActivity(goToLogin);
			finish();
		}
	}

	public void setUserInteraction() {
		app.setLastInteractionTime(System.currentTimeMillis());
	}

	/**
	 * The checks form one chain, so only the first failure is shown. With an empty old password
	 * and an empty new password, only "Old Password is mandatory." appears. Each alert is tied to
	 * the field that failed.
	 */
	public void doValidate() {
		sLoginPassword = txtLoginPwd.getText().toString().trim();
		sNewPassword = txtNewPwd.getText().toString().trim();
		sConfirmPassword = txtConfirmPwd.getText().toString().trim();

		if (Validator.isEmpty(sLoginPassword)) {
			Validator.displayAlertDialog(txtLoginPwd, this, "Old Password is mandatory.");
		} else if (!Validator.isValidXMLString(sLoginPassword)) {
			Validator.displayAlertDialog(txtLoginPwd, this, "Invalid Old Password.");
		} else if (Validator.isEmpty(sNewPassword)) {
			Validator.displayAlertDialog(txtNewPwd, this, "New Password is mandatory.");
		} else if (!Validator.isValidXMLString(sNewPassword)) {
			Validator.displayAlertDialog(txtNewPwd, this,
					"Invalid characters in New Password.");
		} else if (Validator.isEnoughPasswordChars(sNewPassword) == false) {
			// The rule text below is what the user sees; the actual test is inside Validator.
			Validator.displayAlertDialog(txtNewPwd,this, 
					"Password should:\na) Be a minimum of 7 characters\nb) " +
					"Contain Alphabets and Numerals\nc) Not have a 'space' or special characters (&,*,%,$, ~).");
		} else if (Validator.isEmpty(sConfirmPassword)) {
			Validator.displayAlertDialog(txtConfirmPwd, this, "Please Confirm New Password.");
		} else if (!Validator.isValidXMLString(sConfirmPassword)) {
			Validator.displayAlertDialog(txtConfirmPwd, this,
					"Invalid  New Password. Only numerics and alphabets are allowed.");
		} else if (!sNewPassword.equals(sConfirmPassword)) {
			// On a mismatch both new-password fields are cleared so the pair is entered again; the
			// old password is kept.
			txtNewPwd.setText("");
			txtConfirmPwd.setText("");
			Validator.displayAlertDialog(txtConfirmPwd, this,
					"New Password and Confirm Password does not match.");
		} else {
			doChangPasswordProcess();
		}
	}

	/**
	 * Reached only from doValidate, after every check has passed.
	 */
	public void doChangPasswordProcess() {
		if (jpWrapper == null) {
			listenerClass = new JPWrapperListenerClass();
			jpWrapper = new JPWrapper(ChangePasswordActivity.this, listenerClass);
		}
		// The trimmed text that passed validation is sent.
		jpWrapper.changePassword(sUserName, sLoginPassword
                , sConfirmPassword);
	}

	class JPWrapperListenerClass implements JPWrapper.JPWrapperListener {
		@Override public void onError(String error) {
			Log.i("ChangePasswordActivity", error);
		}

		@Override public void onResult(WSResult result, TFPSHistory history, String strResult) {
			if (result != null) {
				// A reply of another transaction type, or a CHANGE_PASSWORD reply with a
				// non-success code, only shows the gateway description as a toast and leaves the
				// user on this screen.
				if ("CHANGE_PASSWORD".equals(result.transactionType)) {
					if (result.code.equals(ResponseCodes.SUCCESS)) {
						// Stores the day, week and month counts and totals under the same keys
						// LoginActivity writes after a normal login.
						PreferencesFP preferencesFP = new PreferencesFP(ChangePasswordActivity.this);
						preferencesFP.putString("DayNoOfTxns", result.getDayNoOfTxns());
						preferencesFP.putString("DayTxnsTotalAmt", result.getDayTxnsTotalAmt());
						preferencesFP.putString("WeekNoOfTxns", result.getWeekNoOfTxns());
						preferencesFP.putString("WeekTxnsTotalAmt", result.getWeekTxnsTotalAmt());
						preferencesFP.putString("MonthNoOfTxns", result.getMonthNoOfTxns());
						preferencesFP.putString("MonthTxnsTotalAmt", result.getMonthTxnsTotalAmt());
						// The screen does not change here; the move to MainActivity happens only
						// in the branch that handles a reply without a WSResult.
						jpWrapper.getHistory();
					} else {
						Toast.makeText(getApplicationContext(), result.description,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), result.description,
							Toast.LENGTH_LONG).show();

				}
			} else {
				// A history without transactions comes back as no history; the main screen then
				// gets the empty one, as LoginActivity hands on.
				tfpsHistory_ = new TFPSHistory();
				if (history != null)
					tfpsHistory_ = history;


				// Stamps the last-interaction time on the application before its inactivity thread
				// starts.
				setUserInteraction();
				app.startUserInactivityDetectThread();
				Intent toMain = new Intent(ChangePasswordActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				// The extras are nested in a Bundle under "BUNDLE", using the same "tfpsHistory"
				// and "IS_LOGGED_IN" keys as LoginActivity.
				bundle.putParcelable("tfpsHistory", tfpsHistory_);
				bundle.putBoolean("IS_LOGGED_IN", true);
				toMain.putExtra("BUNDLE", bundle);

				startActivity(toMain);
				// Finishing removes this screen from the back stack once the main screen opens.
				finish();
			}
		}
	}
}
