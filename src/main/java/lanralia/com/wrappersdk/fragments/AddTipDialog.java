/*
 * Shows a keypad dialog where the user builds a dollar amount and confirms it into a WSAmount.
 * Construction needs an AppCompatActivity context, because the context is cast and later hosts
 * alerts. Showing the dialog runs onCreate, which binds the views before attaching the text
 * watcher and click listeners that use them. Each keypad tap appends text to the amount field, the
 * watcher at once rewrites it into a $d.dd form, and Process strips the dollar sign, parses the
 * rest and stores it in the public wsAmount before dismissing; Cancel dismisses with wsAmount
 * still null.
 */
package lanralia.com.wrappersdk.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.classes.WSAmount;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.classes.WSTransactionParams;
import lanralia.com.wrappersdk.util.Validator;

public class AddTipDialog extends Dialog implements View.OnClickListener
{
    private String strBTDeviceName = "";
    private String strBTDeviceAddress = "";

    private Button btnProcess, btnCancel;
    private EditText etAmount;
    private TextView tvTax, tvTaxValue, tvConvFee, tvConvFeeValue, tvTotalAmt, tvTotalAmtValue, tvHeader;

    private LinearLayout lytTax, lytConvFee, lytTotalAmt;
    private Button btnClr, btnZero, btnZeroDouble, btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine;
    private String strPreviousScreen;

    private Double dTotalAmount = 0.00;
    private Double dConvFee = 0.00;
    private Double dTax = 0.00;

    private WSResult wsResult;

    private View viewLine;

    private AppCompatActivity activity;

    private WSTransactionParams wsTransactionParams;

    /**
     * The context is cast here, so anything other than an AppCompatActivity fails at construction
     * with a ClassCastException.
     */
    public AddTipDialog(Context a) {

        super(a);
        this.activity=(AppCompatActivity)a;
    }

    public void setTransactionResult(WSResult wsResult)
    {
        this.wsResult = wsResult;
    }

    public void setTransactionParams(WSTransactionParams _wsTransactionParams)
    {
        wsTransactionParams=_wsTransactionParams;
    }

