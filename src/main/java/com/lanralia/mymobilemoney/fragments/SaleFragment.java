/*
 * Collects a sale amount and an optional receipt email, shows the tax and total, and passes them
 * to MainActivity.charge. The amount field's watcher rewrites each edit as dollars with two
 * implied decimals. When the TAX_ALLOWED preference is 1, it also computes the tax from the TAX
 * preference, then fills the tax and total fields. The process button checks for a nonzero amount
 * and a valid or empty email before charging, and the key-in button opens MainActivity's keyed-in
 * layout. Returning to the fragment clears the amount and total.
 */
package com.lanralia.mymobilemoney.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanralia.mymobilemoney.R;
import com.lanralia.mymobilemoney.activities.MainActivity;
import com.lanralia.mymobilemoney.storage.PreferencesFP;

public class SaleFragment extends Fragment {
    private Button mFab;
    private Button btnKeyIn;
    private TextView txtError;
    private TextView txtEmailError;
    private EditText et_amount;
    private EditText et_tax;
    private EditText et_tip;
    private EditText etEmailAddress;
    private EditText etTotalAmtValue;
    private LinearLayout lytTax, lytTip;
    private String transType;
    private MainActivity mainActivity;
    /**
     * The latest tax and total, recomputed on every reformatting edit of the amount.
     */
    private Double dTax = 0.0;
    private Double dTotalAmount = 0.0;
    private int position;
    private PreferencesFP preferencesFP;
    View rootView;
    /**
     * Null or empty text is invalid; otherwise Android's Patterns.EMAIL_ADDRESS decides.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sale, container, false);

        mFab = (Button) rootView.findViewById(R.id.fab_process);
        et_amount = (EditText) rootView.findViewById(R.id.et_amount);
        etEmailAddress = (EditText) rootView.findViewById(R.id.etEmailAddress);
        et_tax = (EditText) rootView.findViewById(R.id.et_tax);
        et_tip = (EditText) rootView.findViewById(R.id.et_tip);
        etTotalAmtValue = (EditText) rootView.findViewById(R.id.tvTotalAmtValue);
        lytTax = (LinearLayout) rootView.findViewById(R.id.lytTax);
        lytTip = (LinearLayout) rootView.findViewById(R.id.lytTip);
        txtError = (TextView) rootView.findViewById(R.id.txtError);
        btnKeyIn = (Button) rootView.findViewById(R.id.btnKeyIn);
        txtEmailError = (TextView) rootView.findViewById(R.id.txtEmailError);

        preferencesFP = new PreferencesFP(getActivity());

        // The tax row is made visible only when TAX_ALLOWED is 1; otherwise it keeps the layout's
        // own visibility.
        if (preferencesFP.getValue("TAX_ALLOWED", 0) == 1){
            lytTax.setVisibility(View.VISIBLE);
        }

        btnKeyIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).keydInLayout(null, null, "Sale", false);
            }
        });

        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            // Clearing the email hides its error; typing does not re-check the address, which
            // happens on the process tap.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    txtEmailError.setVisibility(View.GONE);
                }
            }
        });

        et_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Text already in dollar form, such as "$1.23" or "$1,234.56", is left alone. This
                // also ends the recursion: setText below fires this watcher again, and the
                // formatted text then matches.
                if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
                    // All non-digits are dropped, so the digits are read as cents. Typing 5 into
                    // an empty field gives "5", which is padded to "005" and becomes "$0.05".
                    // Typing 7 next gives "0057", trimmed to "057", which becomes "$0.57".
                    String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Leading zeros are trimmed, but at least three digits are kept.
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    // Padding to three digits keeps at least one digit before the decimal point.
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    // The point goes before the last two digits, so "123" becomes "1.23".
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');
                    cashAmountBuilder.insert(0, '$');

                    // This fires the watcher again, which returns at once because the new text
                    // matches the pattern.
                    et_amount.setText(cashAmountBuilder.toString());
                    txtError.setVisibility(View.GONE);

                    // Tax (only when TAX_ALLOWED is 1) and total amount calculations
                    dTax = preferencesFP.getValue("TAX_ALLOWED", 0) != 1 ? 0.0 : (Double.parseDouble(et_amount.getText().toString().replaceAll("\\$","")) * Double.parseDouble(preferencesFP.getValue("TAX", "0.00").replaceAll("\\%","")) / 100);
                    // With TAX "8%" and an amount of $10.00, the tax is 10 × 8 / 100 = 0.8, shown
                    // as "$0.80", and the total is "$10.80".
                    et_tax.setText("$" + String.format("%.2f", dTax));
                    dTotalAmount = dTax + Double.parseDouble(et_amount.getText().toString().replaceAll("\\$",""));
                    etTotalAmtValue.setText("$" + String.format("%.2f", dTotalAmount));
                    // Moves the cursor to the end so the next digit is appended after the cents.
                    Selection.setSelection(et_amount.getText(), cashAmountBuilder.toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyPad();
                // A "$0.00" amount shows txtError; otherwise an empty email is accepted and a
                // filled one must pass isValidEmail.
                if (!et_amount.getText().toString().equals("$0.00")) {
                    if (!etEmailAddress.getText().toString().isEmpty()) {
                        if (isValidEmail(etEmailAddress.getText().toString())) {
                            // charge receives the total field itself, tax included, together with
                            // the email text.
                            txtEmailError.setVisibility(View.GONE);
                            txtError.setVisibility(View.GONE);
                            ((MainActivity)getActivity()).charge(etTotalAmtValue, etEmailAddress.getText().toString());
                        } else {
                            txtEmailError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty email skips validation and goes straight to charge with an
                        // empty string.
                        txtEmailError.setVisibility(View.GONE);
                        txtError.setVisibility(View.GONE);
                        ((MainActivity)getActivity()).charge(etTotalAmtValue, etEmailAddress.getText().toString());
                    }
                } else {
                    txtError.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }


    /**
     * Hides the soft keyboard only when a view in the activity has focus.
     */
    public void hideKeyPad()
    {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Blanks the amount and total when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        et_amount.setText("");
        etTotalAmtValue.setText("");

    }

    /**
     * Setting "" fires the amount watcher, which turns it into "$0.00" and recomputes tax and
     * total; the next line then blanks the total again, so the total ends empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        et_amount.setText("");
        etTotalAmtValue.setText("");
    }

    /**
     * position and mainActivity are plain holders set by callers; this class never reads them.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
