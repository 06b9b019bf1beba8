/*
 * A modal keypad dialog collects a dollar amount and shows a running total. Each edit to the
 * amount field is reformatted as "$" plus digits with two decimals. For transaction types "1" or
 * "27", percentage tax and convenience fee from the transaction params can be added to the base
 * amount. Callers must call setTransactionParams before the dialog is created, because onCreate
 * and the text watcher read those params. Digit keys append to the field, which fires the watcher.
 * Process stores the rounded total in a new WSAmount in the public wsAmount field and dismisses
 * the dialog.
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

import java.util.Locale;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.classes.WSAmount;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.classes.WSTransactionParams;
import lanralia.com.wrappersdk.util.Validator;

public class SaleTransactionDialog extends Dialog implements View.OnClickListener {
    private WSTransactionParams wsTransactionParams;
    private WSResult wsResult;
    /**
     * Created only by Process when the amount is not empty and the field is still null, so after
     * Cancel it keeps whatever value it had before.
     */
    public WSAmount wsAmount;
    private String strBTDeviceName = "";
    private String strBTDeviceAddress = "";
    private Button btnProcess, btnCancel, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnZero, btnZeroDouble, btnClr,
            btnOne, btnTwo, btnThree;
    private EditText etAmount;
    private TextView tvHeader, tvTax, tvTaxValue, tvConvFee, tvConvFeeValue, tvTotalAmt, tvTotalAmtValue;
    private LinearLayout lytTax, lytConvFee, lytTotalAmt;
    private View viewLine;
    private AppCompatActivity activity;
    private String strPreviousScreen;
    /**
     * The text watcher writes these fields. dTax and dConvFee keep their last values when their
     * option is off, and those values are still 0.0, so the total then equals the base amount.
     */
    private Double dTotalAmount = 0.0, dConvFee = 0.0, dTax = 0.0;

    public SaleTransactionDialog(Context context) {
        super(context);
        // The context must be an AppCompatActivity, or the cast throws ClassCastException. The
        // activity is the host for alert dialogs.
        activity = (AppCompatActivity) context;
    }

    public void setTransactionResult(WSResult wsResult) {
        this.wsResult = wsResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_sale_transaction2);
        // Back presses and outside touches do not close the dialog, so only Process or Cancel
        // dismiss it.
        setCancelable(false);
        // This must come after setContentView, because findViewById searches the content view that
        // was just set.
        initLayouts();


        etAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Text already in dollar form is left alone. This stops the recursion: setText
                // below fires this watcher again, and the formatted string, for example "$12.34",
                // matches and ends the loop.
                if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
                    // Removing every non-digit, including "$" and ".", leaves the amount as a
                    // string of cents. For example, "$1.234" after pressing 4 becomes "1234".
                    String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Leading zeros are dropped while more than three digits remain. For example,
                    // "0005" becomes "005".
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    // Zeros are padded in front until there are three digits, so at least one
                    // digit sits before the point. For example, "5" becomes "005".
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    // The point goes before the last two digits. "1234" becomes "12.34" and then
                    // "$12.34"; "005" becomes "$0.05".
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');
                    cashAmountBuilder.insert(0, '$');
                    // This call re-enters onTextChanged, which returns at once because the new
                    // text matches the pattern.
                    etAmount.setText(cashAmountBuilder.toString());

                    // keep the cursor always to the right
                    Selection.setSelection(etAmount.getText(), cashAmountBuilder.toString().length());

                    // Tax applies only when enabled and the transaction is a sale ("1", or "27" with
                    // tips); otherwise dTax keeps its last value, which starts at 0.0.
                    if (wsTransactionParams.isTaxEnabled && wsTransactionParams.getTransType().matches("1|27")) {
                        // The tax is a percentage of the base amount read back from the field. For
                        // example, $10.00 at 8 gives 0.80, shown as "$0.80".
                        dTax = (Double.parseDouble(etAmount.getText().toString().replaceAll("\\$", "")) * wsTransactionParams.getdTax()) / 100;
                        tvTaxValue.setText("$" + String.format("%.2f", dTax));
                    }

                    if (wsTransactionParams.isConvFeeEnabled && wsTransactionParams.getTransType().matches("1|27")) {
                        // The fee is worked out the same way. For example, $10.00 at 2.5 gives
                        // 0.25.
                        dConvFee = (Double.parseDouble(etAmount.getText().toString().replaceAll("\\$", "")) * wsTransactionParams.getdConFee()) / 100;
                        tvConvFeeValue.setText("$" + String.format("%.2f", dConvFee));
                    }
                    // Continuing the example, 0.80 + 0.25 + 10.00 gives a total of 11.05, shown as
                    // "$11.05".
                    dTotalAmount = dTax + dConvFee + Double.parseDouble(etAmount.getText().toString().replaceAll("\\$", ""));
                    tvTotalAmtValue.setText("$" + String.format("%.2f", dTotalAmount));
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


        // Every key sends its click to this dialog's onClick, which branches on the view id.
        btnClr.setOnClickListener(this);
        btnZeroDouble.setOnClickListener(this);
        btnZero.setOnClickListener(this);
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

        // Either the tax row or the fee row also reveals the total row and the divider line.
        if (wsTransactionParams.isTaxEnabled && wsTransactionParams.getTransType().matches("1|27")) {
            lytTax.setVisibility(View.VISIBLE);
            lytTotalAmt.setVisibility(View.VISIBLE);
            tvTax.setText("Tax " + Double.toString(wsTransactionParams.getdTax()) + "% : ");
            viewLine.setVisibility(View.VISIBLE);
        }

        if (wsTransactionParams.isConvFeeEnabled && wsTransactionParams.getTransType().matches("1|27")) {
            lytConvFee.setVisibility(View.VISIBLE);
            lytTotalAmt.setVisibility(View.VISIBLE);
            tvConvFee.setText("ConvFee " + Double.toString(wsTransactionParams.getdConFee()) + "% : ");
            viewLine.setVisibility(View.VISIBLE);
        }

        // The header compares the type with "1" and "4"; the tax and fee checks take "1" and "27".
        if (wsTransactionParams.getTransType().equals("1")) {
            tvHeader.setText("SALE");
        } else if (wsTransactionParams.getTransType().equals("4")) {
            tvHeader.setText("AUTH");
        }

    }


    /**
     * Only the digit and clear keys get the press tint. Process and Cancel are looked up but not
     * given the effect.
     */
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
     * Tints the key while it is pressed and removes the tint on release or cancel, giving press
     * feedback.
     */
    public static void buttonEffect(View button) {
        // The listener changes the background drawable of the touched view directly and redraws it
        // with invalidate.
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.parseColor("#A4B8C8"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning false does not consume the touch, so normal click handling still runs
                // and onClick still receives the key.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnProcess) {
            // The "$" prefix is removed before the check, so only the numeric part is tested.
            if (Validator.isEmptyAmount(etAmount.getText().toString().replaceAll("\\$", ""))) {
                alert("Please Enter Amount");

            } else {
                // If wsAmount was already set, Process does nothing and the dialog stays open.
                if (wsAmount == null) {
                    wsAmount = new WSAmount();
                    // The total shown (base amount plus tax and fee) is stored as the total.
                    wsAmount.setTotalAmount(Double.parseDouble(String.format(Locale.US, "%.2f", dTotalAmount)));
                    dismiss();
                }
            }
        } else if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnClr) {
            // The empty text fails the pattern. The watcher then pads it to "000", shows "$0.00",
            // and recomputes the total for a zero amount.
            etAmount.setText("");
        } else if (id == R.id.btnZero) {
            // The digit is appended after the last character, and the watcher shifts it in as the
            // new last cent. For example, "$1.23" plus 4 becomes "$12.34".
            etAmount.append(((Button) v).getText());
        } else if (id == R.id.btnZeroDouble) {
            // This key appends two zeros in one edit. For example, "$1.23" becomes "$1.2300",
            // which the watcher rewrites as "$123.00".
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
     * The dialog is built on the activity context. The OK button has a null listener, so pressing
     * it only closes the alert.
     */
    public void alert(String msg) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
        alertBox.setTitle("Alert !");
        alertBox.setMessage(msg);
        alertBox.setPositiveButton("OK", null);
        alertBox.show();
    }


    /**
     * This must be called before the dialog is shown. With null params, onCreate throws a
     * NullPointerException when it reads the tax flags.
     */
    public void setTransactionParams(WSTransactionParams wsTransactionParams) {
        this.wsTransactionParams = wsTransactionParams;
    }
}
