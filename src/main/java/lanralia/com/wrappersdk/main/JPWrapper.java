package lanralia.com.wrappersdk.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.bbpos.BbposCardReadDialog;
import lanralia.com.wrappersdk.bbpos.TransactionManager;
import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.TFPSResponse;
import lanralia.com.wrappersdk.classes.TransactionHistory;
import lanralia.com.wrappersdk.classes.TxnHistoryInformation;
import lanralia.com.wrappersdk.classes.WSAmount;
import lanralia.com.wrappersdk.classes.WSCardData;
import lanralia.com.wrappersdk.classes.WSDevice;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.classes.WSSignature;
import lanralia.com.wrappersdk.classes.WSTransaction;
import lanralia.com.wrappersdk.classes.WSTransactionParams;
import lanralia.com.wrappersdk.enums.AID_SELECT;
import lanralia.com.wrappersdk.fragments.DeviceListDialog;
import lanralia.com.wrappersdk.fragments.SaleTransactionDialog;
import lanralia.com.wrappersdk.fragments.SignatureDialog;
import lanralia.com.wrappersdk.fragments.TransactionResponseDialog;
import lanralia.com.wrappersdk.location.LocationTrack;
import lanralia.com.wrappersdk.storage.Preferences;
import lanralia.com.wrappersdk.util.Constants;
import lanralia.com.wrappersdk.viewsanddialog.AppAlert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the wrapper SDK.
 * Create a JPWrapper with a context and a JPWrapperListener, then call the transaction methods;
 * the results are delivered through the listener.
 */
public class JPWrapper {

    /**
     * Value written into the notes field of the login, change-password, forgot-password and
     * batch-release requests, and into newPassword on login.
     */
    private static final String TODO = "";
    /**
     * Performs the actual requests through processTransaction, getHistory and writeCompleted;
     * every call to it in this class runs on a worker thread started here, never on the UI thread.
     */
    private final TransactionManager transactionManager;
    /**
     * Progress indicator shared by all operations. Each operation replaces it before starting its
     * worker, and the worker cancels whatever dialog the field holds when it finishes.
     */
    ProgressDialog progressDialog = null;
    private final Context context;
    private final JPWrapperListener jpWrapperListener;
    /**
     * Location strings from getLocation(); null until it has succeeded once, and copied unchanged
     * into the latitude and longitude of the login, password, sale, authorize, refund, capture and
     * void requests.
     */
    private String latitude;
    private String longitude;
    /**
     * Persistent store shared across calls: doLogin writes the user name, password, test mode and
     * merchant contact fields, sendResult writes the session id after a successful login or
     * password change and nSTAN/nBatchID on approvals, and the request builders read them back.
     */
    private final Preferences preferences;
    /**
     * Transaction result carried through the signature and tip flow; showSignature stores it, and
     * the void, adjustTIP and signAuthCapture steps read or update it.
     */
    WSResult wsResult;
    private WSDevice wsDevice;
    /**
     * Options set by transactionParams(), read for tip handling, the e-mail address and the
     * receipt mode. Some entry points create a bare default when it is null, others dereference it
     * directly.
     */
    private WSTransactionParams wsTransactionParams;
    /**
     * Amount for the current card-present flow. Null tells the sale, authorize and refund entry
     * points to ask for it through SaleTransactionDialog; a total of zero selects the card-details
     * path, which reads a card without charging it.
     */
    private WSAmount wsAmount;
    private WSCardData wsCardData;
    /**
     * Request under construction for the current operation; replaced by each operation and read by
     * that operation's worker thread.
     */
    private WSTransaction wsTransaction;
    /**
     * Signature shown in the result dialog; null until showSignature captures one, and reset to
     * null by transactionParams().
     */
    private WSSignature wsSignature;
    /**
     * Type code of the operation in progress. Entry points set it, the card-reader dialog and the
     * request builders read it, and the card-read worker may rewrite it for AIDs listed in
     * AID_SELECT.
     */
    private String transactionType;
    LocationTrack locationTrack;
    private static final int REQUEST_ENABLE_GPS = 516;
    private static final int REQUEST_CHECK_SETTINGS = 214;
    private LocationListener locationListener;
    /**
     * Last four digits and gateway id of the transaction to refund. The four-argument
     * refundTransaction sets them and the no-argument one clears them; the card-read worker
     * compares the read card against refundCardNumber and sends refundTransactionID.
     */
    private String refundCardNumber;
    private String refundTransactionID;
    private String EncDatagramVal;

    /**
     * Worker of the most recent operation. It is only started, never joined or interrupted, so
     * reassigning it does not stop an earlier worker.
     */
    private Thread processThread = null;

    /**
     * Keeps the context for dialogs, the main looper and device id lookups. Several methods cast
     * it to Activity or AppCompatActivity, so a plain Context only works for the flows that avoid
     * those casts.
     */
    public JPWrapper(final Context context, final JPWrapperListener jpWrapperListener) {
        this.context = context;
        this.jpWrapperListener = jpWrapperListener;
        transactionManager = new TransactionManager(context);
        preferences = new Preferences(context);
        wsSignature = new WSSignature();
        // Starts with no signature, so the first result dialog shows none.
        wsSignature = null;
    }

    /**
     * Sale Transaction with manual amount feeding
     */
    public void saleTransaction() {


        // The tip-enabled path uses type code 27 and sets isTransactionTypeChanged; sendResult
        // uses that flag to send an approved result to signature capture even when there is no
        // cardholder-verification data. wsTransactionParams must already exist, so
        // transactionParams() has to be called first.
        if (wsTransactionParams.isTipEnabled) {
            transactionType = "27";
            wsTransactionParams.isTransactionTypeChanged = true;
        } else {
            transactionType = "1";
            wsTransactionParams.isTransactionTypeChanged = false;
        }
        // Clears any earlier amount so the flow always asks for a fresh one in the payment dialog.
        wsAmount = null;
        wsTransactionParams.setTransType(transactionType);
        showPaymentFragment(true);
    }

    /**
     * Sale Transaction with passed amount parameters
     * @param wsAmount = Amount
     */
    public void saleTransaction(final WSAmount wsAmount) {

        // Same tip-dependent type selection as the no-argument overload.
        if (wsTransactionParams.isTipEnabled) {
            transactionType = "27";
            wsTransactionParams.isTransactionTypeChanged = true;
        } else {
            transactionType = "1";
            wsTransactionParams.isTransactionTypeChanged = false;
        }


        wsTransactionParams.setTransType(transactionType);
        // A null amount falls back to the payment dialog. Otherwise showCardReadDialog goes to the
        // reader or to device selection; a zero total takes the card-details path and no sale is
        // sent.
        if (wsAmount == null) {
            showPaymentFragment(true);
        } else {
            this.wsAmount = wsAmount;
            showCardReadDialog();
        }

    }

    /**
     * Fetches the transaction history.
     * The result is delivered through JPWrapperListener.onResult() as a TFPSHistory.
     */
    public void getHistory() {

        // The progress dialog is created on the calling thread, so this method needs a thread with
        // a looper, normally the UI thread.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.");
        progressDialog.show();
        // The request is built and sent on the worker and asks for up to 40 records; the JSON
        // reply goes to setHistoryOject, which hands it to the main looper.
        processThread = new Thread() {
            @Override
            public void run() {
                wsTransaction = null;
                wsTransaction = new WSTransaction();
                wsTransaction.transactionType = "HISTORY";
                wsTransaction.requestType = "9";
                wsTransaction.deviceID = getDeviceID();
                wsTransaction.sessionID = preferences.getSessionID();
                wsTransaction.userName = preferences.getUserName();
                wsTransaction.password = preferences.getPassword();
                wsTransaction.maxCount = "40";
                wsTransaction.testMode = preferences.getTestMode();
                JSONObject object = transactionManager.getHistory(wsTransaction);
                setHistoryOject(object);
                progressDialog.cancel();
            }
        };
        processThread.start();

    }

    /**
     * This method wil be used to get user's current Location Details
     * This is Helpful for developer as it Builds the Alert dialog for enabling location setups and its settings.
     */
    public void getLocation() {
        // A fresh LocationTrack is created on each call. On success both coordinates are stored as
        // decimal strings via String.valueOf, for example -0.5 becomes "-0.5". Otherwise only the
        // settings alert is shown and the previous values, possibly null, are kept.
        locationTrack = new LocationTrack(context);
        if (locationTrack.canGetLocation()) {
            longitude = String.valueOf(locationTrack.getLongitude());
            latitude = String.valueOf(locationTrack.getLatitude());
        } else {
            locationTrack.showSettingsAlert();
        }
    }

