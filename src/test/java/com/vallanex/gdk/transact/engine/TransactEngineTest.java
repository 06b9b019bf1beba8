/*
 * Runs TransactEngine, built over the Robolectric application, against a GatewayStub that setUp
 * starts on its default port and tearDown stops. Requests are filled field by field the way the
 * wrapper's login and keyed sale build them. processTransaction returns the result, and
 * getHistoryJsonData returns the history as JSON. Two tests need no gateway reply: one checks how
 * a request picks its route, and the other how Deserializer treats replies its template cannot
 * fill.
 */
package com.vallanex.gdk.transact.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.vallanex.gdk.gsd.main.Deserializer;
import com.vallanex.gdk.transact.configuration.RouteEntry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import gateway.GatewayStub;
import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.TxnHistoryInformation;
import lanralia.com.wrappersdk.classes.WSAmount;
import lanralia.com.wrappersdk.classes.WSCardData;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.classes.WSTransaction;

/**
 * The engine's jobs as TransactionManager runs them, against the stand-in gateway on the routing
 * table's port, and the engine's route matching. The app's Application class is not in the build
 * yet, so a plain Application stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransactEngineTest {
    private GatewayStub gateway;
    private TransactEngine<WSTransaction, WSResult> engine;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.start(GatewayStub.defaultPort());
        engine = new TransactEngine<WSTransaction, WSResult>(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops the gateway after each test, since the next setUp starts another on the same port.
        gateway.stop();
    }

    /** As JPWrapper.doLogin builds it. */
    private WSResult login(String password) {
        // A login request uses requestType 1 and transactionType LOGIN, with the user, device and
        // code fields set and empty newPassword and notes.
        WSTransaction transaction = new WSTransaction();
        transaction.deviceID = "device-1";
        transaction.newPassword = "";
        transaction.notes = "";
        transaction.password = password;
        transaction.requestType = "1";
        transaction.userName = "demo";
        transaction.wlCode = "JP786";
        transaction.transactionType = "LOGIN";
        return engine.processTransaction(transaction, new WSResult());
    }

    /** A keyed sale as JPWrapper.saleTransaction(WSAmount, WSCardData) builds it. */
    private WSResult keyedSale(String session, String cardNumber, double total) {
        // The total goes both into WSAmount and, as text from Double.toString, into amount, so
        // 12.5 is sent as "12.5". The expiry is month then year, "12" + "2099" = "122099".
        WSAmount amount = new WSAmount();
        amount.setTotalAmount(total);
        WSCardData card = new WSCardData();
        card.cardNumber = cardNumber;
        card.expMonth = "12";
        card.expYear = "2099";
        card.cardholder = "A Customer";
        WSTransaction transaction = new WSTransaction(amount, card);
        transaction.transactionType = "1";
        transaction.posEntryMode = "KEYPAD";
        transaction.strReaderUsed = "KEYPAD";
        transaction.strCardMode = "KEYPAD";
        transaction.sessionID = session;
        transaction.userName = "demo";
        transaction.requestType = "3";
        transaction.amount = Double.toString(total);
        transaction.name = card.getCardholder();
        transaction.creditCardNumber = card.getCardNumber();
        transaction.expiryDate = card.getExpMonth() + card.getExpYear();
        // In the route test, the same requestType 3 with indicator "0" picks req_payment_keyed.
        transaction.cardPresentIndicator = "0";
        return engine.processTransaction(transaction, new WSResult());
    }

    @Test
    public void loginReturnsSessionAndMerchantOrTheGatewaysError() {
        // A correct password gives code 0, a session and the merchant's details. The month count
        // is "0" because nothing has been sold yet, and login carries no gatewayActionCode.
        WSResult result = login("Demo1234");
        assertEquals("0", result.code);
        assertFalse(result.sessionID.isEmpty());
        assertEquals("Corner Coffee", result.merchantName);
        assertEquals("12 Market Street", result.contactAddressLine1);
        assertEquals("0", result.getMonthNoOfTxns());
        assertNull(result.gatewayActionCode);

        // A wrong password gives code 3 with the gateway's reason in description and no session.
        WSResult wrong = login("not-it");
        assertEquals("3", wrong.code);
        assertTrue(wrong.description.contains("Invalid Password"));
        assertNull(wrong.sessionID);
    }

    @Test
    public void historyReturnsTheStoredTransactionsNewestFirst() throws Exception {
        String session = login("Demo1234").sessionID;
        // The first card is approved with action code 000 and an auth code. The second, one digit
        // different, is declined as an invalid card number.
        WSResult approved = keyedSale(session, "4111111111111111", 12.5);
        assertEquals("000", approved.gatewayActionCode);
        assertNotNull(approved.authCode);
        WSResult declined = keyedSale(session, "4111111111111112", 3.0);
        assertEquals("DECLINED", declined.responseText);
        assertEquals("Invalid card number", declined.description);

        WSTransaction transaction = new WSTransaction();
        transaction.transactionType = "HISTORY";
        transaction.requestType = "9";
        transaction.sessionID = session;
        transaction.maxCount = "40";
        // The history asks for up to 40 rows and gets both sales, since the declined one is stored
        // and listed too.
        JSONObject reply = engine.getHistoryJsonData(transaction, new JSONObject());

        // Read as JPWrapper.setHistoryOject reads it.
        assertEquals(2, Integer.parseInt(reply.getJSONObject("TFPSResponse").getString("Count")));
        TFPSHistory history = new Gson().fromJson(reply.toString(), TFPSHistory.class);
        List<TxnHistoryInformation> rows = history.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation();
        // Rows come newest first: the later, declined sale is row 0, and the approved 12.5 sale is
        // row 1, matched by its gateway transaction ID.
        assertEquals("Declined", rows.get(0).getTransactionResult());
        assertEquals(approved.gatewayTransactionID, rows.get(1).getGatewayTransactionID());
        assertEquals(12.5, rows.get(1).getAmount(), 0.001);
        // A fresh login counts 1 for the month although two sales are stored, so only the approved
        // one counts.
        assertEquals("1", login("Demo1234").getMonthNoOfTxns());

        // A single row is read field by field.
        transaction.maxCount = "1";
        // With maxCount 1, the reply's TxnHistoryInformation is a single object rather than an
        // array, which is why getJSONObject reads it. It is the newest row, the declined sale.
        JSONObject row = engine.getHistoryJsonData(transaction, new JSONObject()).getJSONObject("TFPSResponse")
                .getJSONObject("TransactionHistory").getJSONObject("TxnHistoryInformation");
        assertEquals(declined.gatewayTransactionID, row.getString("GatewayTransactionID"));
        assertEquals("", row.getString("Email"));
        // AccountNumber is 1112, the last four digits of the declined card "4111111111111112", and
        // an empty Email comes back as the empty string.
        assertEquals(1112, row.getLong("AccountNumber"));
        assertFalse(row.getBoolean("IsSettled"));
    }

    @Test
    public void allEntriesOfARouteMustMatchAndTheFirstMatchingRouteWins() {
        WSTransaction payment = new WSTransaction();
        payment.requestType = "3";
        payment.transactionType = "5";
        payment.cardPresentIndicator = "1";
        // Both payment routes match a card-present request; the card-present one comes first.
        assertEquals("req_payment_card", engine.getRequestSelector(payment).requestTemplateName);
        // With cardPresentIndicator 0, only the keyed route matches. A transactionType of HISTORY
        // matches no route and gives null.
        payment.cardPresentIndicator = "0";
        assertEquals("req_payment_keyed", engine.getRequestSelector(payment).requestTemplateName);
        payment.transactionType = "HISTORY";
        assertNull(engine.getRequestSelector(payment));

        // A route entry matches when the field named by its placeholder equals one of its values.
        // An empty list never matches, while "9" or "3" matches requestType "3".
        RouteEntry entry = new RouteEntry();
        entry.name = "{{requestType}}";
        entry.values = Collections.emptyList();
        assertFalse(engine.checkRouteEntry(entry, payment));
        entry.values = Arrays.asList("9", "3");
        assertTrue(engine.checkRouteEntry(entry, payment));
    }

    @Test
    public void aReplyTheTemplateCannotFillLeavesOrClearsItsFields() {
        // The reply template here is res_payment. A reply that is not well-formed XML must leave
        // the passed object untouched, keeping amount 5.00.
        Deserializer<WSResult> deserializer = new Deserializer<WSResult>(RuntimeEnvironment.getApplication(), "res_payment");
        WSResult result = new WSResult();
        result.amount = "5.00";
        // Not XML: the response object comes back as it was.
        assertEquals("5.00", deserializer.parseResponse("<TFPSResponse><Amount>9", "text/xml", result).amount);
        // XML without the template's elements: each field the template names is set to null.
        result = deserializer.parseResponse("<Reply><Other>1</Other></Reply>", "text/xml", result);
        assertNull(result.amount);
        assertNull(result.code);
    }
}
