/*
 * A stand-in for the payment gateway that the app's engine (com.vallanex.gdk) posts its XML
 * requests to; it is not the real gateway. It keeps one merchant user (merchant.properties in
 * this folder), its sessions and its transactions in memory and answers every request from them.
 * Paths and element names are the ones of src/main/res/raw/routing_table.json and its templates.
 *
 * By itself, from the project's root:  java stubs/gateway/GatewayStub.java [port]
 * (the port defaults to the one the routing table's urls name). Tests: GatewayStub.start(port).
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GatewayStub {
    static final String TIME_FORMAT = "MM/dd/yyyy hh:mm:ss a";
    static final Path ROUTING_TABLE = Paths.get("src/main/res/raw/routing_table.json");
    static final Path MERCHANT = Paths.get("stubs/gateway/merchant.properties");

    /** One stored transaction. Money types count in the login totals (refunds and credits negative). */
    static class Txn {
        String gwId, uniqueId, type, result, authCode, rrn, card, cardType, holder, email, testMode, signature;
        int typeId, batch;
        long stan;
        double amount, tip, refunded;
        boolean cardPresent, settled, voided, captured;
        Date time = new Date();
    }

    private final HttpServer server;
    private final Properties merchant = new Properties();
    private String password;
    private boolean temporary;
    private final Set<String> sessions = new HashSet<>();
    private final List<Txn> txns = new ArrayList<>();
    private final Random random = new SecureRandom();
    private long nextId = 100001, stan;
    private int batch = 1;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : defaultPort();
        start(port);
        System.out.println("Stand-in payment gateway on http://127.0.0.1:" + port + "/ (Ctrl-C stops it)");
    }

    /** The port of the first 127.0.0.1 url in the routing table: the one setting both sides share. */
    public static int defaultPort() throws IOException {
        String table = new String(Files.readAllBytes(ROUTING_TABLE), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/").matcher(table);
        if (!m.find()) throw new IllegalStateException("no http://127.0.0.1:PORT/ url in " + ROUTING_TABLE);
        return Integer.parseInt(m.group(1));
    }

    public static GatewayStub start(int port) throws IOException {
        return new GatewayStub(port, MERCHANT);
    }

    private GatewayStub(int port, Path merchantFile) throws IOException {
        try (Reader in = Files.newBufferedReader(merchantFile, StandardCharsets.UTF_8)) {
            merchant.load(in);
        }
        password = merchant.getProperty("password");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try (InputStream body = exchange.getRequestBody()) {
            Map<String, String> request = parse(body);
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), request);
            }
        } catch (Exception e) {
            status = 400;
            reply = "<TFPSResponse><Code>8</Code><Description>" + esc(String.valueOf(e.getMessage())) + "</Description></TFPSResponse>";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Every leaf element of the request, by its name. */
    static Map<String, String> parse(InputStream body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(body).getDocumentElement();
        Map<String, String> fields = new HashMap<>();
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (e.getElementsByTagName("*").getLength() == 0) fields.put(e.getTagName(), e.getTextContent().trim());
        }
        return fields;
    }

    String answer(String path, Map<String, String> r) {
        switch (path) {
            case "/time": return "<html><body>" + format(new Date()) + "</body></html>";
            case "/login": return login(r);
            case "/password/change": return changePassword(r);
            case "/password/forgot": return forgotPassword(r);
        }
        if (!signedIn(r)) return reply(null, null, "10", "Invalid login session", null, null);
        switch (path) {
            case "/history": return history(r);
            case "/batch/release": return batchRelease();
            case "/signature": return signature(r);
            case "/payment": return payment(r);
            default: return reply(null, null, "8", "Invalid request type", null, null);
        }
    }

    private boolean user(Map<String, String> r) {
        return merchant.getProperty("userName").equalsIgnoreCase(String.valueOf(r.get("UserName")));
    }

    private boolean signedIn(Map<String, String> r) {
        return sessions.contains(r.get("SessionID")) || (user(r) && !temporary && password.equals(r.get("Password")));
    }

    // ---- merchant user ----

    private String login(Map<String, String> r) {
        if (!user(r)) return account("17", "Incorrect user name", false);
        if (!password.equals(r.get("Password"))) return account("3", "Invalid Password", false);
        if (temporary) return account("14", "Temporary password: please change it", false);
        return account("0", "Login successful", true);
    }

    private String changePassword(Map<String, String> r) {
        String newPassword = r.get("NewPassword");
        if (!user(r)) return account("17", "Incorrect user name", false);
        if (!password.equals(r.get("Password"))) return account("15", "Invalid old password", false);
        if (newPassword == null || newPassword.isEmpty()) return account("1", "New password missing", false);
        if (newPassword.equals(password)) return account("27", "New password cannot be the same as the previous one", false);
        password = newPassword;
        temporary = false;
        return account("0", "Password changed", true);
    }

    private String forgotPassword(Map<String, String> r) {
        if (!user(r)) return account("17", "Incorrect user name", false);
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < 8; i++) temp.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        password = temp.toString();
        temporary = true;
        // The stand-in's "email": the temporary password goes to its console.
        System.out.println("[gateway stand-in] temporary password for " + r.get("UserName") + ": " + password);
        return account("0", "Temporary password sent to the registered email", false);
    }

    /** A login-style reply; with a session, the merchant, a new session id and the day/week/month totals. */
    private String account(String code, String description, boolean session) {
        StringBuilder b = new StringBuilder("<TFPSResponse>");
        el(b, "Code", code);
        el(b, "Description", description);
        if (session) {
            String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            sessions.add(id);
            el(b, "SessionID", id);
            el(b, "UserName", merchant.getProperty("userName"));
            el(b, "MerchantName", merchant.getProperty("merchantName"));
            el(b, "ContactAddressLine1", merchant.getProperty("addressLine1"));
            el(b, "ContactAddressLine2", merchant.getProperty("addressLine2"));
            el(b, "ContactCity", merchant.getProperty("city"));
            el(b, "ContactZip", merchant.getProperty("zip"));
            int[] start = {Calendar.DAY_OF_MONTH, Calendar.DAY_OF_WEEK, Calendar.MONTH};
            String[] name = {"Day", "Week", "Month"};
            for (int i = 0; i < 3; i++) {
                Calendar from = Calendar.getInstance();
                from.set(Calendar.HOUR_OF_DAY, 0);
                from.set(Calendar.MINUTE, 0);
                from.set(Calendar.SECOND, 0);
                from.set(Calendar.MILLISECOND, 0);
                if (start[i] == Calendar.DAY_OF_WEEK) from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
                if (start[i] == Calendar.MONTH) from.set(Calendar.DAY_OF_MONTH, 1);
                int count = 0;
                double total = 0;
                for (Txn t : txns) {
                    double sign = sign(t);
                    if (sign != 0 && !t.time.before(from.getTime())) {
                        count++;
                        total += sign * (t.amount + t.tip);
                    }
                }
                el(b, name[i] + "NoOfTxns", count);
                el(b, name[i] + "TxnsTotalAmt", money(total));
            }
            el(b, "IsManualBatchCloseEnabled", "true");
        }
        return b.append("</TFPSResponse>").toString();
    }

    private static double sign(Txn t) {
        if (!"Approved".equals(t.result) || t.voided) return 0;
        if (t.type.equals("SALE") || t.type.equals("CAPT")) return 1;
        return t.type.equals("REFUND") || t.type.equals("CREDIT") ? -1 : 0;
    }

    // ---- payments ----

    private String payment(Map<String, String> r) {
        String type = String.valueOf(r.get("TransactionType"));
        double amount = number(r.get("Amount"));
        // A refund that names no original is a refund to the card presented, checked as a sale is
        if (type.matches("SALE|AUTH|CREDIT") || type.equals("REFUND") && orEmpty(r.get("GatewayTransactionID")).isEmpty()) {
            String why = declineReason(r, amount);
            Txn t = store(r, type, amount, number(r.get("TipAmount")), why == null);
            String issuer = r.containsKey("ARQC") ? issuerAuthData(r.get("ARQC"), why == null) : null;
            return why == null ? reply(t, "000", "00", "Approved", "APPROVED", issuer)
                    : reply(t, "005", "05", "DECLINED", why, issuer);
        }
        Txn orig = null;
        for (Txn t : txns) if (t.gwId.equals(r.get("GatewayTransactionID"))) orig = t;
        if (orig == null || !"Approved".equals(orig.result)) return error("16", "Original transaction not found");
        if (orig.voided) return error("36", "Original transaction already voided");
        boolean paid = orig.type.equals("SALE") || orig.type.equals("CAPT");
        switch (type) {
            case "CAPT":
                if (!orig.type.equals("AUTH")) return error("16", "Only an authorization can be captured");
                if (orig.captured) return error("37", "Original transaction already captured");
                orig.captured = true;
                Txn capture = copy(orig, "CAPT", amount > 0 ? amount : orig.amount);
                capture.tip = number(r.get("TipAmount"));
                return reply(capture, "000", "00", "Approved", "CAPTURED", null);
            case "VOID":
                if (orig.settled) return error("20", "Batch of the original transaction already settled");
                orig.voided = true;
                return reply(copy(orig, "VOID", orig.amount), "000", "00", "VOID SUCCESSFUL", "VOID SUCCESSFUL", null);
            case "REFUND":
                if (r.get("CardNumber") != null && !luhn(r.get("CardNumber")))
                    return reply(store(r, type, amount, 0, false), "005", "05", "DECLINED", "Invalid card number", null);
                double left = orig.amount + orig.tip - orig.refunded;
                if (amount <= 0) amount = left;
                if (!paid || amount > left + 0.005) return error("34", "Refund exceeds what the original transaction left");
                orig.refunded += amount;
                return reply(copy(orig, "REFUND", amount), "000", "00", "Approved", "REFUNDED", null);
            case "ADJUST":
                if (!paid || orig.settled) return error("34", "Cannot adjust amount");
                orig.tip = number(r.get("TipAmount"));
                return reply(orig, "000", "00", "Approved", "TIP ADJUSTED", null);
            case "REVERSAL":
                orig.voided = true;
                return reply(orig, "000", "00", "REVERSED", "REVERSED", null);
            default:
                return error("11", "Invalid transaction type " + type);
        }
    }

    /** Why the card is declined: a number failing the Luhn check, a past or bad expiry date, no card, no amount. */
    static String declineReason(Map<String, String> r, double amount) {
        String number = r.get("CardNumber");
        if (number != null && !luhn(number)) return "Invalid card number";
        String expiry = r.get("ExpiryDate");
        if (expiry != null && !expiry.isEmpty()) {
            if (!expiry.matches("\\d{4}|\\d{6}")) return "Invalid expiry date";
            int month = Integer.parseInt(expiry.substring(0, 2));
            int year = Integer.parseInt(expiry.substring(2));
            if (year < 100) year += 2000;
            Calendar now = Calendar.getInstance();
            if (month < 1 || month > 12) return "Invalid expiry date";
            if (year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) return "Expired card";
        }
        if (number == null && r.get("MaskedPAN") == null && r.get("EncTrack2") == null) return "No card data";
        return amount > 0 ? null : "Invalid amount";
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Issuer authentication data for a chip card: an 8-byte cryptogram over the card's ARQC, then the response code. */
    static String issuerAuthData(String arqc, boolean approved) {
        String arc = approved ? "3030" : "3035";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((arqc + arc).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) b.append(String.format("%02X", digest[i]));
            return b.append(arc).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Txn store(Map<String, String> r, String type, double amount, double tip, boolean approved) {
        Txn t = newTxn(type, amount, approved);
        t.tip = tip;
        String card = r.get("CardNumber") != null ? r.get("CardNumber") : String.valueOf(r.get("MaskedPAN"));
        String digits = card.replaceAll("\\D", "");
        t.cardType = card.startsWith("34") || card.startsWith("37") ? "AMERICAN EXPRESS" : card.startsWith("4") ? "VISA"
                : card.startsWith("5") ? "MASTERCARD" : card.startsWith("6011") || card.startsWith("65") ? "DISCOVER" : "NONE";
        t.card = "************" + (digits.length() >= 4 ? digits.substring(digits.length() - 4) : digits);
        t.holder = r.get("NameOnCard");
        t.email = r.get("Email");
        t.testMode = r.get("TestMode");
        t.cardPresent = "1".equals(r.get("CardPresent"));
        return t;
    }

    private Txn copy(Txn orig, String type, double amount) {
        Txn t = newTxn(type, amount, true);
        t.card = orig.card;
        t.cardType = orig.cardType;
        t.holder = orig.holder;
        t.email = orig.email;
        t.testMode = orig.testMode;
        t.cardPresent = orig.cardPresent;
        return t;
    }

    private Txn newTxn(String type, double amount, boolean approved) {
        Txn t = new Txn();
        t.type = type;
        t.typeId = type.equals("SALE") ? 1 : type.equals("REFUND") || type.equals("CREDIT") ? 2 : type.equals("CAPT") ? 3
                : type.equals("AUTH") ? 4 : 5;
        t.gwId = String.valueOf(nextId++);
        t.uniqueId = Long.toHexString(random.nextLong()).toUpperCase(Locale.US);
        t.result = approved ? "Approved" : "Declined";
        t.authCode = approved ? String.format("%06d", random.nextInt(1000000)) : null;
        t.amount = amount;
        t.batch = batch;
        t.stan = ++stan;
        t.rrn = new SimpleDateFormat("yyDDD", Locale.US).format(t.time) + String.format("%07d", t.stan);
        txns.add(t);
        return t;
    }

    private String error(String code, String message) {
        return reply(null, "012", code, message, message, null);
    }

    /** A payment-style reply: the codes and texts, then the transaction's own data when there is one. */
    private String reply(Txn t, String action, String code, String text, String description, String issuer) {
        StringBuilder b = new StringBuilder("<TFPSResponse>");
        el(b, "Code", code);
        el(b, "GatewayActionCode", action);
        el(b, "GatewayResponseCode", action);
        el(b, "GatewayResponseMessage", text);
        el(b, "ResponseCode", code);
        el(b, "ResponseText", text);
        el(b, "Description", description);
        if (t != null) {
            el(b, "GatewayTransactionID", t.gwId);
            el(b, "UniqueID", t.uniqueId);
            el(b, "AuthCode", t.authCode);
            el(b, "BatchNumber", t.batch);
            el(b, "STAN", t.stan);
            el(b, "FCRRN", t.rrn);
            el(b, "TxnDtTime", format(t.time));
            el(b, "Amount", money(t.amount));
            el(b, "TipAmount", money(t.tip));
            el(b, "TotalAmount", money(t.amount + t.tip));
            el(b, "Attendant", merchant.getProperty("userName"));
            el(b, "MerchantName", merchant.getProperty("merchantName"));
        }
        el(b, "IssuerAuthData", issuer);
        return b.append("</TFPSResponse>").toString();
    }

    // ---- signature, batch, history ----

    private String signature(Map<String, String> r) {
        for (Txn t : txns) {
            if (t.gwId.equals(r.get("GatewayTransactionID")) && r.get("SignatureData") != null) {
                t.signature = r.get("SignatureData");
                return reply(t, null, "0", "Signature uploaded", "Signature uploaded", null);
            }
        }
        return reply(null, null, "23", "Unable to upload signature", "Unable to upload signature", null);
    }

    /** Settles the open batch; no action code, as the app reads an action code 000 as a payment. */
    private String batchRelease() {
        int count = 0;
        double total = 0;
        for (Txn t : txns) {
            if (t.batch == batch && !t.settled && "Approved".equals(t.result)) {
                t.settled = true;
                count++;
                total += sign(t) * (t.amount + t.tip);
            }
        }
        if (count == 0) return reply(null, null, "22", "NO ACTIVE BATCH", "No active batch", null);
        StringBuilder b = new StringBuilder("<TFPSResponse>");
        el(b, "Code", "0");
        el(b, "GatewayResponseCode", "000");
        el(b, "GatewayResponseMessage", "RELEASED");
        el(b, "ResponseText", "RELEASED");
        el(b, "Description", "Batch " + batch + " released: " + count + " transactions");
        el(b, "BatchNumber", batch++);
        el(b, "TotalAmount", money(total));
        stan = 0;
        return b.append("</TFPSResponse>").toString();
    }

    private String history(Map<String, String> r) {
        int max = (int) number(r.get("MaxCount"));
        if (max <= 0) max = 40;
        // Every row names each element the app reads from a single row (absent ones throw there).
        StringBuilder rows = new StringBuilder();
        int count = 0;
        for (int i = txns.size() - 1; i >= 0 && count < max; i--, count++) {
            Txn t = txns.get(i);
            rows.append("<TxnHistoryInformation>");
            el(rows, "ID", t.gwId);
            el(rows, "TestMode", orEmpty(t.testMode));
            el(rows, "GatewayTransactionID", t.gwId);
            el(rows, "FCRRN", t.rrn);
            el(rows, "Attendant", merchant.getProperty("userName"));
            el(rows, "PerformedBy", merchant.getProperty("userName"));
            el(rows, "CardHolderName", orEmpty(t.holder));
            el(rows, "TransactionTypeID", t.typeId);
            el(rows, "TransactionType", new String[] {"", "Sale", "Refund", "Auth Capture", "Authorize", "Void"}[t.typeId]);
            el(rows, "CreditCardNumber", t.card);
            el(rows, "CardType", t.cardType);
            el(rows, "Amount", money(t.amount));
            el(rows, "TipAmount", money(t.tip));
            el(rows, "Currency", "USD");
            el(rows, "TxnDtTime", format(t.time));
            el(rows, "CardPresentIndicator", t.cardPresent);
            el(rows, "Email", orEmpty(t.email));
            el(rows, "TransactionResult", t.voided ? "Voided" : t.result);
            String last4 = t.card.substring(t.card.length() - 4);
            el(rows, "AccountNumber", last4.matches("\\d{4}") ? last4 : "0");
            el(rows, "IsSettled", t.settled);
            rows.append("</TxnHistoryInformation>");
        }
        StringBuilder b = new StringBuilder("<TFPSResponse>");
        el(b, "Code", "0");
        el(b, "UserName", merchant.getProperty("userName"));
        el(b, "Description", "SUCCESS");
        el(b, "Count", count);
        if (count > 0) b.append("<TransactionHistory>").append(rows).append("</TransactionHistory>");
        return b.append("</TFPSResponse>").toString();
    }

    // ---- helpers ----

    static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    static String format(Date date) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(date);
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static double number(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void el(StringBuilder b, String name, Object value) {
        if (value != null) b.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