    /**
     * This method allows the user to change the password of particular account.
     * @param userName
     * @param oldPassord
     * @param newPassword
     */
    public void changePassword(final String userName, final String oldPassord, final String newPassword) {

        // Uses request type 1, as doLogin does, but sends the new password and the type
        // CHANGE_PASSWORD; sendResult has a branch for results whose transactionType is LOGIN or
        // CHANGE_PASSWORD.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.");
        progressDialog.show();
        transactionType = "CHANGE_PASSWORD";
        // Default params are created only when none exist, so the approved branch of sendResult
        // has an object to read.
        if (wsTransactionParams == null) {
            wsTransactionParams = new WSTransactionParams();
            wsTransactionParams.setTransType(transactionType);
        }
        wsTransaction = null;
        wsTransaction = new WSTransaction();
        wsTransaction.requestType = "1";
        wsTransaction.deviceID = getDeviceID();
        wsTransaction.userName = userName;
        wsTransaction.password = oldPassord;
        wsTransaction.newPassword = newPassword;
        wsTransaction.wlCode = "JP786";
        wsTransaction.notes = TODO;
        wsTransaction.transactionType = transactionType;
        wsTransaction.latitude = latitude;
        wsTransaction.longitude = longitude;

        // The network call runs off the UI thread; sendResult itself posts the routing back to the
        // main looper.
        processThread = new Thread() {
            @Override
            public void run() {
                WSResult result = transactionManager.processTransaction(wsTransaction);
                sendResult(result);
                progressDialog.cancel();
            }
        };
        processThread.start();

    }

    /**
     * Requests a password reset for the given user.
     * @param username
     */
    public void forgotPassword(final String username) {

        // Not cancelable by the user, unlike the login and history dialogs, so it stays until the
        // worker cancels it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        wsTransaction = null;
        wsTransaction = new WSTransaction();
        // Only the user name, device id and location identify this request; no session or password
        // is set here.
        wsTransaction.requestType = "4";
        wsTransaction.deviceID = getDeviceID();
        wsTransaction.userName = username;
        wsTransaction.wlCode = "JP786";
        wsTransaction.notes = TODO;
        wsTransaction.latitude = latitude;
        wsTransaction.longitude = longitude;

        processThread = new Thread() {
            @Override
            public void run() {
                WSResult result = transactionManager.processTransaction(wsTransaction);
                sendResult(result);
                progressDialog.cancel();
            }
        };
        processThread.start();

    }

    /**
     * Releases the current batch.
     */
    public void batchRelease() {

        // Non-cancelable, like forgotPassword, so the dialog stays until the worker cancels it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        wsTransaction = null;
        wsTransaction = new WSTransaction();
        // Sent with the stored session and credentials; a reply whose chosen message is RELEASED
        // reaches the listener in sendResult without an alert.
        wsTransaction.requestType = "5";
        wsTransaction.testMode = preferences.getTestMode();
        wsTransaction.deviceID = getDeviceID();
        wsTransaction.sessionID = preferences.getSessionID();
        wsTransaction.userName = preferences.getUserName();
        wsTransaction.password = preferences.getPassword();
        wsTransaction.transactionType = "1";
        wsTransaction.notes = TODO;

        processThread = new Thread() {
            @Override
            public void run() {
                WSResult result = transactionManager.processTransaction(wsTransaction);
                sendResult(result);
                progressDialog.cancel();
            }
        };
        processThread.start();

    }
    /**
     * Requests the current time; the result is delivered through setTime()
    */
    public void getCurrentTime() {

        // Reuses TransactionManager.getHistory with the type GETTIME and no credentials; no
        // progress dialog is shown, and setTime delivers the answer.
        processThread = new Thread() {
            @Override
            public void run() {
                wsTransaction = null;
                wsTransaction = new WSTransaction();
                wsTransaction.transactionType = "GETTIME";
                JSONObject object = transactionManager.getHistory(wsTransaction);
                setTime(object);
            }
        };
        processThread.start();

    }

