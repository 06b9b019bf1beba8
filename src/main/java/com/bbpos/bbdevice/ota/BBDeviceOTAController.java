package com.bbpos.bbdevice.ota;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bbpos.bbdevice.BBDeviceController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Over-the-air update of the connected reader. A remote firmware update asks the OTA server for
 * the target firmware of the reader's model and version, downloads it, sends it to the reader
 * block by block through the BBDeviceController, and then reads the reader's version back. The
 * work runs on its own thread; every listener callback is posted to the main thread.
 */
public class BBDeviceOTAController {

	public enum OTAResult {
		SUCCESS, NO_UPDATE_REQUIRED, FAILED, SETUP_ERROR, SERVER_COMM_ERROR, DEVICE_COMM_ERROR, BATTERY_LOW_ERROR, STOPPED
	}

	public enum FirmwareType {
		MAIN_PROCESSOR
	}

	public interface BBDeviceOTAControllerListener {
		void onReturnTargetVersionResult(OTAResult otaResult, Hashtable<String, String> data);

		void onReturnTargetVersionListResult(OTAResult otaResult, List<Hashtable<String, String>> data, String message);

		void onReturnSetTargetVersionResult(OTAResult otaResult, String message);

		void onReturnLocalConfigUpdateResult(OTAResult otaResult, String message);

		void onReturnOTADebugLog(Hashtable<String, Object> otaDebugData);

		void onReturnLocalFirmwareUpdateResult(OTAResult otaResult, String message);

		void onReturnRemoteFirmwareUpdateResult(OTAResult otaResult, String message);

		void onReturnRemoteConfigUpdateResult(OTAResult otaResult, String message);

		void onReturnRemoteKeyInjectionResult(OTAResult otaResult, String message);

		void onReturnOTAProgress(double percentage);
	}

	/** Bytes of firmware per block sent to the reader. */
	static final int BLOCK_SIZE = 512;
	/** How long a reply from the reader or the server may take. */
	static final int TIMEOUT_MS = 15000;

	private static BBDeviceOTAController instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BBDeviceOTAControllerListener listener;
	private String serverUrl;
	private BBDeviceController deviceController;
	/**
	 * Holds device-info tables and block results (Boolean) from the reader's callbacks. stop()
	 * also adds to it. The worker is the only reader.
	 */
	private final LinkedBlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();
	/**
	 * Volatile because stop() runs on a caller's thread while the worker reads the flag.
	 */
	private volatile boolean stopped;
	/**
	 * Starts true so that report() does nothing before the first update starts.
	 */
	private boolean reported = true;
	private Thread worker;

	private BBDeviceOTAController() {
	}

	/** One controller for the process; each call hands it the listener that gets the callbacks. */
	public static synchronized BBDeviceOTAController getInstance(Context context, BBDeviceOTAControllerListener listener) {
		if (instance == null) {
			instance = new BBDeviceOTAController();
		}
		// Each call replaces the listener. Callbacks of an update already running go to the latest
		// one.
		instance.listener = listener;
		return instance;
	}

	public void setOTAServerURL(String url) {
		serverUrl = url;
	}

	/** The controller whose reader is updated; its device-info and firmware-block replies come here too. */
	public void setBBDeviceController(BBDeviceController controller) {
		deviceController = controller;
		controller.setOTAReplyListener(new BBDeviceController.OTAReplyListener() {
			@Override
			public void onDeviceInfo(Hashtable<String, String> deviceInfo) {
				replies.offer(deviceInfo);
			}

			@Override
			public void onFirmwareBlockResult(boolean isSuccess) {
				replies.offer(isSuccess);
			}
		});
	}

