/*
 * Hosts four tabbed pages over one shared TFPSHistory and sends their actions to a single
 * JPWrapper. The pages call charge, keydInLayout and getServerTime, and the wrapper answers
 * through JPWrapperListenerClass. That listener acts on the pending history row, replaces the
 * history and rebuilds every page, or asks for a fresh history after a payment. Each action and
 * each touch records the interaction time in AppPOS. showTimedoutAlert warns on its first call and
 * logs out on its second. selectedPosition is the only state that links a getServerTime call to
 * its reply.
 */
package com.lanralia.mymobilemoney.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanralia.mymobilemoney.R;
import com.lanralia.mymobilemoney.Utils.AppPOS;
import com.lanralia.mymobilemoney.Utils.Messages;
import com.lanralia.mymobilemoney.Utils.StringUtils;
import com.lanralia.mymobilemoney.Utils.TimezoneUtil;
import com.lanralia.mymobilemoney.Utils.Validator;
import com.lanralia.mymobilemoney.classes.CustomDrawerLayout;
import com.lanralia.mymobilemoney.classes.DevicesBottomSheet;
import com.lanralia.mymobilemoney.fragments.AuthFragment;
import com.lanralia.mymobilemoney.fragments.HistoryFragment;
import com.lanralia.mymobilemoney.fragments.HomeDetailFragment;
import com.lanralia.mymobilemoney.fragments.SaleFragment;
import com.lanralia.mymobilemoney.storage.PreferencesFP;
import com.lanralia.mymobilemoney.storage.SettingsStoreFP;

import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.TxnHistoryInformation;
import lanralia.com.wrappersdk.classes.WSAmount;
import lanralia.com.wrappersdk.classes.WSCardData;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.main.JPWrapper;
import lanralia.com.wrappersdk.viewsanddialog.AppAlert;