    /**
     * Callback for getCurrentTime()
     * @param jsonObject
     * Returns Current Time at custom Callback
    */
    public void setTime(final JSONObject jsonObject) {

        // Posts to the main looper so the listener runs on the UI thread even though this is
        // called from the worker.
        Handler mainHandler = new Handler(context.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                WSResult result = new WSResult();
                String strBody = null;
                try {
                    // Expects {"html":{"body":...}}; if either key is missing the exception is
                    // only logged and the listener receives a null body.
                    JSONObject objJSON = jsonObject.getJSONObject("html");
                    strBody = objJSON.getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jpWrapperListener != null)
                    jpWrapperListener.onResult(null, null, strBody);

            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * This the callback for getHistory
     * @param jsonObject : is JSON Object
     */
    public void setHistoryOject(final JSONObject jsonObject) {


        // Parsing and the listener call both happen inside the runnable posted to the main looper.
        Handler mainHandler = new Handler(context.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                final String response = jsonObject.toString();

                // Count decides how the reply is read. A missing TFPSResponse or Count leaves it
                // at 0, which reports all nulls; a Count that is not an integer throws
                // NumberFormatException, which this catch does not handle.
                int count = 0;
                try {
                    JSONObject objJSON = jsonObject.getJSONObject("TFPSResponse");
                    count = Integer.parseInt(objJSON.getString("Count"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // More than one record: Gson maps the whole reply onto TFPSHistory in one step.
                if (count > 1) {

                    Gson gson = new Gson();

                    TFPSHistory history = gson.fromJson(response, TFPSHistory.class);
                    if (jpWrapperListener != null)
                        jpWrapperListener.onResult(null, history, null);

                } else if (count == 1) {

                    // Exactly one record: the code reads TxnHistoryInformation as a single JSON
                    // object and builds the TFPSHistory by hand, with the same nesting of types
                    // that Gson fills in the branch above.
                    TFPSHistory responseObject = new TFPSHistory();
                    TFPSResponse tfpsReponse = new TFPSResponse();
                    TransactionHistory transactionHistory = new TransactionHistory();
                    ArrayList<TxnHistoryInformation> listOrders = new ArrayList<>();

                    for (int j = 0; j < jsonObject.length(); j++) {

                        try {

                            TxnHistoryInformation txnHistoryInformation = new TxnHistoryInformation();

                            // Every field is read from
                            // TFPSResponse.TransactionHistory.TxnHistoryInformation. getString,
                            // getDouble, getLong and getBoolean throw JSONException when a key is
                            // missing or cannot be converted, which jumps to the catch below and
                            // reports all nulls.
                            txnHistoryInformation.setTransactionType(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("TransactionType"));
                            txnHistoryInformation.setAmount(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getDouble("Amount"));
                            txnHistoryInformation.setCreditCardNumber(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("CreditCardNumber"));
                            txnHistoryInformation.setGatewayTransactionID(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("GatewayTransactionID"));
                            txnHistoryInformation.setTxnDtTime(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("TxnDtTime"));
                            txnHistoryInformation.setTxnDtTime(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("TxnDtTime"));
                            txnHistoryInformation.setID(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getLong("ID"));
                            txnHistoryInformation.setTestMode(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("TestMode"));
                            txnHistoryInformation.setFCRRN(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("FCRRN"));
                            txnHistoryInformation.setAttendant(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("Attendant"));
                            txnHistoryInformation.setPerformedBy(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("PerformedBy"));
                            txnHistoryInformation.setCardHolderName(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("CardHolderName"));
                            txnHistoryInformation.setTransactionTypeID(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getLong("TransactionTypeID"));
                            txnHistoryInformation.setCardType(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("CardType"));
                            txnHistoryInformation.setTipAmount(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getDouble("TipAmount"));
                            txnHistoryInformation.setCurrency(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("Currency"));
                            txnHistoryInformation.setCardPresentIndicator(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getBoolean("CardPresentIndicator"));
                            txnHistoryInformation.setEmail(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("Email"));
                            txnHistoryInformation.setTransactionResult(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getString("TransactionResult"));
                            txnHistoryInformation.setAccountNumber(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getLong("AccountNumber"));
                            txnHistoryInformation.setSettled(jsonObject.getJSONObject("TFPSResponse").getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation").getBoolean("IsSettled"));


                            listOrders.add(txnHistoryInformation);

                            // The list is wrapped as TransactionHistory inside TFPSResponse inside
                            // TFPSHistory, and the response's Description and UserName are added
                            // before the listener is called.
                            transactionHistory.setTxnHistoryInformation(listOrders);
                            tfpsReponse.setTransactionHistory(transactionHistory);
                            tfpsReponse.setDescription(jsonObject.getJSONObject("TFPSResponse").getString("Description"));
                            tfpsReponse.setUserName(jsonObject.getJSONObject("TFPSResponse").getString("UserName"));
                            responseObject.setTFPSResponse(tfpsReponse);

                            if (jpWrapperListener != null)
                                jpWrapperListener.onResult(null, responseObject, null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (jpWrapperListener != null)
                                jpWrapperListener.onResult(null, null, null);
                        }
                    }


                } else {
                    // Count 0 or unreadable: the listener is told there is no history by three
                    // nulls.
                    if (jpWrapperListener != null)
                        jpWrapperListener.onResult(null, null, null);
                }

            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Logs the user in and stores the user name, password and test mode in the preferences.
     * @param userName         (string)
     * @param pwd              (string)
     * @param actionCode       (string)
     * @param requestType      (string)
     * @param strTestMode      (string)
     */

    public void doLogin(final String userName, final String pwd, String actionCode, String requestType, final String strTestMode) {

        // The dialog is cancelable; the worker cancels it after sendResult has been queued.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.");
        progressDialog.show();
        transactionType = "LOGIN";
        if (wsTransactionParams == null) {
            wsTransactionParams = new WSTransactionParams();
            wsTransactionParams.setTransType(transactionType);
        }

        // Credentials and test mode are saved before the request is sent, so later requests use
        // them even if this login fails; only the session id waits for a successful reply in
        // sendResult.
        preferences.setUserName(userName);
        preferences.setPassword(pwd);
        preferences.setTestMode(strTestMode);

        wsTransaction = null;
        wsTransaction = new WSTransaction();
        wsTransaction.deviceID = getDeviceID();
        wsTransaction.newPassword = TODO;
        wsTransaction.notes = TODO;
        wsTransaction.password = pwd;
        wsTransaction.requestType = "1";
        wsTransaction.userName = userName;
        wsTransaction.wlCode = "JP786";
        wsTransaction.transactionType = transactionType;
        wsTransaction.latitude = latitude;
        wsTransaction.longitude = longitude;


        processThread = new Thread() {
            @Override
            public void run() {
                // The merchant contact details and name are copied from the reply into Preferences
                // whatever its code, before sendResult routes it.
                WSResult wsresultObj = transactionManager.processTransaction(wsTransaction);
                preferences.setContactAddressLine1(wsresultObj.contactAddressLine1);
                preferences.setContactAddressLine2(wsresultObj.contactAddressLine2);
                preferences.setContactCity(wsresultObj.contactCity);
                preferences.setContactZip(wsresultObj.contactZip);
                preferences.setMerchantName(wsresultObj.merchantName);
                sendResult(wsresultObj);

                progressDialog.cancel();
            }

        };
        processThread.start();

    }

    /**
     * This method is called when you want to process Sale Transaction with card and amount specified in parameters
     * @param wsAmount   = (WSAmount)
     * @param cardData   = (WSCardData)
     * REFER WSCardData.java
     */
    public void saleTransaction(final WSAmount wsAmount, final WSCardData cardData) {


        // Keyed sale: the same tip-dependent type choice as the other overloads, after which the
        // request is built directly from the card data without the reader.
        if (wsTransactionParams.isTipEnabled) {
            transactionType = "27";
            wsTransactionParams.isTransactionTypeChanged = true;
        } else {
            transactionType = "1";
            wsTransactionParams.isTransactionTypeChanged = false;
        }

        if (wsTransactionParams == null) {
            wsTransactionParams = new WSTransactionParams();
            wsTransactionParams.setTransType(transactionType);
        }

        this.wsAmount = wsAmount;

        wsTransaction = null;
        wsTransaction = new WSTransaction(this.wsAmount, cardData);
        wsTransaction.transactionType = wsTransaction.transactionType = transactionType;
        // KEYPAD in posEntryMode, strReaderUsed and strCardMode, together with
        // cardPresentIndicator 0, marks a keyed entry; the reader path sets cardPresentIndicator 1
        // instead.
        wsTransaction.posEntryMode = "KEYPAD";
        wsTransaction.strReaderUsed = "KEYPAD";
        wsTransaction.strCardMode = "KEYPAD";
        wsTransaction.appVersion = context.getString(R.string.about_release_name);
        wsTransaction.sessionID = preferences.getSessionID();
        wsTransaction.userName = preferences.getUserName();
        wsTransaction.password = preferences.getPassword();
        wsTransaction.requestType = "3";
        wsTransaction.deviceID = getDeviceID();
        // The amount is Double.toString of the total, so 12.5 is sent as "12.5" and 10 as "10.0".
        wsTransaction.amount = Double.toString(this.wsAmount.totalAmount);
        wsTransaction.name = cardData.getCardholder();
        wsTransaction.creditCardNumber = cardData.getCardNumber();
        wsTransaction.cvv = cardData.getCvv();
        // Expiry is the month string followed by the year string with no separator, so "MM" and
        // "YY" give "MMYY".
        wsTransaction.expiryDate = cardData.getExpMonth() + cardData.getExpYear();
        wsTransaction.latitude = latitude;
        wsTransaction.longitude = longitude;
        wsTransaction.cardPresentIndicator = "0";
        wsTransaction.emailAddress = wsTransactionParams.emailAddress;
        wsTransaction.testMode = preferences.getTestMode();
        // The progress dialog appears only after the request is built; the worker cancels it after
        // sendResult is queued.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing Transaction.");
        progressDialog.show();

        // Mask all but the last 4 cc digits
        final String strCardNumber = "************" + cardData.cardNumber.substring(cardData.cardNumber.length() - 4);
        // strCardNumber is computed here on the calling thread, so a card number shorter than four
        // characters throws before any request is sent. The worker replaces the result's
        // creditCardNumber with this masked string.
        processThread = new Thread() {

            @Override
            public void run() {
                WSResult result = transactionManager.processTransaction(wsTransaction);
                result.creditCardNumber = strCardNumber;
                sendResult(result);
                progressDialog.cancel();
            }

        };
        processThread.start();
    }

    /**
     * Starts an authorization with the amount entered by the user.
     */
    public void authorizeTransaction() {

        // Authorization with amount entry: type 4 with no tip handling, and the amount cleared so
        // the payment dialog always asks for one.
        transactionType = "4";
        wsTransactionParams.setTransType(transactionType);
        wsAmount = null;
        showPaymentFragment(true);

    }

    /**
     * This method is when user wants to refund a transaction.
     */
    public void refundTransaction() {
        // Clearing refundTransactionID and refundCardNumber keeps the values from an earlier
        // four-argument refund from being applied to this one.
        transactionType = Constants.TXN_TYPE_REFUND;
        wsTransactionParams.setTransType(transactionType);
        refundTransactionID = refundCardNumber = null;
        wsAmount = null;
        showPaymentFragment(true);

    }

    /**
     * Starts an authorization; asks for the amount when none is given.
     * @param wsAmount
     */
    public void authorizeTransaction(final WSAmount wsAmount) {

        // Type 4 without tip handling; a null amount opens the payment dialog, otherwise the
        // reader path starts directly.
        transactionType = "4";
        wsTransactionParams.setTransType(transactionType);

        this.wsAmount = wsAmount;
        if (wsAmount == null) {
            showPaymentFragment(true);
        } else {
            showCardReadDialog();
        }

    }

    /**
     * @return DeviceID
     */
    public String getDeviceID(){
        // ANDROID_ID from Settings.Secure, read on each call and sent as the deviceID of most
        // requests; the signature uploads send an empty id instead.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public void refundTransaction(final WSAmount wsAmount, String last4, String gatewayTxnId, boolean credit) {


        // credit selects TXN_TYPE_REFUND_CREDIT instead of TXN_TYPE_REFUND. For a credit refund
        // the card-read worker still checks last4 but does not clear readerUsed.
        if (credit) {
            transactionType = Constants.TXN_TYPE_REFUND_CREDIT;
        } else {
            transactionType = Constants.TXN_TYPE_REFUND;
        }

        // Kept until the card is read; a mismatch with the read card's last four characters stops
        // the refund before anything is sent.
        refundCardNumber = last4;

        wsTransactionParams.setTransType(transactionType);

        refundTransactionID = gatewayTxnId;

        this.wsAmount = wsAmount;
        if (wsAmount == null) {
            showPaymentFragment(true);
        } else {
            showCardReadDialog();
        }

    }

    /**
     * Connects to the reader through the shared BbposCardReadDialog instance only to read its
     * firmware version; the connectBTDevice flags are the reverse of those startOTA uses.
     */
    private void getDeviceFirmwareVersion(final WSDevice wsDevice) {

        final BbposCardReadDialog cardReadDialog = BbposCardReadDialog.getInstance((AppCompatActivity) context, true);
        cardReadDialog.setDevice(wsDevice);
        cardReadDialog.initDevice();
        cardReadDialog.connectBTDevice(wsDevice, false, true);
        cardReadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                {
                    // Shows the version when the dialog's result carries one; in both cases
                    // destroyInstance is called after dismissal.
                    if (cardReadDialog.result != null && cardReadDialog.result.firmwareVersion != null) {
                        JPWrapper.this.alert("Firmware version:  " + cardReadDialog.result.firmwareVersion);
                        BbposCardReadDialog.destroyInstance();
                    } else {
                        BbposCardReadDialog.destroyInstance();
                    }
                }

            }
        });

        // The dialog is only shown while the activity is not finishing, because showing a dialog
        // on a finishing activity's window can fail with a window-token error.
        if (!((AppCompatActivity) context).isFinishing())
            cardReadDialog.show();
    }

    /**
     * Processes an authorization with keyed card data.
     *
     * @param amount       the amount of the transaction
     * @param wsCardData   refers to the Class in which cardholder's card details are passed by developer.(- refer WSCardData.java)
     */

    public void authorizeTransaction(final WSAmount amount, WSCardData wsCardData) {

        // Keyed authorization: type 4, default params created only if missing, and the request
        // built immediately from the card data.
        transactionType = "4";
        if (wsTransactionParams == null) {
            wsTransactionParams = new WSTransactionParams();
            wsTransactionParams.setTransType(transactionType);
        }

        wsAmount = amount;

        wsTransaction = null;
        wsTransaction = new WSTransaction(wsAmount, wsCardData);
        wsTransaction.transactionType = transactionType;
        wsTransaction.appVersion = context.getString(R.string.about_release_name);
        wsTransaction.transactionType = transactionType;
        wsTransaction.posEntryMode = "KEYPAD";
        wsTransaction.strReaderUsed = "KEYPAD";
        wsTransaction.sessionID = preferences.getSessionID();
        wsTransaction.userName = preferences.getUserName();
        wsTransaction.password = preferences.getPassword();
        wsTransaction.requestType = "3";
        wsTransaction.deviceID = getDeviceID();
        wsTransaction.latitude = latitude;
        wsTransaction.longitude = longitude;
        wsTransaction.amount = Double.toString(wsAmount.totalAmount);
        wsTransaction.name = wsCardData.getCardholder();
        wsTransaction.creditCardNumber = wsCardData.getCardNumber();
        wsTransaction.cvv = wsCardData.getCvv();
        wsTransaction.expiryDate = wsCardData.getExpMonth() + wsCardData.getExpYear();
        wsTransaction.emailAddress = wsTransactionParams.emailAddress;
        wsTransaction.testMode = preferences.getTestMode();
        wsTransaction.cardPresentIndicator = "0";


        // Unlike the keyed sale, no progress dialog is shown, and the last-four masking happens on
        // the worker, so a short card number fails there rather than on the calling thread.
        processThread = new Thread() {
            @Override
            public void run() {
                WSResult result = transactionManager.processTransaction(wsTransaction);
                result.creditCardNumber = "************" + wsCardData.cardNumber.substring(wsCardData.cardNumber.length() - 4);
                sendResult(result);
            }
        };
        processThread.start();

    }

    /**
     * Keyed refund against the gateway transaction transID. credit is a Boolean object, so passing
     * null throws when it is unboxed in the first test.
     */
    public void refundTransaction(final WSAmount wsAmount, final WSCardData cardData, final String transID, Boolean credit) {


        if (credit) {
            transactionType = Constants.TXN_TYPE_REFUND_CREDIT;
        } else {
            transactionType = Constants.TXN_TYPE_REFUND;
        }

        if (wsTransactionParams == null) {
            wsTransactionParams = new WSTransactionParams();
            wsTransactionParams.setTransType(transactionType);
        }


        this.wsAmount = wsAmount;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing Transaction.");
        progressDialog.show();

        // Here the whole request is built inside the worker rather than on the calling thread,
        // reading the amount through JPWrapper.this.
        processThread = new Thread() {

            @Override
            public void run() {
                wsTransaction = null;
                wsTransaction = new WSTransaction(JPWrapper.this.wsAmount, cardData);
                wsTransaction.transactionType = transactionType;
                wsTransaction.posEntryMode = "KEYPAD";
                wsTransaction.strReaderUsed = "KEYPAD";
                wsTransaction.strCardMode = "KEYPAD";
                wsTransaction.appVersion = context.getString(R.string.about_release_name);

                wsTransaction.sessionID = preferences.getSessionID();
                wsTransaction.userName = preferences.getUserName();
                wsTransaction.password = preferences.getPassword();
                wsTransaction.requestType = "3";
                wsTransaction.deviceID = getDeviceID();
                // transID links the refund to the original gateway transaction.
                wsTransaction.gatewayTransactionID = transID;
                wsTransaction.latitude = latitude;
                wsTransaction.longitude = longitude;
                wsTransaction.amount = Double.toString(JPWrapper.this.wsAmount.totalAmount);
                wsTransaction.name = cardData.getCardholder();
                wsTransaction.creditCardNumber = cardData.getCardNumber();
                wsTransaction.cvv = cardData.getCvv();
                wsTransaction.expiryDate = cardData.getExpMonth() + cardData.getExpYear();
                wsTransaction.emailAddress = wsTransactionParams.emailAddress;
                wsTransaction.testMode = preferences.getTestMode();

                wsTransaction.cardPresentIndicator = "0";
                WSResult result = transactionManager.processTransaction(wsTransaction);
                result.creditCardNumber = "************" + cardData.cardNumber.substring(cardData.cardNumber.length() - 4);
                // The progress dialog is cancelled before sendResult is queued, the reverse of the
                // order in the keyed sale.
                progressDialog.cancel();
                sendResult(result);
            }

        };
        processThread.start();

    }

    /**
     * Shows the amount dialog with the current transaction params. When it closes with an amount,
     * only the total is copied into a new wsAmount; because every caller in this class passes
     * true, the flow then continues to the reader if a device is set or to the device list if not.
     */
    private void showPaymentFragment(final boolean bConnectToDevice) {

        final SaleTransactionDialog saleTransactionDialog = new SaleTransactionDialog(context);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        saleTransactionDialog.setTransactionParams(wsTransactionParams);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        saleTransactionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A null amount on the dialog means it was closed without one, and the flow simply
                // ends.
                if (saleTransactionDialog.wsAmount != null) {
                    wsAmount = new WSAmount();
                    wsAmount.setTotalAmount(saleTransactionDialog.wsAmount.getTotalAmount());

                    if (bConnectToDevice) {
                        if (checkDevice()) {
                            showBbposCardReadDialog();
                        } else {
                            showDeviceList();
                        }
                    }

                }
            }
        });
        saleTransactionDialog.show();
        // Window attributes are applied after show(), once the dialog has a window, to make it
        // full width.
        saleTransactionDialog.getWindow().setAttributes(params);
    }

    /**
     * Lets the host preset the reader so the flows skip DeviceListDialog; setting null brings the
     * device list back, because checkDevice only tests for null.
     */
    public void setWsDevice(final WSDevice wsDevice) {
        this.wsDevice = new WSDevice();
        this.wsDevice = wsDevice;
    }

    /**
     * Requires wsAmount to be set, which holds for every caller here. A zero total, as set by
     * getCardDetails, opens the card-details reader path with the amount string "1"; any other
     * total starts a payment read.
     */
    private void showCardReadDialog() {

        if (checkDevice()) {
            if (wsAmount.getTotalAmount() != 0) {
                showBbposCardReadDialog();
            } else {
                showBbposCardReadDialog("1");
            }

        } else {
            showDeviceList();
        }
    }

    private void showBbposCardReadDialog() {

        // Needs an amount and a device with an address; otherwise it only shows "Please select
        // device.". The amount string is Double.toString of the total, so 25 becomes "25.0".
        if (wsAmount != null && wsDevice != null && wsDevice.getDeviceAddress() != "") {

            final String strAmount = Double.toString(wsAmount.totalAmount);

            setWsDevice(wsDevice);

            final BbposCardReadDialog cardReadDialog = BbposCardReadDialog.getInstance((AppCompatActivity) context, true);
            cardReadDialog.setDevice(wsDevice);
            // The current type code, that amount string and the mode Insert are handed to the
            // reader dialog.
            cardReadDialog.setTransactionParameters(transactionType, strAmount, "Insert");
            cardReadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    {
                        // A dismissal with encTrack2 in the dialog's result means a card was read;
                        // anything else destroys the shared reader dialog and ends the flow
                        // without any listener call.
                        if (cardReadDialog.result != null && cardReadDialog.result.encTrack2 != null) {
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("Processing Transaction.");
                            progressDialog.show();
                            processThread = new Thread() {
                                @Override
                                public void run() {
                                    wsTransaction = null;
                                    // Built on the worker from the amount and the reader result.
                                    wsTransaction = new WSTransaction(wsAmount, cardReadDialog.result);

                                    // Replace masking card with * from X & F
                                    if (wsTransaction.maskedPAN != null) {
                                        wsTransaction.maskedPAN = wsTransaction.maskedPAN.replace('X', '*');
                                        wsTransaction.maskedPAN = wsTransaction.maskedPAN.replace('F', '*');
                                        wsTransaction.creditCardNumber = wsTransaction.maskedPAN;
                                    }


                                    wsTransaction.appVersion = context.getString(R.string.about_release_name);
                                    // Reader-specific fields: encTrack2 is copied into value and
                                    // ksn into key, and readerUsed mirrors strReaderUsed.
                                    wsTransaction.pid = "3";
                                    wsTransaction.value = wsTransaction.encTrack2;
                                    wsTransaction.key = wsTransaction.ksn;
                                    wsTransaction.metadata = "2,1";
                                    wsTransaction.readerUsed = wsTransaction.strReaderUsed;
                                    wsTransaction.strReaderUsed = wsTransaction.strReaderUsed;
                                    wsTransaction.latitude = latitude;
                                    wsTransaction.longitude = longitude;
                                    wsTransaction.transactionType = transactionType;
                                    wsTransaction.sessionID = preferences.getSessionID();
                                    wsTransaction.userName = preferences.getUserName();
                                    wsTransaction.password = preferences.getPassword();
                                    wsTransaction.requestType = "3";
                                    wsTransaction.amount = strAmount;
                                    // cardPresentIndicator 1 marks a card read by the reader; STAN
                                    // and batch id come from Preferences, where sendResult stores
                                    // the values of the last approval.
                                    wsTransaction.cardPresentIndicator = "1";
                                    wsTransaction.cardHolderName = cardReadDialog.result.cardHolderName;
                                    wsTransaction.nSTAN = preferences.getnSTAN();
                                    wsTransaction.nBatchID = preferences.getnBatchID();
                                    wsTransaction.pinBlockEncoding = "HEX";
                                    wsTransaction.emailAddress = wsTransactionParams.emailAddress;
                                    wsTransaction.testMode = preferences.getTestMode();
                                    // For AIDs listed in AID_SELECT the request becomes a DIRECT
                                    // debit and, unless it is a refund, the type is forced to 1; a
                                    // tip sale of type 27 or an authorization of type 4 is then
                                    // sent as 1. Clearing isTransactionTypeChanged keeps
                                    // sendResult from using that flag to route the approval to the
                                    // tip signature flow.
                                    if (check_aid(wsTransaction.aid)) {
                                        wsTransaction.debit_type = "DIRECT";
                                        if (transactionType.equals(Constants.TXN_TYPE_REFUND)) {
                                            transactionType = Constants.TXN_TYPE_REFUND;
                                            wsTransaction.gatewayTransactionID = refundTransactionID;
                                        } else if (transactionType.equals(Constants.TXN_TYPE_REFUND_CREDIT)) {
                                            transactionType = Constants.TXN_TYPE_REFUND_CREDIT;
                                        } else
                                            transactionType = "1";

                                        wsTransaction.transactionType = transactionType;
                                        wsTransactionParams.isTransactionTypeChanged = false;
                                    } else
                                        wsTransaction.debit_type = "NONE";

                                    // Sales and authorizations are sent at once. Refunds first
                                    // take the last four characters of the read card number, which
                                    // therefore has to be at least four characters long.
                                    if (!transactionType.equals(Constants.TXN_TYPE_REFUND) && !transactionType.equals(Constants.TXN_TYPE_REFUND_CREDIT)) {
                                        WSResult result = transactionManager.processTransaction(wsTransaction);
                                        sendResult(result);
                                        progressDialog.cancel();
                                    } else {
                                        final String last4 = wsTransaction.creditCardNumber.substring(wsTransaction.creditCardNumber.length() - 4);
                                        wsTransaction.gatewayTransactionID = refundTransactionID;
                                        // Only a plain refund clears readerUsed; a credit refund
                                        // keeps the reader name.
                                        if (transactionType.equals(Constants.TXN_TYPE_REFUND))
                                            wsTransaction.readerUsed = "";

                                        // refundTransaction() names no original card, so there is none to compare
                                        if (refundCardNumber != null && !refundCardNumber.equals(last4)) {

                                            ((Activity) context).runOnUiThread(new Runnable() {

                                                public void run() {

                                                    // On a mismatch nothing is sent and the listener is
                                                    // not called: on the UI thread the progress dialog
                                                    // is cancelled, an alert is shown and the reader
                                                    // process is stopped. Example: refundCardNumber
                                                    // "1234" against a card ending in "5678".
                                                    progressDialog.cancel();

                                                    AppAlert alert = new AppAlert(context, "Incorrect Card - Please use card from original transaction");

                                                    BbposCardReadDialog cardReadDialog = BbposCardReadDialog.getInstance((AppCompatActivity) context);
                                                    cardReadDialog.stopProcess();
                                                }
                                            });
                                        } else {
                                            // With no stored last four, or a matching one, the
                                            // refund is sent with refundTransactionID.
                                            WSResult result = transactionManager.processTransaction(wsTransaction);
                                            sendResult(result);
                                            progressDialog.cancel();
                                        }
                                    }
                                }
                            };
                            processThread.start();
                        } else {
                            BbposCardReadDialog.destroyInstance();
                        }
                    }

                }
            });

            // Shown only while the activity is not finishing.
            if (!((AppCompatActivity) context).isFinishing())
                cardReadDialog.show();

        } else {
            // Reached when the amount is null or the device is missing or has an empty address.
            new AppAlert(context, "Please select device.");
        }

    }