    /**
     * Null until Process succeeds with a non-empty amount; once set, later Process taps leave it
     * unchanged.
     */
    public WSAmount wsAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_tip_dialog);
        // Back presses and outside taps are ignored, so the dialog's own Process and Cancel
        // buttons are how it closes.
        setCancelable(false);

        // Views must be bound before the watcher and listeners below are attached, or those calls
        // would act on null fields.
        initLayouts();
        // Reformats every change to the field: text already in currency form is left alone, and
        // anything else is cut to its digits and rebuilt with two decimals, so each new digit
        // shifts the amount left by one place.
        etAmount.addTextChangedListener(new TextWatcher() {


            // setText below fires this callback again, and the regex test is what ends that loop,
            // because the rebuilt text of a dollar sign, at least one digit, a point and two
            // digits always matches. Even an empty field is rebuilt, as $0.00.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Pattern is USD currency
                if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$"))
                {

                    // Keep only the digits of the input
                    String userInput = "" + s.toString().replaceAll("[^\\d]", "");

                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Drops leading zeros but keeps at least three digits, so one whole digit and
                    // two cents remain; for example 0052 becomes 052.
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    // Pads short input to three digits, so a first tap of 5 gives 005.
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    // The point goes before the last two digits: 005 reads 0.05 and shows as
                    // $0.05. A further tap of 2 gives $0.052, cut to 0052, then 052, shown as
                    // $0.52. A tap of 00 then gives $0.5200, cut to 5200, shown as $52.00.
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');
                    cashAmountBuilder.insert(0, '$');

                    //Set currency value in edit box
                    etAmount.setText(cashAmountBuilder.toString());

                    // Keep cursor at end
                    Selection.setSelection(etAmount.getText(), cashAmountBuilder.toString().length());

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable text) {}
        });

            // Every keypad button, Process and Cancel route to the single onClick below, which
            // dispatches on the view id.
            btnClr.setOnClickListener(this);
            btnZero.setOnClickListener(this);
            btnZeroDouble.setOnClickListener(this);
            btnOne.setOnClickListener(this);
            btnTwo.setOnClickListener(this);
            btnThree.setOnClickListener(this);
            btnFour.setOnClickListener(this);
            btnFive.setOnClickListener(this);
            btnSix.setOnClickListener(this);
            btnSeven.setOnClickListener(this);
            btnEight.setOnClickListener(this);
            btnNine.setOnClickListener(this);

            btnProcess.setOnClickListener(this);
            btnCancel.setOnClickListener(this);


    }

    private void initLayouts() {

        btnProcess = (Button) findViewById(R.id.btnProcess);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        etAmount = (EditText) findViewById(R.id.etAmount);

        btnClr = (Button) findViewById(R.id.btnClr);
        btnZero = (Button) findViewById(R.id.btnZero);
        btnZeroDouble = (Button) findViewById(R.id.btnZeroDouble);
        btnOne = (Button) findViewById(R.id.btnOne);
        btnTwo = (Button) findViewById(R.id.btnTwo);
        btnThree = (Button) findViewById(R.id.btnThree);
        btnFour = (Button) findViewById(R.id.btnFour);
        btnFive = (Button) findViewById(R.id.btnFive);
        btnSix = (Button) findViewById(R.id.btnSix);
        btnSeven = (Button) findViewById(R.id.btnSeven);
        btnEight = (Button) findViewById(R.id.btnEight);
        btnNine = (Button) findViewById(R.id.btnNine);

        buttonEffect(btnClr);
        buttonEffect(btnZero);
        buttonEffect(btnZeroDouble);
        buttonEffect(btnOne);
        buttonEffect(btnTwo);
        buttonEffect(btnThree);
        buttonEffect(btnFour);
        buttonEffect(btnFive);
        buttonEffect(btnSix);
        buttonEffect(btnSeven);
        buttonEffect(btnEight);
        buttonEffect(btnNine);

        lytTax = (LinearLayout) findViewById(R.id.lytTax);
        lytConvFee = (LinearLayout) findViewById(R.id.lytConvFee);
        lytTotalAmt = (LinearLayout) findViewById(R.id.lytTotalAmt);

        viewLine = findViewById(R.id.viewLine);


        tvTax = (TextView) findViewById(R.id.tvTax);
        tvTaxValue = (TextView) findViewById(R.id.tvTaxValue);
        tvConvFee = (TextView) findViewById(R.id.tvConvFee);
        tvConvFeeValue = (TextView) findViewById(R.id.tvConvFeeValue);
        tvTotalAmt = (TextView) findViewById(R.id.tvTotalAmt);
        tvTotalAmtValue = (TextView) findViewById(R.id.tvTotalAmtValue);
        tvHeader = (TextView) findViewById(R.id.txtHeader);

    }

    /**
     * Tints a view's background while a finger is down and clears the tint on release. Returning
     * false leaves the touch unconsumed, so the normal click still reaches onClick.
     */
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getBackground().setColorFilter(Color.parseColor("#A4B8C8"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
    }



    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btnProcess) {

                // The dollar sign is stripped before validation because the watcher always keeps
                // one at the front of the field.
                if(Validator.isEmptyAmount(etAmount.getText().toString().replaceAll("\\$",""))){
                    alert("Please Enter Amount");
                }
                else
                {
                    // If wsAmount was already set, Process does nothing and the dialog stays open.
                    if(wsAmount==null) {

                        wsAmount = new WSAmount();

                        // Keypad input never gains commas from the watcher, so the stripped text
                        // parses directly, e.g. $52.00 becomes 52.0.
                        String strAmount = etAmount.getText().toString().replaceAll("\\$", "");
                        wsAmount.setTotalAmount(Double.parseDouble(strAmount));

                        dismiss();

                    }
                }

        } else if (id == R.id.btnCancel) {
                // Closes without creating wsAmount.
                dismiss();

        } else if (id == R.id.btnClr) {
                // Clearing triggers the watcher, which refills the field with $0.00 rather than
                // leaving it empty.
                etAmount.setText("");

        } else if (id == R.id.btnZero) {
                    // Each digit button appends its own label; the watcher then strips any
                    // non-digits and reformats, so only the digits in a label count.
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnZeroDouble) {
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnOne) {
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnTwo) {
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnThree) {
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnFour) {
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnFive) {
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnSix) {
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnSeven) {
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnEight) {
                    etAmount.append(((Button) v).getText());

        } else if (id == R.id.btnNine) {
                    etAmount.append(((Button) v).getText());

        }
    }

    /**
     * Shows a titled message over the host activity; the OK button has no listener, so it only
     * closes the alert and the tip dialog stays open beneath it.
     */
    public void alert(String alertString) {
        AlertDialog.Builder altDialog = new AlertDialog.Builder(activity);
        altDialog.setTitle("Alert !");
        altDialog.setMessage(alertString);

        altDialog.setPositiveButton("OK", null);
        altDialog.show();

    }

}
