/*
 * Presents a sale screen with an amount field that rewrites whatever is typed into
 * dollar-and-cents form, and starts a sale through JPWrapper when the first sale button is
 * pressed. The wrapper and its listener are created on the first such press and then reused. Three
 * buttons share this activity as their click handler, but only btnSale1 triggers any action. The
 * listener's result and error callbacks are empty, so sale outcomes are not acted on here.
 */
package lanralia.com.wrappersdk.activity;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.main.JPWrapper;
import lanralia.com.wrappersdk.storage.Preferences;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Stays null until btnSale1 is first clicked.
     */
    private JPWrapper               jpWrapper = null;
    private JPWrapperListenerClass  listenerClass = null;
    private AppCompatActivity activity;
    private Preferences preferences;
    private EditText                txtSaleAmount;
    private Button                  btnSale1;
    private Button                  btnSale2;
    private Button                  btnSale3;
    TelephonyManager telephonyManager;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_main);

        txtSaleAmount = (EditText)findViewById(R.id.txtAmount);
        activity = this;
        preferences = new Preferences(this);
        btnSale1 = (Button)findViewById(R.id.btnSale1);
        btnSale2 = (Button)findViewById(R.id.btnSale2);
        btnSale3 = (Button)findViewById(R.id.btnSale3);
        btnSale1.setOnClickListener(this);
        btnSale2.setOnClickListener(this);
        btnSale3.setOnClickListener(this);

        txtSaleAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Already formatted text such as "$12.50" or "$1,234.56" is left alone. This is
                // what stops the setText below from looping, because the rewritten text re-enters
                // onTextChanged, matches, and stops there.
                if(!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$"))
                {
                    // Drops every non-digit, so the digits are read as cents. For example, typing
                    // 5 after "$0.12" gives "$0.125", which becomes "0125".
                    String userInput= ""+s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);
                    // Strips leading zeros while more than three digits remain, so "0125" becomes
                    // "125", but "005" keeps its zeros.
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    // Left-pads to at least three digits, so there is always a whole part: "5"
                    // becomes "005", and empty input becomes "000".
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    // Puts the point before the last two digits and then prefixes "$": "125"
                    // becomes "$1.25", and "000" becomes "$0.00".
                    cashAmountBuilder.insert(cashAmountBuilder.length()-2, '.');
                    cashAmountBuilder.insert(0, '$');
                    // Triggers onTextChanged again with text that now matches the pattern, so the
                    // next pass makes no change.
                    txtSaleAmount.setText(cashAmountBuilder.toString());
                    // keep the cursor always to the right
                    Selection.setSelection(txtSaleAmount.getText(), cashAmountBuilder.toString().length());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v==btnSale1){
            // The wrapper and its listener are built once on first click and reused for later
            // sales; a sale reads the transaction parameters, so they are set with the wrapper.
            if(jpWrapper == null){
                listenerClass = new JPWrapperListenerClass();
                jpWrapper = new JPWrapper(this, listenerClass);
                jpWrapper.transactionParams(false, false, false, 0, 0, false, "Both", "");
            }
            // Outcomes come back through listenerClass's onResult/onError, which ignore them.
            jpWrapper.saleTransaction();
        }
    }

    /**
     * Receives JPWrapper callbacks. Both are empty, so results and errors are dropped.
     */
    class JPWrapperListenerClass implements JPWrapper.JPWrapperListener{

        @Override
        public void onResult(WSResult wsResult, TFPSHistory tfpsHistory, String s) {

        }

        @Override
        public void onError(String s) {

        }
    }
}