    /**
     * Only tests for null; a device with an empty address passes here and is rejected later by
     * showBbposCardReadDialog().
     */
    private boolean checkDevice() {
        return (wsDevice != null) ? true : false;
    }

    /**
     * Lets the user pick a reader. On a pick, address, name and type are copied into a new
     * wsDevice and the same zero-or-not amount test as in showCardReadDialog chooses the reader
     * path; closing without a pick ends the flow and keeps the old wsDevice.
     */
    private void showDeviceList() {
        final DeviceListDialog deviceListDialog = new DeviceListDialog(context);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        deviceListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (deviceListDialog.wsDevice != null) {
                    wsDevice = new WSDevice();
                    wsDevice.setDeviceAddress(deviceListDialog.wsDevice.getDeviceAddress());
                    wsDevice.setDeviceName(deviceListDialog.wsDevice.getDeviceName());
                    wsDevice.setDeviceType(deviceListDialog.wsDevice.getDeviceType());
                    // wsAmount is always set here, since both flows that open this list have set
                    // it first.
                    if (wsAmount.getTotalAmount() != 0) {
                        showBbposCardReadDialog();
                    } else {
                        showBbposCardReadDialog("1");
                    }

                }
            }
        });

        deviceListDialog.show();
        deviceListDialog.getWindow().setAttributes(params);

    }

    /**
     * Posts the routing to the main looper because callers run on worker threads, while dialogs
     * and toasts need the UI thread; this also keeps every listener call from here on the UI
     * thread.
     */
    private void sendResult(final WSResult result) {

        Handler handler;
        Runnable myRunnable;
        handler = new Handler(context.getMainLooper());
        myRunnable = new Runnable() {
            @Override
            public void run() {

                // Gateway action code 000 is the approved case; its STAN and batch id are saved
                // for the next request.
                if (result.gatewayActionCode != null && result.gatewayActionCode.equals("000")) {// Approved
                    preferences.setnBatchID(result.nBatchID);
                    preferences.setnSTAN(result.nSTAN);

                    // With cardholder-verification data, a Signature CVM or tip mode opens the
                    // signature dialog, except that a VOID SUCCESSFUL description goes straight to
                    // the result dialog.
                    if (result.cardVerification != "" && result.cardVerification != null) {
                        if (CardholderVerification(result.cardVerification).equals("Signature") || wsTransactionParams.isTipEnabled()) {
                            if (result.description.equals("VOID SUCCESSFUL")) {
                                showTransactionResult(result);
                            } else {
                                showSignature(result);
                            }
                        } else if (wsTransactionParams.isTipEnabled() && wsTransactionParams.isTransactionTypeChanged()) {
                            if (result.description.equals("VOID SUCCESSFUL")) {
                                showTransactionResult(result);
                            } else {
                                showSignature(result);
                            }
                        } else
                            showTransactionResult(result);
                    } else if (wsTransactionParams.isTipEnabled() && wsTransactionParams.isTransactionTypeChanged()) {
                        // Without verification data, only a tip-mode sale that set
                        // isTransactionTypeChanged asks for a signature, again except for VOID
                        // SUCCESSFUL.
                        if (result.description.equals("VOID SUCCESSFUL")) {
                            showTransactionResult(result);
                        } else {
                            showSignature(result);
                        }
                    } else
                        showTransactionResult(result);
                } else if (result.transactionType == "LOGIN" || result.transactionType == "CHANGE_PASSWORD") {
                    if (result.description != null) {

                        if (result.code.equals("0")) {
                            preferences.setSessionID(result.sessionID);
                            if (jpWrapperListener != null)
                                jpWrapperListener.onResult(result, null, null);
                        } else if (result.code.equals("14")) {
                            if (jpWrapperListener != null)
                                jpWrapperListener.onResult(result, null, null);
                        } else {
                            Toast.makeText(context, result.description, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A missing description is treated as a network failure; the listener's
                        // onError runs only when the user presses OK on this alert.
                        AppAlert alert = new AppAlert(context, "1", "Network Error") {
                            @Override
                            public void okClickListener() {
                                if (jpWrapperListener != null)
                                    jpWrapperListener.onError("Network Error");
                            }
                        };
                    }
                } else {
                    if (result.gatewayActionCode != null) {
                        // Action code 117 shows the invalid-PIN alert; pressing OK shows a second
                        // alert and then reports the result.
                        if (result.gatewayActionCode.equals("117")) {
                            AppAlert alert = new AppAlert(context, result.responseCode, "Invalid PIN please try again!") {
                                @Override
                                public void okClickListener() {

                                    JPWrapper.this.alert("Invalid PIN please try again!");
                                    if (jpWrapperListener != null)
                                        jpWrapperListener.onResult(result, null, null);
                                }
                            };
                            // This alert reports the result; the general one below would report it twice
                            return;
                        }
                    }

                    // Message precedence is responseText, then gatewayResponseMessage, then
                    // description, then a fixed connectivity message. Example: with responseText
                    // null and gatewayResponseMessage DECLINED, the message is DECLINED.
                    String strResponseMessage = "";

                    if (result.responseText != "" && result.responseText != null) {
                        strResponseMessage = result.responseText;
                    } else {
                        strResponseMessage = result.gatewayResponseMessage;
                    }

                    if (strResponseMessage != "" && strResponseMessage != null) {
                        strResponseMessage = strResponseMessage;
                    } else if (result.description != "" && result.description != null) {
                        strResponseMessage = result.description;
                    } else {
                        strResponseMessage = "Please check your internet connection and try again.";
                    }

                    final String finalStrResponseMessage = strResponseMessage;
                    // Approved and RELEASED go to the listener without an alert; any other message
                    // is shown first and reported only when OK is pressed.
                    if (finalStrResponseMessage.equals("Approved")) {
                        if (jpWrapperListener != null)
                            jpWrapperListener.onResult(result, null, null);
                    } else if (finalStrResponseMessage.equals("RELEASED")) {
                        if (jpWrapperListener != null)
                            jpWrapperListener.onResult(result, null, null);
                    } else {
                        AppAlert alert = new AppAlert(context, result.responseCode, finalStrResponseMessage) {
                            @Override
                            public void okClickListener() {

                                // DECLINED, and VOID SUCCESSFUL on an inserted card, add a
                                // reminder to remove the card before the result is reported.
                                if (finalStrResponseMessage.equals("DECLINED")) {
                                    JPWrapper.this.alert("Please remove your card from device..");
                                }

                                if (finalStrResponseMessage.equals("VOID SUCCESSFUL")) {
                                    if (result.strCardMode.equals("Insert")) {
                                        JPWrapper.this.alert("Please remove your card from device..");
                                    }
                                }

                                if (jpWrapperListener != null)
                                    jpWrapperListener.onResult(result, null, null);

                            }
                        };
                    }

                }
            }
        };
        handler.post(myRunnable);

    }

    /**
     * Plain message dialog; every caller in this class calls it from a dialog dismiss listener or
     * an alert's OK callback, so it is shown from the UI thread.
     */
    public void alert(String strMesssage) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert");
        builder.setMessage(strMesssage);
        builder.setPositiveButton("OK", null);
        final AlertDialog alertDialog = builder.create();

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Attributes are copied from the dialog's window before showing and applied after, keeping
        // the theme's values but forcing full width and a fixed height of 600 pixels.
        params.copyFrom(alertDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = 600;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(params);
        alertDialog.show();


    }

    /**
     * Amount-entry flow with the literal type REFUND, handed to the reader dialog and the request
     * as is; wsTransactionParams must already exist.
     */
    public void saleCredit() {

        transactionType = "REFUND";
        wsAmount = null;
        wsTransactionParams.setTransType(transactionType);
        showPaymentFragment(true);
    }

    /**
     * Captures an earlier authorization by its gateway id with type 3; the amount string is sent
     * as given, and strCardNumber is copied into the result unchanged for display.
     */
    public void authCapture(String gatewayTransactionID, String amount, String strCardNumber) {

        transactionType = "3";
        if (wsTransactionParams == null) {
            wsTransactionParams = new WSTransactionParams();
            wsTransactionParams.setTransType(transactionType);
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing Transaction.");
        progressDialog.show();

        wsAmount = null;
        wsTransaction = null;
        wsTransaction = new WSTransaction(wsAmount, wsCardData);
        wsTransaction.appVersion = context.getString(R.string.about_release_name);
        wsTransaction.transactionType = transactionType;
        wsTransaction.sessionID = preferences.getSessionID();
        wsTransaction.userName = preferences.getUserName();
        wsTransaction.password = preferences.getPassword();
        wsTransaction.requestType = "3";
        wsTransaction.amount = amount;
        wsTransaction.cardPresentIndicator = "0";
        wsTransaction.gatewayTransactionID = gatewayTransactionID;
        wsTransaction.strReaderUsed = "KEYPAD";
        wsTransaction.nSTAN = preferences.getnSTAN();
        wsTransaction.nBatchID = preferences.getnBatchID();
        wsTransaction.latitude = latitude;
        wsTransaction.longitude = longitude;
        wsTransaction.emailAddress = wsTransactionParams.emailAddress;
        wsTransaction.testMode = preferences.getTestMode();

        processThread = new Thread() {

            @Override
            public void run() {
                WSResult result = transactionManager.processTransaction(wsTransaction);
                result.creditCardNumber = strCardNumber;
                sendResult(result);
                progressDialog.cancel();
            }

        };
        processThread.start();
    }

    /**
     * Voids a transaction by its gateway id with type 5; a reply described as VOID SUCCESSFUL does
     * not open the signature dialog in sendResult's approved branch.
     */
    public void saleVoid(String gatewayTransactionID, String amount, String strCardNumber, String cardHolderName) {

        transactionType = "5";
        if (wsTransactionParams == null) {
            wsTransactionParams = new WSTransactionParams();
            wsTransactionParams.setTransType(transactionType);
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing Transaction.");
        progressDialog.show();

        wsAmount = null;
        wsTransaction = null;
        wsTransaction = new WSTransaction(wsAmount, wsCardData);
        wsTransaction.appVersion = context.getString(R.string.about_release_name);
        wsTransaction.transactionType = transactionType;
        wsTransaction.sessionID = preferences.getSessionID();
        wsTransaction.userName = preferences.getUserName();
        wsTransaction.password = preferences.getPassword();
        wsTransaction.requestType = "3";
        wsTransaction.amount = amount;
        wsTransaction.cardPresentIndicator = "0";
        wsTransaction.cardHolderName = cardHolderName;
        wsTransaction.gatewayTransactionID = gatewayTransactionID;
        wsTransaction.emailAddress = wsTransactionParams.emailAddress;
        wsTransaction.testMode = preferences.getTestMode();
        wsTransaction.strReaderUsed = "KEYPAD";
        wsTransaction.nSTAN = preferences.getnSTAN();
        wsTransaction.nBatchID = preferences.getnBatchID();
        wsTransaction.latitude = latitude;
        wsTransaction.longitude = longitude;

        processThread = new Thread() {

            @Override
            public void run() {
                WSResult result = transactionManager.processTransaction(wsTransaction);
                result.creditCardNumber = strCardNumber;
                sendResult(result);
                progressDialog.cancel();
            }

        };
        processThread.start();
    }

    /**
     * Callbacks for the host. In this class onResult carries at most one non-null argument: a
     * WSResult for transactions, card details and logins, a TFPSHistory for getHistory, or a body
     * string for getCurrentTime; all three null means the history could not be read. onError is
     * only used for a login or password change whose reply has no description.
     */
    public interface JPWrapperListener {
        void onResult(WSResult result, TFPSHistory resultHistory, String strBody);

        void onError(String error);
    }


    /**
     * Collects a signature for an approved result and keeps that result in wsResult for the
     * follow-up requests.
     */
    private void showSignature(WSResult result) {
        final SignatureDialog signatureDialog = new SignatureDialog(context);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        signatureDialog.setTransactionResult(result);
        signatureDialog.setTransactionParams(wsTransactionParams);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wsResult = new WSResult();
        wsResult = result;

        signatureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A non-null wsSignature on the dialog means the user signed. With tip mode on and
                // a tip above 0, the signature upload (request type 6) is followed by adjustTIP on
                // the same worker; otherwise the upload runs in the background and the result
                // dialog appears without waiting for it.
                if (signatureDialog.wsSignature != null) {

                    if (wsTransactionParams.isTipEnabled() && signatureDialog.wsSignature.getdTip() > 0) {

                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Processing Signature.");
                        progressDialog.show();

                        processThread = new Thread() {

                            @Override
                            public void run() {

                                wsTransaction = null;
                                wsTransaction = new WSTransaction();
                                wsTransaction.requestType = "6";
                                wsTransaction.deviceID = "";
                                wsTransaction.sessionID = preferences.getSessionID();
                                wsTransaction.userName = preferences.getUserName();
                                wsTransaction.password = preferences.getPassword();
                                wsTransaction.testMode = preferences.getTestMode();
                                wsTransaction.transactionType = "1";
                                wsTransaction.emailAddress = wsTransactionParams.emailAddress;
                                wsTransaction.gatewayTransactionID = result.gatewayTransactionID;
                                wsTransaction.encodingType = "1";
                                wsTransaction.compressionType = "1";
                                wsTransaction.signatureData = signatureDialog.wsSignature.getSignatureData();
                                wsTransaction.latitude = "";
                                wsTransaction.longitude = "";
                                progressDialog.cancel();
                                transactionManager.processTransaction(wsTransaction);


                                // The signature image is attached to wsResult before adjustTIP, so
                                // it reaches the result dialog after the adjustment.
                                wsSignature = new WSSignature();
                                wsSignature.setSignature(signatureDialog.wsSignature.getSignature());
                                wsResult.setWsSignature(wsSignature);
                                adjustTIP(wsResult, signatureDialog.wsSignature.getdTip());
                            }
                        };
                        processThread.start();
                    } else {

                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Processing Transaction.");
                        progressDialog.show();

                        processThread = new Thread() {

                            @Override
                            public void run() {

                                wsTransaction = null;
                                wsTransaction = new WSTransaction();
                                wsTransaction.requestType = "6";
                                wsTransaction.deviceID = "";
                                wsTransaction.sessionID = preferences.getSessionID();
                                wsTransaction.userName = preferences.getUserName();
                                wsTransaction.password = preferences.getPassword();
                                wsTransaction.testMode = preferences.getTestMode();
                                wsTransaction.transactionType = "1";
                                wsTransaction.emailAddress = wsTransactionParams.emailAddress;
                                wsTransaction.gatewayTransactionID = result.gatewayTransactionID;
                                wsTransaction.encodingType = "1";
                                wsTransaction.compressionType = "1";
                                wsTransaction.signatureData = signatureDialog.wsSignature.getSignatureData();
                                wsTransaction.latitude = "";
                                wsTransaction.longitude = "";
                                transactionManager.processTransaction(wsTransaction);
                                progressDialog.cancel();
                            }
                        };
                        processThread.start();

                        // Cancels the dialog just shown; the result dialog is displayed while the
                        // upload thread may still be running.
                        progressDialog.cancel();
                        wsSignature = new WSSignature();
                        wsSignature.setSignature(signatureDialog.wsSignature.getSignature());
                        showTransactionResult(wsResult);
                    }
                } else {
                    // No signature given: void the transaction
                    signatureDialog.dismiss();
                    // Voids the approved transaction using the amount, card mode, cardholder name
                    // and gateway id stored in wsResult, and reports the void's result through
                    // sendResult with the original masked card number.
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Processing Transaction.");
                    progressDialog.show();
                    processThread = new Thread() {

                        @Override
                        public void run() {

                            // This also leaves the shared transactionType at 5 after the void.
                            transactionType = "5";
                            if (wsTransactionParams == null) {
                                wsTransactionParams = new WSTransactionParams();
                                wsTransactionParams.setTransType(transactionType);
                            }

                            wsAmount = null;
                            wsTransaction = null;
                            wsTransaction = new WSTransaction(wsAmount, wsCardData);
                            wsTransaction.transactionType = transactionType;
                            wsTransaction.sessionID = preferences.getSessionID();
                            wsTransaction.userName = preferences.getUserName();
                            wsTransaction.password = preferences.getPassword();
                            wsTransaction.requestType = "3";
                            wsTransaction.strCardMode = wsResult.strCardMode;
                            wsTransaction.testMode = preferences.getTestMode();
                            wsTransaction.amount = wsResult.amount;
                            wsTransaction.cardPresentIndicator = "0";
                            wsTransaction.cardHolderName = wsResult.cardHolderName;
                            wsTransaction.gatewayTransactionID = wsResult.gatewayTransactionID;
                            wsTransaction.strReaderUsed = "KEYPAD";
                            wsTransaction.nSTAN = preferences.getnSTAN();
                            wsTransaction.nBatchID = preferences.getnBatchID();
                            progressDialog.cancel();
                            WSResult result = transactionManager.processTransaction(wsTransaction);
                            result.creditCardNumber = wsResult.creditCardNumber;
                            sendResult(result);

                        }

                    };
                    processThread.start();
                }
            }
        });

        signatureDialog.show();
        Log.d("signatureDialog", "signatureDialogshow");
        signatureDialog.getWindow().setAttributes(params);
    }

    /**
     * Attaches the current wsSignature, which is null unless showSignature captured one since the
     * last transactionParams(), notifies the listener, then shows the receipt dialog with the
     * receipt mode from wsTransactionParams.
     */
    private void showTransactionResult(WSResult result) {
        final TransactionResponseDialog transactionResponseDialog = new TransactionResponseDialog(context);
        transactionResponseDialog.setTransactionResult(result);
        transactionResponseDialog.setReceiptMode(wsTransactionParams.receiptMode);
        transactionResponseDialog.setDeviceDetails(wsDevice);
        result.setWsSignature(wsSignature);
        transactionResponseDialog.setSignature(null);
        transactionResponseDialog.setSignature(wsSignature);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (jpWrapperListener != null) {
            jpWrapperListener.onResult(result, null, null);
        }

        transactionResponseDialog.show();
        transactionResponseDialog.getWindow().setAttributes(params);
    }

    /**
     * Maps the first byte of a cardholder-verification result to None, OfflinePIN, OnlinePIN or
     * Signature. Null input gives None and an unlisted code gives an empty string; fewer than two
     * characters, or non-hex characters, throw.
     */
    public String CardholderVerification(String str) {

        String strStatus = "None";
        if (str != null) {

            // The low 6 bits of the first byte select the CVM (0x40 is or-ed in so that all six
            // show, leading zeros included)
            int bytevals = Integer.parseInt(str.substring(0, 2), 16);
            String cvmBits = Integer.toBinaryString(bytevals | 0x40);
            // Example: "1E" is 30, and 30 | 0x40 is 1011110 in binary, whose last six bits 011110
            // select Signature. "03" gives 1000011, so 000011, also Signature; "42" gives 000010,
            // OnlinePIN.
            cvmBits = cvmBits.substring(Math.max(0, cvmBits.length() - 6));


            if (cvmBits.equals("000000")) {
                strStatus = "None";
            } else if (cvmBits.equals("000001")) {//CVM option: Offline PIN
                strStatus = "OfflinePIN";
            } else if (cvmBits.equals("000010")) {//CVM option: Online PIN
                strStatus = "OnlinePIN";
            } else if (cvmBits.equals("000011")) {//CVM option: Signature
                strStatus = "Signature";
            } else if (cvmBits.equals("000100")) {
                strStatus = "OfflinePIN";
            } else if (cvmBits.equals("11110")) {
                strStatus = "Signature";
            } else if (cvmBits.equals("000101")) {
                strStatus = "Signature";
            } else if (cvmBits.equals("011110")) {
                strStatus = "Signature";
            } else if (cvmBits.equals("011111")) {
                strStatus = "None";
            } else if (cvmBits.equals("111111")) {
                strStatus = "None";
            } else {
                strStatus = "";
            }

        }

        return strStatus;

    }

    /**
     * Sets up the options that later transactions read: it creates fresh WSTransactionParams,
     * clears the last signature and refreshes the location. Call it before the entry points that
     * use wsTransactionParams directly, and again to turn tip mode back on after adjustTIP or
     * signAuthCapture has switched it off.
     */
    public void transactionParams(boolean isTipEnabled, boolean isTaxEnabled, boolean isConvFeeEnabled,
                                  double dTax, double dConFee, boolean isFeeTableEnabled,
                                  String receiptMode, String emailAddress) {

        wsSignature = new WSSignature();
        wsSignature = null;
        wsTransactionParams = new WSTransactionParams();
        wsTransactionParams.setTipEnabled(isTipEnabled);
        wsTransactionParams.setTaxEnabled(isTaxEnabled);
        wsTransactionParams.setConvFeeEnabled(isConvFeeEnabled);
        wsTransactionParams.setdTax(dTax);
        wsTransactionParams.setdConFee(dConFee);
        wsTransactionParams.setFeeTableEnabled(isFeeTableEnabled);
        wsTransactionParams.setReceiptMode(receiptMode);
        wsTransactionParams.setEmailAddress(emailAddress);
        getLocation();
    }


    /**
     * Reads a card without charging it: the zero total makes showCardReadDialog choose the
     * card-details path, and SALE is the type handed to the reader dialog.
     */
    public void getCardDetails() {

        wsAmount = new WSAmount();
        wsAmount.setTotalAmount(0);
        transactionType = "SALE";
        showCardReadDialog();
    }

    /**
     * Uses the set reader when it has an address, otherwise asks for one first; closing the list
     * without a pick does nothing.
     */
    public void getFirmwareVersion() {


        if (wsDevice != null && wsDevice.getDeviceAddress() != "") {
            getDeviceFirmwareVersion(wsDevice);
        } else {
            final DeviceListDialog deviceListDialog = new DeviceListDialog(context);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            deviceListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (deviceListDialog.wsDevice != null) {
                        wsDevice = new WSDevice();
                        wsDevice.setDeviceAddress(deviceListDialog.wsDevice.getDeviceAddress());
                        wsDevice.setDeviceName(deviceListDialog.wsDevice.getDeviceName());
                        wsDevice.setDeviceType(deviceListDialog.wsDevice.getDeviceType());
                        getDeviceFirmwareVersion(wsDevice);
                    }
                }
            });

            deviceListDialog.show();
            deviceListDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Same device choice as getFirmwareVersion, then starts the update through startOTA.
     */
    public void updateFirmware() {

        if (wsDevice != null && wsDevice.getDeviceAddress() != "") {
            startOTA(wsDevice);
        } else {
            final DeviceListDialog deviceListDialog = new DeviceListDialog(context);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            deviceListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (deviceListDialog.wsDevice != null) {
                        wsDevice = new WSDevice();
                        wsDevice.setDeviceAddress(deviceListDialog.wsDevice.getDeviceAddress());
                        wsDevice.setDeviceName(deviceListDialog.wsDevice.getDeviceName());
                        wsDevice.setDeviceType(deviceListDialog.wsDevice.getDeviceType());
                        startOTA(wsDevice);
                    }
                }
            });

            deviceListDialog.show();
            deviceListDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Runs an update through the shared reader dialog. When the dialog closes, an ota_status is
     * shown in an alert; without one, the shared instance is destroyed.
     */
    private void startOTA(final WSDevice wsDevice) {

        final BbposCardReadDialog cardReadDialog = BbposCardReadDialog.getInstance((AppCompatActivity) context, true);
        cardReadDialog.setDevice(wsDevice);
        cardReadDialog.initDevice();
        cardReadDialog.connectBTDevice(wsDevice, true, false);
        cardReadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                {
                    if (cardReadDialog.result != null && cardReadDialog.result.ota_status != null) {
                        JPWrapper.this.alert(cardReadDialog.result.ota_status);
                    } else {
                        BbposCardReadDialog.destroyInstance();
                    }
                }

            }
        });

        if (!((AppCompatActivity) context).isFinishing())
            cardReadDialog.show();

    }

    /**
     * Exact, case-sensitive match against the labels of AID_SELECT; a null or unlisted aid gives
     * false.
     */
    public static boolean check_aid(String aid) {
        for (AID_SELECT aidSelect : AID_SELECT.values() ) {
            if (aidSelect.label.equals(aid) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Card-details read: the reader is given the amount string "1", and no payment request is
     * sent.
     */
    private void showBbposCardReadDialog(final String strAmount) {

        setWsDevice(wsDevice);

        final BbposCardReadDialog cardReadDialog = BbposCardReadDialog.getInstance((AppCompatActivity) context, true);
        cardReadDialog.setDevice(wsDevice);
        cardReadDialog.setTransactionParameters(transactionType, strAmount, "Insert");
        cardReadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                {
                    // A read card is reported as a WSResult holding only the masked number,
                    // cardholder name and expiry; for example 123456XXXXXX7890 becomes
                    // 123456******7890. writeCompleted then runs on a worker behind a progress
                    // dialog.
                    if (cardReadDialog.result != null && cardReadDialog.result.encTrack2 != null) {
                        WSResult card = new WSResult();
                        if (cardReadDialog.result.maskedPAN != null)
                            card.creditCardNumber = cardReadDialog.result.maskedPAN.replace('X', '*').replace('F', '*');
                        card.cardHolderName = cardReadDialog.result.cardHolderName;
                        card.expiryDate = cardReadDialog.result.expiryDate;
                        if (jpWrapperListener != null)
                            jpWrapperListener.onResult(card, null, null);
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Processing Transaction.");
                        progressDialog.show();
                        processThread = new Thread() {
                            @Override
                            public void run() {
                                transactionManager.writeCompleted();
                                progressDialog.cancel();
                            }
                        };
                        processThread.start();
                    } else
                        BbposCardReadDialog.destroyInstance();
                }
            }
        });

        if (!((AppCompatActivity) context).isFinishing())
            cardReadDialog.show();

    }

    /**
     * Adjusts the tip on an approved result with type 28. It is called from the signature worker,
     * so the progress dialog is created through runOnUiThread while the request goes out on a new
     * worker.
     */
    public void adjustTIP(WSResult result, final double tipAmt) {
        transactionType = "28";
        wsTransactionParams.isTransactionTypeChanged = false;
        Log.d("adjustTIP", "adjustTIP");
        if (wsTransactionParams == null) {
            wsTransactionParams = new WSTransactionParams();
            wsTransactionParams.setTransType(transactionType);
        }

        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Processing Transaction.");
                progressDialog.show();
            }
        });

        processThread = new Thread() {

            @Override
            public void run() {

                wsTransaction = null;
                wsTransaction = new WSTransaction(wsAmount, wsCardData);
                wsTransaction.transactionType = transactionType;

                wsTransaction.sessionID = preferences.getSessionID();
                wsTransaction.userName = preferences.getUserName();
                wsTransaction.password = preferences.getPassword();
                wsTransaction.requestType = "3";
                wsTransaction.testMode = preferences.getTestMode();
                wsTransaction.cardPresentIndicator = "0";
                // The earlier transaction is identified by its gatewayTransactionID and uniqueID;
                // the original amount and the tip are sent separately, a tip of 2.5 as "2.5".
                wsTransaction.gatewayTransactionID = result.gatewayTransactionID;
                wsTransaction.uniqueID = result.uniqueID;
                wsTransaction.strReaderUsed = "KEYPAD";
                wsTransaction.nSTAN = preferences.getnSTAN();
                wsTransaction.nBatchID = preferences.getnBatchID();
                wsTransaction.amount = result.amount;
                wsTransaction.tipAmount = Double.toString(tipAmt);
                // Fixed identification fields follow; the cardholder name and card number are sent
                // empty.
                wsTransaction.terminalId = "BBPOS";
                wsTransaction.industryInfo = "RESTAURANT";
                wsTransaction.applicationVersion = "WrapperSDK";
                wsTransaction.deviceVersion = "BBPOS";
                wsTransaction.libraryVersion = "1.0";
                wsTransaction.gateway = "Lanralia";
                wsTransaction.developerId = "Lanralia";
                wsTransaction.appVersion = context.getString(R.string.about_release_name);
                wsTransaction.cardHolderName = "";
                wsTransaction.cardNumber = "";
                wsTransaction.emailAddress = wsTransactionParams.emailAddress;

                // Here result is still the method parameter; the local declared on the next line
                // shadows it only afterwards, so wsResult keeps the original result.
                wsResult = result;
                final WSResult result = transactionManager.processTransaction(wsTransaction);

                // The original result is updated with the tip and with the reply's gateway id,
                // time, fcrrn, STAN, batch id, verification data and type. Turning tip mode off
                // stops this second pass through sendResult from reopening the tip signature flow,
                // and it stays off until transactionParams() runs again.
                wsResult.tipAmount = wsTransaction.tipAmount;
                wsResult.gatewayTransactionID = result.gatewayTransactionID;
                wsResult.txnDtTime = result.txnDtTime;
                wsResult.fcrrn = result.fcrrn;
                wsResult.nSTAN = result.nSTAN;
                wsResult.nBatchID = result.nBatchID;
                wsResult.cardVerification = result.cardVerification;
                wsTransactionParams.isTipEnabled = false;
                wsResult.transactionType = result.transactionType;

                sendResult (wsResult) ;
                progressDialog.cancel();
            }
        };

        processThread.start();
    }

    /**
     * Same request and merge as adjustTIP, but with type 3, no uniqueID, and the stored test mode
     * added.
     */
    public void signAuthCapture(WSResult result, final double tipAmt) {
        transactionType = "3";
        wsTransactionParams.isTransactionTypeChanged = false;
        Log.d("signAuthCapture", "signAuthCapture");
        if (wsTransactionParams == null) {
            wsTransactionParams = new WSTransactionParams();
            wsTransactionParams.setTransType(transactionType);
        }

        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Processing Transaction.");
                progressDialog.show();
            }
        });
        processThread = new Thread() {

            @Override
            public void run() {

                wsTransaction = null;
                wsTransaction = new WSTransaction(wsAmount, wsCardData);
                wsTransaction.transactionType = transactionType;

                wsTransaction.sessionID = preferences.getSessionID();
                wsTransaction.userName = preferences.getUserName();
                wsTransaction.password = preferences.getPassword();
                wsTransaction.requestType = "3";
                wsTransaction.cardPresentIndicator = "0";
                wsTransaction.gatewayTransactionID = result.gatewayTransactionID;
                wsTransaction.strReaderUsed = "KEYPAD";
                wsTransaction.nSTAN = preferences.getnSTAN();
                wsTransaction.nBatchID = preferences.getnBatchID();
                wsTransaction.amount = result.amount;
                wsTransaction.tipAmount = Double.toString(tipAmt);
                wsTransaction.terminalId = "BBPOS";
                wsTransaction.industryInfo = "RESTAURANT";
                wsTransaction.applicationVersion = "WrapperSDK";
                wsTransaction.deviceVersion = "BBPOS";
                wsTransaction.libraryVersion = "1.0";
                wsTransaction.gateway = "Lanralia";
                wsTransaction.developerId = "Lanralia";
                wsTransaction.appVersion = context.getString(R.string.about_release_name);
                wsTransaction.cardHolderName = "";
                wsTransaction.cardNumber = "";
                wsTransaction.emailAddress = wsTransactionParams.emailAddress;
                wsTransaction.testMode = preferences.getTestMode();

                // result is the method parameter here, as in adjustTIP, so wsResult keeps the
                // original result.
                wsResult = result;
                final WSResult result = transactionManager.processTransaction(wsTransaction);

                wsResult.tipAmount = wsTransaction.tipAmount;
                wsResult.gatewayTransactionID = result.gatewayTransactionID;
                wsResult.txnDtTime = result.txnDtTime;
                wsResult.fcrrn = result.fcrrn;
                wsResult.nSTAN = result.nSTAN;
                wsResult.nBatchID = result.nBatchID;
                wsResult.cardVerification = result.cardVerification;
                wsTransactionParams.isTipEnabled = false;
                wsResult.transactionType = result.transactionType;

                sendResult(wsResult);
                progressDialog.cancel();
            }
        };

        processThread.start();


    }

    /**
     * Displays the stored wsResult with the current device and signature; unlike
     * showTransactionResult it sets no receipt mode and does not call the listener.
     */
    private void showTransactionResultAuthCapture(WSResult result) {
        final TransactionResponseDialog transactionResponseDialog = new TransactionResponseDialog(context);
        transactionResponseDialog.setTransactionResult(wsResult);
        transactionResponseDialog.setDeviceDetails(wsDevice);
        transactionResponseDialog.setSignature(wsSignature);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        transactionResponseDialog.show();
        transactionResponseDialog.getWindow().setAttributes(params);
    }

    public void saleCredit(String gatewayTransactionID, String amount) {
    }

    public void ReceiptHeadersFooters() {
    }
}