	/**
	 * Starts a remote firmware update. The hashtable holds vendorID, appID, vendorSecret, appSecret,
	 * forceUpdate and firmwareType; the outcome comes to onReturnRemoteFirmwareUpdateResult.
	 */
	public synchronized void startRemoteFirmwareUpdate(final Hashtable<String, Object> data) {
		// Only one update at a time. A second start while the worker lives throws.
		if (worker != null && worker.isAlive()) {
			throw new IllegalStateException("An OTA update is already running");
		}
		stopped = false;
		// Drops replies left from an earlier run. Otherwise an old Boolean could be taken as the
		// answer to the first block.
		replies.clear();
		worker = new Thread(new Runnable() {
			public void run() {
				OTAResult result;
				String message;
				try {
					message = remoteFirmwareUpdate(data);
					result = OTAResult.SUCCESS;
				} catch (OTAException e) {
					result = e.result;
					message = e.getMessage();
				}
				report(result, message);
			}
		}, "BBDeviceOTA");
		// Set before start() while holding the lock. The worker's synchronized report() therefore
		// cannot run before this reset.
		reported = false;
		worker.start();
	}

	/** Stops a running update before its next block; STOPPED is reported at once. */
	public void stop() {
		stopped = true;
		// Wakes a worker blocked in poll, which then sees stopped and ends with STOPPED.
		replies.offer(Boolean.FALSE);
		// Reported here at once. The worker's own later report is dropped because reported is then
		// true.
		report(OTAResult.STOPPED, "Stopped");
	}