/**
 * Main screen after login: the Home, Sale, Auth and History pages over the history the login
 * handed on, the payments they start through JPWrapper, a history row's follow-up, the key-in
 * form, the devices sheet and the idle-timeout alert.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The page indexes drive the choice of fragment in PagesAdapter.getItem and the
     * authorisation-or-sale choice in charge. They also index PAGE_TITLES, so the two must keep
     * the same order.
     */
    public static final int PAGE_HOME = 0, PAGE_SALE = 1, PAGE_AUTH = 2, PAGE_HISTORY = 3;
    private static final int[] PAGE_TITLES = {R.string.app_tab_home, R.string.app_tab_sale,
            R.string.app_tab_auth, R.string.app_tab_history};

    /** Read by AppPOS before it shows the timeout alert on this screen. */
    public static boolean IS_LOGGED_IN = false;
    /** The history every page reads; HistoryFragment writes a refreshed one back. */
    public TFPSHistory tfpsHistory_;
    public ViewPager mViewPager;

    private CustomDrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Created once in onCreate. Every payment, history and time request of this screen goes
     * through it, and every reply comes back to JPWrapperListenerClass.
     */
    private JPWrapper jpWrapper = null;
    private SettingsStoreFP settingsStore;
    private PreferencesFP preferencesFP;
    private AlertDialog timeoutAlert;
    /** The history row waiting for the gateway's time; -1 when none. */
    private int selectedPosition = -1;
    /**
     * Set in onCreate before the first setUserInteraction call, which dereferences it.
     */
    protected AppPOS app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // This must run before setUserInteraction below, which reads app. Swapping the two lines
        // throws a NullPointerException.
        app = (AppPOS) getApplication();
        setUserInteraction();

        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            tfpsHistory_ = bundle.getParcelable("tfpsHistory");
            IS_LOGGED_IN = bundle.getBoolean("IS_LOGGED_IN");
        }
        // When the bundle or its parcel is missing, an empty history is used, so the pages never
        // read a null history.
        if (tfpsHistory_ == null) {
            tfpsHistory_ = new TFPSHistory();
        }

        settingsStore = new SettingsStoreFP(this);
        preferencesFP = new PreferencesFP(this);
        jpWrapper = new JPWrapper(MainActivity.this, new JPWrapperListenerClass());

        mDrawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_drawer_open,
                R.string.app_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Run after the listener is added, so the toggle's icon matches the drawer's current
        // state.
        mDrawerToggle.syncState();
        findViewById(R.id.btnDevices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                showDevices();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // setupWithViewPager builds one tab per page and labels each tab with
        // PagesAdapter.getPageTitle.
        mViewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this instance as AppPOS's current activity each time it comes back to the
        // foreground.
        AppPOS.currentActivity = this;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event that reaches this activity refreshes the last-interaction time.
        setUserInteraction();
    }

    public void setUserInteraction() {
        app.setLastInteractionTime(System.currentTimeMillis());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button to open or close the drawer. Any other item falls
        // through to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public void showDevices() {
        new DevicesBottomSheet().show(getSupportFragmentManager(), "devices");
    }

    /**
     * The settings a payment carries: tip and receipt mode from the settings store, tax as the
     * Sale and Auth pages read it, and the receipt's email address.
     */
    private void setTransactionParams(String email) {
        // Strips $ and % signs, so "8.25%" becomes 8.25. A missing value gives 0.0, and other
        // non-numeric text throws NumberFormatException.
        double dTax = Double.parseDouble(preferencesFP.getValue("TAX", "0.00").replaceAll("[$%]", ""));
        jpWrapper.transactionParams(settingsStore.isTipAllowed(),
                preferencesFP.getValue("TAX_ALLOWED", 0) == 1, false, dTax, 0, false,
                settingsStore.getReceiptMode(), email);
    }

    /**
     * Charges the total through the card reader: an authorisation from the Auth page, a sale from
     * any other.
     */
    public void charge(EditText etTotal, String email) {
        setUserInteraction();
        WSAmount wsAmount = new WSAmount();
        // Strips $ and commas, so "$1,234.50" charges 1234.5. Blank or non-numeric text throws
        // NumberFormatException.
        wsAmount.setTotalAmount(Double.parseDouble(etTotal.getText().toString().replaceAll("[$,]", "")));
        setTransactionParams(email);
        // The page on screen decides the kind of request, not a parameter. PAGE_AUTH sends an
        // authorisation; Home, Sale and History send a sale.
        if (mViewPager.getCurrentItem() == PAGE_AUTH) {
            jpWrapper.authorizeTransaction(wsAmount);
        } else {
            jpWrapper.saleTransaction(wsAmount);
        }
    }

    /**
     * Shows the key-in form and sends the keyed card as a "Sale", "Auth" or "Refund" (of
     * transactionID, a credit when credit is set). A given amount is fixed; null asks for one.
     */
    public void keydInLayout(final String amount, final String transactionID, final String type,
                             final boolean credit) {
        setUserInteraction();
        final View form = getLayoutInflater().inflate(R.layout.keyed_in_layout, null);
        // A fixed amount, such as the one a refund from a history row passes, is shown but cannot
        // be edited.
        if (amount != null) {
            ((EditText) form.findViewById(R.id.etKeyAmount)).setText(amount);
            form.findViewById(R.id.etKeyAmount).setEnabled(false);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(type).setView(form)
                .setPositiveButton(R.string.app_process, null)
                .setNegativeButton(R.string.app_cancel, null).create();
        dialog.show();
        // Set after show() so that a failed check keeps the form open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendKeyedIn returns true only after a request has gone to JPWrapper. When a
                // check fails, its alert opens over the form, which stays open.
                if (sendKeyedIn(form, transactionID, type, credit)) {
                    dialog.dismiss();
                }
            }
        });
    }

    private boolean sendKeyedIn(View form, String transactionID, String type, boolean credit) {
        EditText etAmount = (EditText) form.findViewById(R.id.etKeyAmount);
        EditText etName = (EditText) form.findViewById(R.id.etKeyName);
        EditText etCard = (EditText) form.findViewById(R.id.etKeyCardNumber);
        EditText etExp = (EditText) form.findViewById(R.id.etKeyExpDate);
        EditText etCvv = (EditText) form.findViewById(R.id.etKeyCvv);
        EditText etZip = (EditText) form.findViewById(R.id.etKeyZipcode);
        // After $ and commas are removed, dAmount is 0 unless the text is digits with at most two
        // decimals. For example, "12.5" gives 12.5, but "12.345" gives 0.
        String sAmount = etAmount.getText().toString().replaceAll("[$,]", "").trim();
        String sExp = etExp.getText().toString().trim();
        double dAmount = sAmount.matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(sAmount) : 0;

        // Checks run in order and only the first failure is shown. The blank check comes before
        // dAmount <= 0, so an empty field gets ENTER_AMT rather than ENTER_VALID_AMT.
        if (Validator.isEmpty(sAmount)) {
            Validator.displayAlertDialog(etAmount, this, Messages.ENTER_AMT);
        } else if (dAmount <= 0) {
            Validator.displayAlertDialog(etAmount, this, Messages.ENTER_VALID_AMT);
        } else if (Validator.isEmpty(etName.getText().toString())) {
            Validator.displayAlertDialog(etName, this, Messages.ENTER_NAME);
        } else if (Validator.isEmpty(etCard.getText().toString())) {
            Validator.displayAlertDialog(etCard, this, Messages.ENTER_CREDIT_CARD_NUM);
        } else if (!etCard.getText().toString().trim().matches("\\d{12,19}")) {
            Validator.displayAlertDialog(etCard, this, Messages.INVALID_CREDIT_CARD_NUM);
        } else if (Validator.isEmpty(sExp)) {
            Validator.displayAlertDialog(etExp, this, Messages.ENTER_EXP_DATE);
        } else if (!sExp.matches("\\d{4}")) {
            // The expiry must be exactly four digits, MMYY, so "09/26" fails here.
            Validator.displayAlertDialog(etExp, this, Messages.INVALID_EXP_DATE);
        } else if (Integer.parseInt(sExp.substring(0, 2)) < 1 || Integer.parseInt(sExp.substring(0, 2)) > 12) {
            Validator.displayAlertDialog(etExp, this, Messages.ENTER_VALID_MONTH_EXP_DATE);
        } else if (Validator.isEmpty(etCvv.getText().toString())) {
            Validator.displayAlertDialog(etCvv, this, Messages.ENTER_CVV);
        } else if (Validator.isEmpty(etZip.getText().toString())) {
            Validator.displayAlertDialog(etZip, this, Messages.ENTER_ZIPCODE);
        } else {
            WSCardData cardData = new WSCardData();
            cardData.cardholder = etName.getText().toString().trim();
            cardData.cardNumber = etCard.getText().toString().trim();
            // For example, "0926" splits into expMonth "09" and expYear "26".
            cardData.expMonth = sExp.substring(0, 2);
            cardData.expYear = sExp.substring(2);
            cardData.cvv = etCvv.getText().toString().trim();
            cardData.avsZipCode = etZip.getText().toString().trim();
            WSAmount wsAmount = new WSAmount();
            wsAmount.setTotalAmount(dAmount);

            // Keyed-in requests carry an empty receipt email.
            setTransactionParams("");
            // Any type other than "Auth" or "Refund" is sent as a sale. transactionID and credit
            // are used only for a refund.
            if ("Auth".equals(type)) {
                jpWrapper.authorizeTransaction(wsAmount, cardData);
            } else if ("Refund".equals(type)) {
                jpWrapper.refundTransaction(wsAmount, cardData, transactionID, credit);
            } else {
                jpWrapper.saleTransaction(wsAmount, cardData);
            }
            return true;
        }
        return false;
    }

    /**
     * Asks the gateway's time for the history row at position (of tfpsHistory_); the reply
     * decides what is done with that row.
     */
    public void getServerTime(int position) {
        setUserInteraction();
        // Only one row can wait. A second call before the reply overwrites this position, and the
        // reply then acts on the later row.
        selectedPosition = position;
        jpWrapper.getCurrentTime();
    }

    /**
     * An authorisation is captured; a sale is voided on the day it was made (by the gateway's
     * clock) and refunded later, through the reader when the card was present, else keyed in.
     * A row that is not "Approved" (declined, voided), a void and a refund offer nothing.
     */
    private void actOnHistoryRow(int position, String serverTime) {
        // position indexes the row list of tfpsHistory_ as it stands when the gateway's reply
        // arrives.
        final TxnHistoryInformation txn = tfpsHistory_.getTFPSResponse().getTransactionHistory()
                .getTxnHistoryInformation().get(position);
        // Formatted with two decimals in the default locale, so 12.5 becomes "12.50". The same
        // string is used in the confirmation and in the capture, void or keyed-in refund.
        final String amount = String.format("%.2f", txn.getAmount());
        final String action;
        // The result check comes first, so a declined authorisation offers nothing. Only an
        // approved row that is not an authorisation, void or refund reaches the same-day test.
        if (!"Approved".equals(txn.getTransactionResult())) {
            return;
        } else if (StringUtils.TXN_TYPE_AUTH.equalsIgnoreCase(txn.getTransactionType())) {
            action = StringUtils.TXN_TYPE_PRIORAUTH;
        } else if (StringUtils.TXN_TYPE_VOID.equalsIgnoreCase(txn.getTransactionType())
                || StringUtils.TXN_TYPE_REFUND.equalsIgnoreCase(txn.getTransactionType())) {
            return;
        } else if (TimezoneUtil.isSameDay(txn.getTxnDtTime(), serverTime)) {
            action = StringUtils.TXN_TYPE_VOID;
        } else {
            action = StringUtils.TXN_TYPE_REFUND;
        }

        // Nothing is sent from this method itself; the overridden okClickListener sends the chosen
        // action.
        new AppAlert(this, StringUtils.CONFIRM_TEXT + action + StringUtils.CONFIRM_AMOUNT + "$" + amount, true) {
            @Override
            public void okClickListener() {
                setTransactionParams("");
                if (action.equals(StringUtils.TXN_TYPE_PRIORAUTH)) {
                    jpWrapper.authCapture(txn.getGatewayTransactionID(), amount, txn.getCreditCardNumber());
                } else if (action.equals(StringUtils.TXN_TYPE_VOID)) {
                    jpWrapper.saleVoid(txn.getGatewayTransactionID(), amount, txn.getCreditCardNumber(),
                            txn.getCardHolderName());
                } else if (Boolean.TRUE.equals(txn.getCardPresentIndicator())) {
                    WSAmount wsAmount = new WSAmount();
                    wsAmount.setTotalAmount(txn.getAmount());
                    // Only the last four card digits go to the reader refund, so a number ending
                    // in 1234 passes "1234". A string shorter than four characters passes whole.
                    String card = txn.getCreditCardNumber();
                    jpWrapper.refundTransaction(wsAmount, card.substring(Math.max(0, card.length() - 4)),
                            txn.getGatewayTransactionID(), false);
                } else {
                    // Without a card present, the keyed-in form opens with the amount fixed.
                    keydInLayout(amount, txn.getGatewayTransactionID(), "Refund", false);
                }
            }
        };
    }

    /**
     * First call: warns and offers to continue. A second call while the warning is still up
     * (AppPOS's exit check) ends the session.
     */
    public void showTimedoutAlert() {
        // The alert cannot be cancelled, so it stays up until a button is pressed. A second call
        // that finds it still showing means no answer came in time.
        if (timeoutAlert != null && timeoutAlert.isShowing()) {
            // Dismissed before logout finishes the activity, so no dialog window is left on a
            // finished activity.
            timeoutAlert.dismiss();
            Toast.makeText(getApplicationContext(), Messages.SESSION_TIMED_OUT, Toast.LENGTH_LONG).show();
            logout();
            return;
        }
        timeoutAlert = new AlertDialog.Builder(this).setMessage(Messages.APPLICATION_TIMEOUT_MSG)
                .setCancelable(false)
                .setPositiveButton(R.string.app_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue only refreshes the interaction time, and the dialog then
                        // closes.
                        setUserInteraction();
                    }
                })
                .setNegativeButton(R.string.app_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).show();
    }

    private void logout() {
        // Cleared first, so AppPOS sees this screen as logged out from here on.
        IS_LOGGED_IN = false;
        app.stopUserInactivityDetectThread();
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        // finish removes this screen, so Back from the login screen does not return to it.
        finish();
    }

    /**
     * The four pages. Every page is made anew on notifyDataSetChanged, so each redraws from the
     * current tfpsHistory_.
     */
    class PagesAdapter extends FragmentStatePagerAdapter {
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment. Home gets no reference to this activity, while
            // Sale, Auth and History are handed one.
            switch (position) {
                case PAGE_HOME:
                    HomeDetailFragment home = new HomeDetailFragment();
                    home.setPosition(position);
                    return home;
                case PAGE_SALE:
                    SaleFragment sale = new SaleFragment();
                    sale.setPosition(position);
                    sale.setMainActivity(MainActivity.this);
                    return sale;
                case PAGE_AUTH:
                    AuthFragment auth = new AuthFragment();
                    auth.setPosition(position);
                    auth.setMainActivity(MainActivity.this);
                    return auth;
                // The default branch serves PAGE_HISTORY. getCount keeps the position within 0 to
                // 3.
                default:
                    HistoryFragment history = HistoryFragment.newInstance(null, null);
                    history.setPosition(position);
                    history.setMainActivity(MainActivity.this);
                    return history;
            }
        }

        @Override
        public int getCount() {
            // One page per title, so adding a page needs a title here and a case in getItem.
            return PAGE_TITLES.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(PAGE_TITLES[position]);
        }
    }

    /**
     * The gateway's time answers getServerTime; a history replaces tfpsHistory_ and redraws the
     * pages; a payment's result asks for the history, so the pages show it.
     */
    class JPWrapperListenerClass implements JPWrapper.JPWrapperListener {
        @Override
        public void onResult(WSResult result, TFPSHistory history, String strBody) {
            // A time string is checked first. With no row pending it is ignored, and a history or
            // result passed in the same call is not looked at.
            if (strBody != null) {
                if (selectedPosition >= 0) {
                    int position = selectedPosition;
                    // Cleared before acting, so a later time reply cannot act on the same row
                    // twice.
                    selectedPosition = -1;
                    actOnHistoryRow(position, strBody);
                }
            } else if (history != null) {
                // Replaced before notifyDataSetChanged, because the rebuilt pages read this field.
                tfpsHistory_ = history;
                mViewPager.getAdapter().notifyDataSetChanged();
            } else if (result != null) {
                // The reply to this request comes back through this method with history set.
                jpWrapper.getHistory();
            }
        }

        @Override
        public void onError(String error) {
            // Errors are only logged. No page or dialog changes, and selectedPosition stays set
            // after a failed time request.
            Log.i("MainActivity", error);
        }
    }
}
