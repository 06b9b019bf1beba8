/*
 * Drives BBDeviceController over a Robolectric Bluetooth link to a StandInReader and checks the
 * link's framing, resending and transaction rules by the listener callbacks they produce. A proxy
 * listener records each callback as its name followed by its arguments. await takes those records
 * out one at a time by name, idling the main looper while it waits. Each test starts with
 * onBTConnected already taken and ends with disconnectBT before reader.stop. Fields set on the
 * reader before a controller call, such as entry, unanswered and pinResult, choose how it answers.
 */
package com.bbpos.bbdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Bluetooth link's rules, against the stand-in reader at the far end of the socket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderLinkTest {
    /**
     * Each entry is one callback: its method name, then its arguments. A CopyOnWriteArrayList lets
     * await iterate and remove while the proxy adds, without a ConcurrentModificationException.
     */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    private StandInReader reader;
    private BBDeviceController controller;

    @Before
    public void connect() throws Exception {
        // connectBT below takes the first bonded device, so the reader must be plugged in before
        // it.
        reader = StandInReader.plugIn("WPP2 stand-in");
        controller = BBDeviceController.getInstance(RuntimeEnvironment.getApplication(),
                (BBDeviceController.BBDeviceControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] { BBDeviceController.BBDeviceControllerListener.class }, (proxy, method, args) -> {
                            // Object's own methods are answered here and never recorded: equals by
                            // identity, the others with 0.
                            if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : 0;
                            List<Object> call = new ArrayList<>(Arrays.asList(method.getName()));
                            if (args != null) call.addAll(Arrays.asList(args));
                            calls.add(call.toArray());
                            return null;
                        }));
        controller.connectBT(BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next());
        // Consumes onBTConnected so every test begins with it already taken.
        await("onBTConnected");
    }

    @After
    public void disconnect() {
        controller.disconnectBT();
        reader.stop();
    }

    /** The arguments of the first call of that name not yet taken; waits for it. */
    private Object[] await(String name) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs callbacks posted to the main looper before the list is scanned.
            shadowOf(Looper.getMainLooper()).idle();
            // Scans in arrival order and removes only the first match, so a second await for the
            // same name gets the next such call, and calls of other names stay queued.
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    calls.remove(call);
                    return call;
                }
            }
            assertTrue("no " + name + " in " + names() + ", the reader got " + reader.received, System.currentTimeMillis() < end);
            DeviceDataUtil.sleepMillis(10);
        }
    }

    /**
     * Each queued call as Arrays.toString; used in await's failure message and to assert that
     * nothing is left.
     */
    private List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Object[] call : calls) names.add(Arrays.toString(call));
        return names;
    }

    /**
     * Pairs alternate key and value; keys must be Strings, an odd count overruns the array, and
     * Hashtable throws NullPointerException on a null value.
     */
    private static Hashtable<String, Object> table(Object... pairs) {
        Hashtable<String, Object> t = new Hashtable<>();
        for (int i = 0; i < pairs.length; i += 2) t.put((String) pairs[i], pairs[i + 1]);
        return t;
    }

    /**
     * Builds the frame the reader would send for GET_DEVICE_INFO: the command's two code bytes and
     * a body of two TLVs, tag D7 holding the version's bytes in hex and tag DF06 holding the
     * reader's KSN.
     */
    private byte[] deviceInfoFrame(String version) {
        return CommandFactory.createBluetoothCommand(CommandCodes.GET_DEVICE_INFO[0], CommandCodes.GET_DEVICE_INFO[1],
                DeviceDataUtil.hexToBytes(StandInReader.tlv("D7", StandInReader.hex(version)) + StandInReader.tlv("DF06", StandInReader.KSN)));
    }

    @Test
    public void aFrameSplitAcrossReadsIsJoinedAndABadOrStalledOneIsDropped() {
        // Feeds bytes straight into the controller's ReaderLink, as if they had come from the
        // socket.
        ReaderLink link = BBDeviceController.commandSender.channel.link;
        byte[] bad = deviceInfoFrame("1.00.00.01");
        bad[7]++; // a digit of the version: the checksum no longer fits
        link.onData(bad);
        // Only this frame's first 8 bytes arrive, then nothing for 700 ms, so the partial frame is
        // dropped and its tail, arriving later, does not complete it.
        byte[] stalled = deviceInfoFrame("1.00.00.02");
        link.onData(Arrays.copyOf(stalled, 8));
        DeviceDataUtil.sleepMillis(700); // PollThread drops it
        link.onData(Arrays.copyOfRange(stalled, 8, stalled.length));
        // Split after 7 bytes with only a 50 ms gap, well under the 700 ms stall above, so the two
        // pieces are joined into one frame.
        byte[] good = deviceInfoFrame("1.00.00.03");
        link.onData(Arrays.copyOf(good, 7));
        DeviceDataUtil.sleepMillis(50);
        link.onData(Arrays.copyOfRange(good, 7, good.length));
        assertEquals("1.00.00.03", ((Hashtable<?, ?>) await("onReturnDeviceInfo")[1]).get("firmwareVersion"));
        // After more time and another looper pass no call is left, so neither the bad frame nor
        // the stalled one's pieces produced any callback.
        DeviceDataUtil.sleepMillis(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", names().toString());
    }

    @Test
    public void aCommandWithNoReplyIsSentAgain() {
        // The reader leaves one command unanswered; received then holds the same command twice,
        // because the controller sent it again.
        reader.unanswered = 1;
        controller.getDeviceInfo();
        Hashtable<?, ?> info = (Hashtable<?, ?>) await("onReturnDeviceInfo")[1];
        assertEquals(StandInReader.FIRMWARE_VERSION, info.get("firmwareVersion"));
        assertEquals("1001 1001 ", reader.received.toString());
    }

    @Test
    public void aCancelledCheckReportsItsCancel() {
        reader.entry = null;
        controller.checkCard(table("checkCardMode", BBDeviceController.CheckCardMode.SWIPE, "checkCardTimeout", "120"));
        assertEquals(BBDeviceController.CheckCardMode.SWIPE, await("onWaitingForCard")[1]);
        controller.cancelCheckCard();
        assertEquals(true, await("onReturnCancelCheckCardResult")[1]);
        controller.startEmv(table("emvOption", BBDeviceController.EmvOption.START, "checkCardMode", BBDeviceController.CheckCardMode.TAP));
        assertEquals(BBDeviceController.CheckCardMode.TAP, await("onWaitingForCard")[1]);
        controller.cancelCheckCard();
        assertEquals(true, await("onReturnCancelCheckCardResult")[1]);
    }

    /** A chip transaction up to the card's request for the issuer; returns that request's TLV. */
    private String chipUpToOnline(int application) {
        // Answers each request in turn: amount, application choice, final confirmation. The index
        // picks one of the two applications listed.
        reader.entry = StandInReader.Entry.INSERT;
        controller.startEmv(table("emvOption", BBDeviceController.EmvOption.START, "checkCardMode",
                BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP, "terminalTime", "261130094512"));
        await("onRequestSetAmount");
        controller.setAmount(table("amount", "12.50", "cashbackAmount", "0", "currencyCode", "156",
                "transactionType", BBDeviceController.TransactionType.REFUND));
        // Both applications are offered in this order; pinResults picks index 0 and the declined
        // test picks index 1.
        assertEquals("[VISA CREDIT, VISA ELECTRON]", await("onRequestSelectApplication")[1].toString());
        controller.selectApplication(application);
        await("onRequestFinalConfirm");
        controller.sendFinalConfirmResult(true);
        return (String) await("onRequestOnlineProcess")[1];
    }

    @Test
    public void aDeclinedOnlineResultDeclinesTheCard() {
        String tlv = chipUpToOnline(1);
        Hashtable<String, String> data = BBDeviceController.decodeTlv(tlv);
        assertEquals("A0000000032010", data.get("4F"));
        // Worked through: amount 12.50 becomes twelve digits of cents, 000000001250; terminalTime
        // splits into its first and last six digits; currency 156 is padded to 0156; and REFUND
        // comes out as 14.
        assertEquals("000000001250 261130 094512 0156 14", data.get("9F02") + " " + data.get("9A") + " " + data.get("9F21") + " " + data.get("5F2A") + " " + data.get("9C"));
        controller.cancelCheckCard(); // refused: the card is read and waits for the issuer
        assertEquals(false, await("onReturnCancelCheckCardResult")[1]);
        controller.sendOnlineProcessResult("8A023035"); // the issuer's response code 05
        assertEquals(BBDeviceController.TransactionResult.DECLINED, await("onReturnTransactionResult")[1]);

        reader.entry = StandInReader.Entry.TAP; // a tap next: the card's contactless application, its next counter
        // No checkCardMode is given. The tap goes from the amount straight to the online request,
        // without application choice or final confirmation being awaited.
        controller.startEmv(table("emvOption", BBDeviceController.EmvOption.START));
        await("onRequestSetAmount");
        controller.setAmount(table("amount", "7.00", "currencyCode", "840", "transactionType", BBDeviceController.TransactionType.GOODS));
        Hashtable<String, String> tap = BBDeviceController.decodeTlv((String) await("onRequestOnlineProcess")[1]);
        assertEquals("A0000000031010", tap.get("4F"));
        // Counter tag 9F36, read as hex, is exactly one higher for the tap than for the insert,
        // while 9F37 and 9F26 must both change.
        assertEquals(Integer.parseInt(data.get("9F36"), 16) + 1, Integer.parseInt(tap.get("9F36"), 16));
        assertTrue(!tap.get("9F37").equals(data.get("9F37")) && !tap.get("9F26").equals(data.get("9F26")));
    }

    @Test
    public void pinResults() {
        // pinResult 0 makes the reader report an entered PIN; 1 below makes it report a cancel.
        reader.pinResult = 0;
        chipUpToOnline(0);
        assertEquals(BBDeviceController.PinEntryResult.ENTERED, await("onReturnPinEntryResult")[1]);
        controller.sendOnlineProcessResult("8A023030910A0102030405060708090A");
        assertEquals(BBDeviceController.TransactionResult.APPROVED, await("onReturnTransactionResult")[1]);

        reader.pinResult = 1;
        controller.startEmv(table("emvOption", BBDeviceController.EmvOption.START));
        await("onRequestSetAmount");
        controller.setAmount(table("amount", "1.00", "currencyCode", "840", "transactionType", BBDeviceController.TransactionType.GOODS));
        await("onRequestSelectApplication");
        controller.selectApplication(0);
        // A cancelled PIN ends the transaction as TERMINATED, with no online request awaited.
        assertEquals(BBDeviceController.PinEntryResult.CANCEL, await("onReturnPinEntryResult")[1]);
        assertEquals(BBDeviceController.TransactionResult.TERMINATED, await("onReturnTransactionResult")[1]);
    }
}
