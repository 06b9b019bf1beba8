/*
 * Drives BBDeviceController end to end under Robolectric without a reader. Commands go out through
 * the static commandSender into a byte buffer, where they are unframed and their TLV payload is
 * parsed. Reader replies are built with CommandFactory and pushed into the link's onData as if the
 * reader had sent them. Every listener callback is recorded by a dynamic proxy, and the tests
 * assert on the first call of a given name. Static state such as DeviceState and commandSender is
 * shared between tests, so setUp re-attaches the streams and some tests reset their buffers first.
 */
package com.bbpos.bbdevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card jobs through the library as the SDK joins it: commands from BBDeviceController to the
 * frames the writer gets, and reader frames from the receive side to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReaderJobsTest {
    /**
     * Each entry holds the method name and its argument array. JUnit 4 makes a new instance per
     * test, so the list starts empty every time.
     */
    private final List<Object[]> calls = new ArrayList<Object[]>();
    /**
     * The helpers read this buffer whole, so a test that checks one command must reset it when
     * something was written earlier.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private BBDeviceController controller;

    @Before
    public void setUp() {
        // The proxy records any listener method and returns null, so no callback does anything
        // beyond being logged.
        BBDeviceController.BBDeviceControllerListener listener = (BBDeviceController.BBDeviceControllerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {BBDeviceController.BBDeviceControllerListener.class},
                (proxy, method, args) -> {
                    calls.add(new Object[] {method.getName(), args});
                    return null;
                });
        controller = BBDeviceController.getInstance(RuntimeEnvironment.getApplication(), listener);
        // The input stream is empty, so the only data that reaches the reader side is what
        // receive() injects.
        BBDeviceController.commandSender.attach(new ByteArrayInputStream(new byte[0]), written);
    }

    @After
    public void tearDown() {
        // Detaching lets the next test attach fresh streams to the shared static sender.
        BBDeviceController.commandSender.detach();
    }

    /**
     * Returns the arguments of the first call with this name and fails the test if there was none,
     * so it doubles as an assertion that the callback happened.
     */
    private Object[] call(String name) {
        for (Object[] c : calls) {
            if (c[0].equals(name)) {
                return (Object[]) c[1];
            }
        }
        throw new AssertionError(name + " not called; calls: " + calls.size());
    }

    /**
     * One frame, un-escaped and checked: category, command, then the payload.
     */
    private static byte[] unframe(byte[] f) {
        assertEquals((byte) 0xAA, f[0]);
        assertEquals((byte) 0xBB, f[f.length - 1]);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 1; i < f.length - 1; i++) {
            // A 0xCC escape byte is dropped and the byte after it is taken literally. For example,
            // CC AA becomes AA, and CC CC becomes CC.
            if (f[i] == (byte) 0xCC) {
                i++;
            }
            plain.write(f[i]);
        }
        byte[] p = plain.toByteArray();
        // The last unescaped byte is the XOR checksum over everything before it. In the escape
        // test, 30^01^00^04^AA^01^BB^CC gives E9.
        byte[] body = java.util.Arrays.copyOf(p, p.length - 1);
        assertEquals(XorChecksum.computeChecksum(body), p[p.length - 1]);
        // Bytes 2 and 3 hold the big-endian payload length, which excludes the two command bytes
        // and the two length bytes. For example, 0x0004 gives a body of 8 bytes.
        assertEquals(body.length - 4, ((body[2] & 0xff) << 8) | (body[3] & 0xff));
        return body;
    }

    /**
     * The TLVs of the command last written, after its two parameter bytes.
     */
    private Hashtable<String, String> sentTlv(byte[] code) {
        byte[] body = unframe(written.toByteArray());
        assertEquals(code[0], body[0]);
        assertEquals(code[1], body[1]);
        // Six bytes are skipped: two command-code bytes, two length bytes and two parameter bytes.
        return TlvParser.parse(DeviceDataUtil.bytesToHex(java.util.Arrays.copyOfRange(body, 6, body.length)));
    }

    private void receive(int category, int command, String tlv) {
        // The reply is framed by the same CommandFactory the library uses, so this exercises the
        // real receive path from the link onward.
        BBDeviceController.commandSender.channel.link.onData(
                CommandFactory.createBluetoothCommand((byte) category, (byte) command, DeviceDataUtil.hexToBytes(tlv)));
    }

    @Test
    public void tlvEncodesAndParsesBack() {
        // These are 400 hex characters, which make 200 bytes. 200 is over 127, so BER uses the
        // long form 81 C8 and the test expects the bytes DF826E81C8.
        String longValue = new String(new char[400]).replace('\0', 'A');
        String tlv = HexUtil.buildTlv("9F02", "000000001234") + HexUtil.buildTlv("DF826E", longValue) + HexUtil.buildTlv("5A", "");
        assertTrue(tlv.toUpperCase().contains("DF826E81C8"));
        Hashtable<String, String> tags = TlvParser.parse(tlv);
        assertEquals("000000001234", tags.get("9F02"));
        assertEquals(longValue, tags.get("DF826E"));
        // A tag that is not present still yields an item from find, and its value is null.
        assertEquals(null, TlvParser.find(TlvParser.parseTags(tlv), "DF03").value);
    }

    @Test
    public void decodeTlvGivesTheKeysTheDialogReads() {
        String name = DeviceDataUtil.stringToHex("DOE/JOHN ");
        // The masked PAN keeps the first 6 and last 4 digits and puts X in place of the middle 6.
        // The cardholder name stays hex, with a 9-byte length from the 18 hex characters of
        // "DOE/JOHN ".
        Hashtable<String, String> keys = BBDeviceController.decodeTlv("5A084761739001010119" + "5F20" + HexUtil.encodeBerLength(name.length() / 2) + name
                + "C20411223344" + "C00A0102030405060708090A");
        assertEquals("476173XXXXXX0119", keys.get("maskedPAN"));
        assertEquals(name, keys.get("cardholderName"));
        assertEquals("11223344", keys.get("encTrack2Eq"));
        assertEquals("0102030405060708090A", keys.get("track2EqKsn"));
        assertEquals("4761739001010119", keys.get("5a"));
        // When C4 is present its value is reported as it stands, reader's F masking included.
        assertEquals("476173FFFFFF0119", BBDeviceController.decodeTlv("5A084761739001010119C408476173FFFFFF0119").get("maskedPAN"));
    }

    @Test
    public void frameEscapesMarkersAndEndsWithTheChecksum() {
        byte[] frame = CommandFactory.createBluetoothCommand((byte) 0x30, (byte) 0x01, new byte[] {(byte) 0xAA, 0x01, (byte) 0xBB, (byte) 0xCC});
        // Every AA, BB and CC in the payload is prefixed with CC, while the length byte 04 and the
        // checksum E9 count the bytes before escaping.
        assertArrayEquals(DeviceDataUtil.hexToBytes("AA300100" + "04" + "CCAA01CCBBCCCC" + "E9" + "BB"), frame);
        assertArrayEquals(DeviceDataUtil.hexToBytes("30010004AA01BBCC"), unframe(frame));
    }

    @Test
    public void checkCardSendsModeAndTimeout() {
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("checkCardMode", BBDeviceController.CheckCardMode.SWIPE_OR_INSERT);
        data.put("checkCardTimeout", "120");
        controller.checkCard(data);
        Hashtable<String, String> tlv = sentTlv(CommandCodes.DEFAULT_COMMAND);
        assertEquals("03", tlv.get("DF0E"));
        // The decimal timeout "120" is sent as the digits left-padded to two bytes.
        assertEquals("0120", tlv.get("DF60"));
    }

    @Test
    public void startEmvSendsAmountCurrencyAndTypeOrRejectsAnEmptyAmount() {
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("emvOption", BBDeviceController.EmvOption.START_WITH_FORCE_ONLINE);
        data.put("amount", "12.34");
        data.put("currencyCode", "840");
        data.put("transactionType", BBDeviceController.TransactionType.GOODS);
        controller.startEmv(data);
        Hashtable<String, String> tlv = sentTlv(CommandCodes.START_EMV);
        assertEquals("01", tlv.get("DF20"));
        // "12.34" becomes twelve digits in cents, and "840" is padded to "0840".
        assertEquals("000000001234", tlv.get("9F02"));
        assertEquals("0840", tlv.get("5F2A"));
        assertEquals("02", tlv.get("5F36"));

        written.reset();
        data.put("amount", "");
        controller.startEmv(data);
        // When the amount is empty, nothing is written and only onError reports the problem.
        assertEquals(0, written.size());
        assertEquals(BBDeviceController.Error.INPUT_INVALID, call("onError")[0]);
        assertEquals("\"amount\" does not accept empty string", call("onError")[1]);
    }

    @Test
    public void aRejectedStartKeepsTheBufferedAmountForItsRetry() {
        // The amount is seeded in static state, and the request itself carries none.
        DeviceState.amountBuffer = HexUtil.buildTlv("9F02", "000000001234");
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("emvOption", BBDeviceController.EmvOption.START);
        data.put("tipsAmountOptions", "1.00"); // not an array
        controller.startEmv(data);
        assertEquals("invalid tipsAmountOptions", call("onError")[1]);
        data.remove("tipsAmountOptions");
        // The retry sends 9F02 from the buffer, which shows that the rejected first call left the
        // buffered amount in place.
        controller.startEmv(data);
        assertEquals("000000001234", sentTlv(CommandCodes.START_EMV).get("9F02"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void swipeReplyReachesCheckCardResultWithMaskedPan() {
        // DF50 02 selects the MSR result. C4 carries the masked PAN and 5F24 carries the expiry.
        receive(CommandCodes.CARD_RESPONSE, 0, "DF500102" + "C408476173FFFFFF0119" + "5F24042512");
        Object[] args = call("onReturnCheckCardResult");
        assertEquals(BBDeviceController.CheckCardResult.MSR, args[0]);
        assertEquals("476173XXXXXX0119", ((Hashtable<String, String>) args[1]).get("maskedPAN"));
        // the reply is acknowledged to the reader
        assertArrayEquals(CommandFactory.createBluetoothResponse(CommandCodes.CARD_RESPONSE, (byte) 0), written.toByteArray());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deviceInfoReplyReachesDeviceInfo() {
        controller.getDeviceInfo();
        sentTlv(CommandCodes.APDU_COMMAND);
        // DF06 carries the 10-byte EMV KSN and DF826E carries the 5-byte ASCII serial "SN123".
        receive(CommandCodes.APDU_COMMAND[0], CommandCodes.APDU_COMMAND[1], "DF060AFFFF0123456789000001" + "DF826E05" + DeviceDataUtil.stringToHex("SN123"));
        Hashtable<String, String> info = (Hashtable<String, String>) call("onReturnDeviceInfo")[0];
        assertEquals("FFFF0123456789000001", info.get("emvKsn"));
        assertEquals("SN123", info.get("serialNumber"));
    }

    // Replies and results the library dropped or misread: each reaches the listener whole.

    @Test
    @SuppressWarnings("unchecked")
    public void aTamperStatusWithItsHighBitSetReachesDeviceInfo() {
        controller.getDeviceInfo();
        sentTlv(CommandCodes.APDU_COMMAND);
        // The value 80000001 has its top bit set, and it must come through as the same eight hex
        // digits after the unrelated DF8704 tag.
        receive(CommandCodes.APDU_COMMAND[0], CommandCodes.APDU_COMMAND[1], "DF060AFFFF0123456789000001" + "DF87040101" + "DF86450480000001");
        assertEquals("80000001", ((Hashtable<String, String>) call("onReturnDeviceInfo")[0]).get("deviceTamperStatus"));
    }

    @Test
    public void aPinResultAloneIsReportedAndAcknowledged() {
        // A reply holding only DF51 00 must still produce a PIN result and an acknowledgement.
        receive(CommandCodes.CARD_RESPONSE, 0, "DF510100");
        assertEquals(BBDeviceController.PinEntryResult.ENTERED, call("onReturnPinEntryResult")[0]);
        assertArrayEquals(CommandFactory.createBluetoothResponse(CommandCodes.CARD_RESPONSE, (byte) 0), written.toByteArray());
    }

    @Test
    public void aNotAcceptedTransactionIsReportedDeclined() {
        // The internal reader listener is called directly, which skips framing, to check how each
        // overload maps the code.
        DeviceController.ReaderEventListener events = BBDeviceController.commandSender.deviceCallback.readerEventListener;
        events.onReturnTransactionResult(DeviceController.TransactionCode.NOT_ACCEPTED);
        events.onReturnTransactionResult(DeviceController.TransactionCode.NOT_ACCEPTED, "9F2701");
        int declined = 0;
        for (Object[] c : calls) {
            if (c[0].equals("onReturnTransactionResult") && ((Object[]) c[1])[0] == BBDeviceController.TransactionResult.DECLINED) {
                declined++;
            }
        }
        // Both overloads, with and without the TLV, must report DECLINED.
        assertEquals(2, declined);
    }

    @Test
    public void aFailedPowerOnWithoutItsLengthIsReported() {
        BBDeviceController.commandSender.deviceCallback.readerEventListener.onReturnPowerOnIccResult(false, new Hashtable<String, String>());
        // A missing length comes out as 0, and both data arguments come out as null.
        assertArrayEquals(new Object[] {false, null, null, 0}, call("onReturnPowerOnIccResult"));
    }

    @Test
    public void tlvCutShortStillFindsTheTagsBeforeTheCut() {
        String items = "DF01023344" + "9F020111" + "5A0122";
        // The cut "C40501" declares 5 bytes but holds 1. The cut "9F" ends halfway through a
        // two-byte tag.
        for (String cut : new String[] {"C40501", "9F"}) { // a length past the end; the end inside a tag
            List<TlvItem> parsed = TlvParser.parse(DeviceDataUtil.hexToBytes(items + cut));
            assertEquals("22", TlvParser.findByTagName(parsed, "5A").getValue().toString());
            assertEquals("3344", TlvParser.findByTagName(parsed, "DF01").getValue().toString());
        }
    }

    @Test
    public void aMapWithAByteArrayFormats() {
        Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("data", new byte[] {1, 2});
        // A byte array value is shown as its list of numbers rather than as an array reference.
        assertEquals("{data=[1, 2]}", DeviceDataUtil.mapToString(map));
    }

    @Test
    public void applicationListReachesSelectApplication() {
        // optionList is static, so entries left by an earlier test would change the count.
        DeviceState.optionList.clear();
        receive(CommandCodes.OPTION_LIST, 0, "DE0100DF7F04" + DeviceDataUtil.stringToHex("VISA"));
        receive(CommandCodes.OPTION_LIST, 0, "DE0100");
        // Of the two replies, only the first names an application (DF7F "VISA"), and the list
        // passed to the listener must hold exactly that one.
        assertEquals(1, ((List<?>) call("onRequestSelectApplication")[0]).size());
    }

    @Test
    public void printReplyReachesPrintResult() {
        receive(CommandCodes.PRINT, 0, "DF520102");
        assertEquals(BBDeviceController.PrintResult.WRONG_PRINTER_COMMAND, call("onReturnPrintResult")[0]);
        // This call fails the test unless onPrintDataEnd also followed the print reply.
        call("onPrintDataEnd");
    }
}