	/** Posts the outcome of the running update to the listener, once. */
	private synchronized void report(final OTAResult result, final String message) {
		// worker is null only when no update was ever started.
		if (reported || worker == null) {
			return;
		}
		reported = true;
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onReturnRemoteFirmwareUpdateResult(result, message);
			}
		});
	}

	private String remoteFirmwareUpdate(Hashtable<String, Object> data) throws OTAException {
		if (serverUrl == null || serverUrl.length() == 0 || deviceController == null || data == null) {
			throw new OTAException(OTAResult.SETUP_ERROR, "OTA server URL or device controller not set");
		}
		Hashtable<String, String> info = readDeviceInfo();
		String model = info.get("modelName");
		String version = info.get("firmwareVersion");
		String base = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
		// forceUpdate is true only for Boolean.TRUE; the string "true" gives false. A missing key
		// is sent as the text "null".
		String query = "model=" + encode(model) + "&version=" + encode(version)
				+ "&firmwareType=" + encode(String.valueOf(data.get("firmwareType")))
				+ "&vendorID=" + encode(String.valueOf(data.get("vendorID")))
				+ "&appID=" + encode(String.valueOf(data.get("appID")))
				+ "&forceUpdate=" + Boolean.TRUE.equals(data.get("forceUpdate"));
		byte[] target = httpGet(base + "firmware/target?" + query);
		// A 204 from the server means no newer firmware.
		if (target == null) {
			throw new OTAException(OTAResult.NO_UPDATE_REQUIRED, "Firmware " + version + " is up to date");
		}
		Properties props = new Properties();
		try {
			props.load(new java.io.ByteArrayInputStream(target));
		} catch (IOException e) {
			throw new OTAException(OTAResult.SERVER_COMM_ERROR, "Bad reply from the OTA server");
		}
		String targetVersion = props.getProperty("targetVersion");
		byte[] image = httpGet(base + "firmware/image?model=" + encode(model) + "&version=" + encode(targetVersion));
		// A null targetVersion already sent version= (empty) in the request above. It is rejected
		// here, so it is non-null below.
		if (image == null || targetVersion == null) {
			throw new OTAException(OTAResult.SERVER_COMM_ERROR, "The OTA server has no image for " + targetVersion);
		}
		// Blocks of 512 bytes: a 1300-byte image goes as 512, 512 and 276. An empty image sends no
		// block and only rereads the version.
		for (int offset = 0; offset < image.length; offset += BLOCK_SIZE) {
			checkStopped();
			byte[] block = Arrays.copyOfRange(image, offset, Math.min(image.length, offset + BLOCK_SIZE));
			deviceController.sendFirmwareBlock(block);
			// Waits for the next Boolean. Device-info tables arriving meanwhile are skipped.
			Object reply = awaitReply(Boolean.class);
			// Checked before the refusal test, so a stop during the wait reports STOPPED, not
			// DEVICE_COMM_ERROR.
			checkStopped();
			if (!Boolean.TRUE.equals(reply)) {
				throw new OTAException(OTAResult.DEVICE_COMM_ERROR, "The reader refused the firmware block at " + offset);
			}
			// Share sent after this block: the second block of 1300 bytes gives 100 × 1024 / 1300
			// ≈ 78.8.
			final double percentage = 100.0 * (offset + block.length) / image.length;
			mainHandler.post(new Runnable() {
				public void run() {
					listener.onReturnOTAProgress(percentage);
				}
			});
		}
		// The reader must report exactly targetVersion after the last block, or the update counts
		// as FAILED.
		String newVersion = readDeviceInfo().get("firmwareVersion");
		if (!targetVersion.equals(newVersion)) {
			throw new OTAException(OTAResult.FAILED, "The reader reports " + newVersion + " instead of " + targetVersion);
		}
		return "Firmware updated from " + version + " to " + newVersion;
	}

	@SuppressWarnings("unchecked")
	private Hashtable<String, String> readDeviceInfo() throws OTAException {
		checkStopped();
		deviceController.getDeviceInfo();
		// Unchecked cast: the device-info table is taken to hold strings.
		return (Hashtable<String, String>) awaitReply(Hashtable.class);
	}

	/** Waits for the next reply of the given kind; a stop or a timeout ends the wait. */
	private Object awaitReply(Class<?> kind) throws OTAException {
		// One deadline for the whole wait. Replies of another kind do not extend it.
		long deadline = System.currentTimeMillis() + TIMEOUT_MS;
		try {
			while (true) {
				// Math.max keeps the poll timeout at least 1 ms once the deadline has passed.
				Object reply = replies.poll(Math.max(1, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
				// Tested before the timeout, so a stop always wins over DEVICE_COMM_ERROR.
				checkStopped();
				if (reply == null) {
					throw new OTAException(OTAResult.DEVICE_COMM_ERROR, "No reply from the reader");
				}
				if (kind.isInstance(reply)) {
					return reply;
				}
			}
		} catch (InterruptedException e) {
			// An interrupted worker ends as STOPPED.
			throw new OTAException(OTAResult.STOPPED, "Interrupted");
		}
	}

	private void checkStopped() throws OTAException {
		if (stopped) {
			throw new OTAException(OTAResult.STOPPED, "Stopped");
		}
	}

	/** GET that returns the body, or null for 204 No Content; anything else is a server error. */
	private byte[] httpGet(String url) throws OTAException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			int status = conn.getResponseCode();
			// null tells callers "no update" or "no image"; it is not an error here.
			if (status == HttpURLConnection.HTTP_NO_CONTENT) {
				return null;
			}
			if (status != HttpURLConnection.HTTP_OK) {
				throw new OTAException(OTAResult.SERVER_COMM_ERROR, "OTA server answered " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read() returns -1 at end of stream.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new OTAException(OTAResult.SERVER_COMM_ERROR, "Cannot reach the OTA server: " + e);
		} finally {
			if (conn != null) {
				// Runs on every path, including the status and I/O exceptions.
				conn.disconnect();
			}
		}
	}

	private static String encode(String s) {
		try {
			// null is sent as an empty parameter.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this cannot be reached.
			throw new AssertionError(e);
		}
	}

	/** An outcome other than SUCCESS, with its message. */
	private static class OTAException extends Exception {
		/**
		 * The OTAResult passed to report() in place of SUCCESS.
		 */
		final OTAResult result;

		OTAException(OTAResult result, String message) {
			super(message);
			this.result = result;
		}
	}
}
