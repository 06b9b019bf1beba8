/*
 * Builds the amount-entry screen for an auth charge. The user types digits into a money field that
 * reformats itself as dollars and cents, while the tax and total fields update from preferences.
 * The amount watcher recomputes tax and total on each edit. The process button hands the total
 * field to MainActivity.charge unless the amount is still $0.00. Tax is shown only when the
 * TAX_ALLOWED preference is 1, and the key-in button opens MainActivity's keyed-in layout for
 * "Auth".
 */
package com.lanralia.mymobilemoney.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lanralia.mymobilemoney.R;
import com.lanralia.mymobilemoney.activities.MainActivity;
import com.lanralia.mymobilemoney.storage.PreferencesFP;

public class AuthFragment extends Fragment {
    View rootView;
    private String transType;
    private MainActivity mainActivity;

    private EditText et_amount;
    private EditText etTotalAmtValue;
    private EditText et_tax;
    private EditText et_tip;
    private LinearLayout lytTip;
    private LinearLayout lytTax;
    private Button btnKeyIn;

    /**
     * Last computed tax and total, recalculated on every reformat of the amount.
     */
    private Double dTax = 0.0;
    private Double dTotalAmount = 0.0;

    private int position;

    private PreferencesFP preferencesFP;

    // widgets
    private Button mFab;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sale, container, false);

        mFab = (Button) rootView.findViewById(R.id.fab_process);
        et_amount = (EditText) rootView.findViewById(R.id.et_amount);
        et_tax = (EditText) rootView.findViewById(R.id.et_tax);
        et_tip = (EditText) rootView.findViewById(R.id.et_tip);
        etTotalAmtValue = (EditText) rootView.findViewById(R.id.tvTotalAmtValue);
        lytTax = (LinearLayout) rootView.findViewById(R.id.lytTax);
        lytTip = (LinearLayout) rootView.findViewById(R.id.lytTip);
        btnKeyIn = (Button) rootView.findViewById(R.id.btnKeyIn);

        preferencesFP = new PreferencesFP(getActivity());

        // The tax row is made visible only for TAX_ALLOWED 1; otherwise it keeps the visibility
        // set in the layout.
        if (preferencesFP.getValue("TAX_ALLOWED", 0) == 1)
            lytTax.setVisibility(View.VISIBLE);


        btnKeyIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).keydInLayout(null, null, "Auth", false);
            }
        });

        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text already in dollar form passes untouched, which also ends the recursion when
                // setText below fires this watcher again with its own output.
                if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
                    String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Digits are kept as cents: typing 5 after "$0.00" gives "0005", trimmed to
                    // "005", then "0.05" and "$0.05"; backspace from "$0.05" leaves "000", shown
                    // as "$0.00".
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    // Padding to three digits keeps at least one whole-dollar digit before the two
                    // cents digits, so empty input becomes "$0.00".
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }

                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');
                    cashAmountBuilder.insert(0, '$');

                    et_amount.setText(cashAmountBuilder.toString());

                    // Tax is amount times the TAX percentage preference over 100, when TAX_ALLOWED
                    // is 1; with $10.00 and TAX "8.25", tax is 0.825, shown as "$0.83".
                    dTax = preferencesFP.getValue("TAX_ALLOWED", 0) != 1 ? 0.0 : Double.parseDouble(et_amount.getText().toString().replaceAll("\\$", "")) * Double.parseDouble(preferencesFP.getValue("TAX", "0.00").replaceAll("\\$", "")) / 100;
                    et_tax.setText("$" + String.format("%.2f", dTax));

                    dTotalAmount = dTax + Double.parseDouble(et_amount.getText().toString().replaceAll("\\$", ""));
                    etTotalAmtValue.setText("$" + String.format("%.2f", dTotalAmount));


                    // The cursor goes to the end so the next typed digit is appended as the newest
                    // cent.
                    Selection.setSelection(et_amount.getText(), cashAmountBuilder.toString().length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is compared exactly to "$0.00", the form any empty or all-zero entry
                // takes; the total, not the amount, is passed to charge.
                if (!et_amount.getText().toString().equals("$0.00"))
                    ((MainActivity) getActivity()).charge(etTotalAmtValue, "");
                else
                    Toast.makeText(getActivity(), "Enter amount!", Toast.LENGTH_LONG).show();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing runs the watcher, which turns "" into "$0.00" and refills tax and total; the
        // total field is then blanked.
        et_amount.setText("");
        etTotalAmtValue.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same reset on return: the amount reads "$0.00" and the total is empty, so the process
        // button shows the toast until a new amount is typed.
        et_amount.setText("");
        etTotalAmtValue.setText("");
    }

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
