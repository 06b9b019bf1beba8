/*
 * Runs a BBPOS card reader over Bluetooth from a modal Android dialog, and collects what the
 * reader returns into the public result object. A caller gets the single instance with
 * getInstance, sets the device, and calls one of setTransactionParameters, setPrinterParamters or
 * setTransactionResultParameters. Then show() runs prepareForOperation, which sets up the shared
 * static controller, picks a card check mode and reconnects. Once the reader connects, the
 * listener's onBTConnected starts EMV, a swipe or printing, or simply closes. The card, chip and
 * device-info callbacks fill result and close the dialog, and the caller reads result afterwards.
 * The firmware-version and OTA paths go through connectBTDevice with flags instead, which skip the
 * layout and device preparation.
 */
package lanralia.com.wrappersdk.bbpos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;
import com.bbpos.bbdevice.ota.BBDeviceOTAController;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.classes.WSDevice;
import lanralia.com.wrappersdk.enums.CardType;
import lanralia.com.wrappersdk.util.Constants;
import lanralia.com.wrappersdk.util.StringUtils;

/**
 * One dialog instance serves one operation: a card read, a receipt print, writing an issuer
 * response back, a firmware-version query or a remote firmware update. The reader controller, the
 * listeners and the receipt list are static, so every instance created by getInstance shares them.
 */
public class BbposCardReadDialog extends Dialog {
	/**
	 * Several listener callbacks (device info, PIN entry, PIN encryption, online processing)
	 * replace this with a fresh object. It therefore holds only what the most recent of those
	 * callbacks, and the callbacks after it, wrote. Callers read it after the dialog has been
	 * dismissed.
	 */
	public BbposCardResult result = null;
	/**
	 * Singleton kept by getInstance; destroyInstance and getInstance(isNew) set it back to null.
	 */
	private static BbposCardReadDialog _this = null;
	/**
	 * Latches prepareForOperation so that device setup and reconnection run at most once per
	 * instance, even if show() is called again.
	 */
	public boolean isInitialized = false;
	/**
	 * Set in onReturnTransactionResult; it is true only when the reader reports APPROVED.
	 */
	public boolean hasTerminalApproved = false;
	/**
	 * Taken from wsDevice in initializeLayout and prepareForPrinter. It is matched exactly against
	 * bonded Bluetooth device names, and its prefix picks the image and the card check mode.
	 */
	private String bbposDeviceName = "";
	private String bbposDeviceType = "";

	/**
	 * Bound to the thread that built the dialog. cancelDialog and stopAndStartBbposDevice post
	 * their work to it from background threads.
	 */
	private Handler handler = new Handler();

	/**
	 * The only "loading" spinner. showLoading dismisses the previous one before creating a new
	 * one, so at most one is visible, and hideLoading can be called safely when none exists.
	 */
	private ProgressDialog progessDlgLoading = null;
	private TextView statusEditText;
	private Button btnCancel = null;
	private ImageView imgSwipeCard;
	/**
	 * The cancel button goes through cancelDialog, so teardown is posted to the handler rather
	 * than run inside the click.
	 */
	View.OnClickListener btnCancelLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelDialog();
		}
	};

	/**
	 * These four credentials are put into the request hashtable in remoteUpdateFirmware; nothing
	 * else in this class reads them.
	 */
	private static String vendorID = "YOUR_VENDOR_ID";
	private static String vendorSecret = "YOUR_VENDOR_SECRET";
	private static String appID = "YOUR_APP_ID";
	private static String appSecret = "YOUR_APP_SECRET";
	private static final String OTA_SERVER_URL = "https://api.emms.bbpos.com/";
	/**
	 * initializeDevice overwrites this from the ota_server_url string resource before passing it
	 * to the OTA controller.
	 */
	private static String otaServerUrl = OTA_SERVER_URL;

	/**
	 * The controllers and listeners are static and are created together in initializeDevice only
	 * while bbDeviceController is null. Nulling the controller in getInstance(isNew) or
	 * destroyInstance therefore forces fresh listeners bound to the next dialog instance.
	 */
	static BBDeviceOTAController otaController;
	protected static BBDeviceController bbDeviceController;
	protected static MyBBDeviceControllerListener listener;
	/**
	 * Static, so a mode chosen for one transaction carries over to the next instance unless
	 * prepareForTransaction recognizes the new mode string.
	 */
	private static BBDeviceController.CheckCardMode checkCardMode = BBDeviceController.CheckCardMode.SWIPE_OR_INSERT;
	protected static MyBBDeviceOTAControllerListener bbDeviceOTAControllerListener;
	/**
	 * Horizontal OTA progress bar. createProgressDialog creates it, onReturnOTAProgress advances
	 * it, and dismissProgressDialog acts only when it is non-null.
	 */
	static ProgressDialog progressDialog;

	private String strAmount;
	private String strTransType;
	private String strCardReaderSelectMode;
	static String fid65MasterKey = "YOUR_FID65_MASTER_KEY";
	static String fid65WorkingKey = "YOUR_FID65_WORKING_KEY";
	private byte[] byteArrMerchantReceipt;
	private byte[] byteArrCustomerReceipt;
	private byte[] byteArrDuplicateReceipt;
	public boolean isPrinterCalled;
	/**
	 * Built by setPrinterParamters in the order merchant, customer, duplicate, with nulls left
	 * out. onBTConnected uses its size as the page count, and onRequestPrintData uses the reader's
	 * index into it.
	 */
	protected static ArrayList<byte[]> receipts;
	/**
	 * Stored statically by setTransactionResultParameters and sent to the reader by
	 * writeTransactionResult.
	 */
	protected static String strIssuerAuthData_ScriptData;

	private AppCompatActivity activity;
	private String firmwareVersion_;
	/**
	 * Cached from onReturnDeviceInfo (firmware version also from onReturnEncryptPinResult). Card
	 * results can then copy these values even after result has been replaced by a later callback.
	 */
	private String serialNumber_;

	/**
	 * Only keeps the activity. The view is built in onCreate, and the reader is set up when show()
	 * reaches prepareForOperation.
	 */
	public BbposCardReadDialog(AppCompatActivity context) {
		super(context);
		this.activity = context;
	}

	/**
	 * Reuses the existing instance whenever one exists, keeping its settings and its result.
	 */
	public static BbposCardReadDialog getInstance(AppCompatActivity action) {
		return getInstance(action, false);
	}

	/**
	 * With isNew and a live controller, disconnects Bluetooth, drops the controller and blocks the
	 * calling thread for two seconds before building a new dialog. With isNew and no controller,
	 * only a new dialog is built. Without isNew, an existing instance is returned as is.
	 */
	public static BbposCardReadDialog getInstance(AppCompatActivity action, boolean isNew) {
		if (_this == null) {
			_this = null;
			_this = new BbposCardReadDialog(action);
		} else if (isNew) {
			if (bbDeviceController != null) {
				bbDeviceController.disconnectBT();
				bbDeviceController = null;
				_this = null;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			_this = new BbposCardReadDialog(action);
		}
		return _this;
	}

	/**
	 * Clears the singleton only when a controller exists. With no controller, the old instance
	 * stays and getInstance keeps returning it. When it does act, it blocks the caller for two
	 * seconds after disconnecting.
	 */
	public static void destroyInstance() {
		if (bbDeviceController != null) {
			bbDeviceController.disconnectBT();
			bbDeviceController = null;
			_this = null;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads two hex digits at a time, so "0A1F" gives {0x0A, 0x1F}. A trailing odd digit is
	 * dropped because the loop needs two characters left ("0A1" gives {0x0A}). Null becomes an
	 * empty array, and non-hex digits throw NumberFormatException.
	 */
	private static byte[] hexToByteArray(String s) {
		if (s == null) {
			s = "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < s.length() - 1) {
			out.write(Integer.parseInt(s.substring(i, i + 2), 16));
			i += 2;
		}
		return out.toByteArray();
	}

	/**
	 * Adding 0x100 to each unsigned byte always produces three hex digits, and dropping the first
	 * keeps a zero-padded pair: 0x05 becomes "105" and then "05", while 0xAB becomes "1ab" and
	 * then "ab". A null array yields the text "null".
	 */
	private static String toHexString(byte[] b) {
		String s = "";
		if (b == null) {
			s = "null";
		} else {
			for (int i = 0; i < b.length; i++) {
				s += Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1);
			}
		}
		return s;
	}

	// Converting HexaValues to String
	public static String unHex(String arg) {
		if (arg == null) {
			return null;
		}
		String str = "";
		for (int i = 0; i < arg.length(); i += 2) {
			str += (char) Integer.parseInt(arg.substring(i, i + 2), 16);
		}
		// The text must start with a letter or digit and have at least one more character. A
		// one-character result, or one starting with a space or a symbol, comes back as "" rather
		// than null, so callers can see an empty application name.
		String pattern = "[a-zA-Z0-9].+";
		if (Pattern.matches(pattern, str)) {
			return str;
		}
		return "";
	}

	/**
	 * Leaving out null receipts shifts the indices: if only the customer and duplicate receipts
	 * are given, the customer receipt is at index 0. The PRINTRECEIPT mode plus isPrinterCalled
	 * send prepareForOperation down the printer path and make onBTConnected start printing.
	 */
	public void setPrinterParamters(byte[] byteArrMerchantReceipt, byte[] byteArrCustomerReceipt,
			byte[] byteArrDuplicateReceipt) {
		this.byteArrMerchantReceipt = byteArrMerchantReceipt;
		this.byteArrCustomerReceipt = byteArrCustomerReceipt;
		this.byteArrDuplicateReceipt = byteArrDuplicateReceipt;
		receipts = new ArrayList<byte[]>();
		if (this.byteArrMerchantReceipt != null) {
			receipts.add(this.byteArrMerchantReceipt);
		}
		if (this.byteArrCustomerReceipt != null) {
			receipts.add(this.byteArrCustomerReceipt);
		}
		if (this.byteArrDuplicateReceipt != null) {
			receipts.add(this.byteArrDuplicateReceipt);
		}
		isPrinterCalled = true;
		strCardReaderSelectMode = "PRINTRECEIPT";
	}

	/**
	 * TRANSACTIONRESULT makes prepareForOperation skip reconnecting, and makes onBTConnected close
	 * the dialog. The stored data only reaches the reader when writeTransactionResult is called on
	 * a live connection.
	 */
	public void setTransactionResultParameters(String strIssuerAuthData_ScriptData) {
		isPrinterCalled = false;
		strCardReaderSelectMode = "TRANSACTIONRESULT";
		BbposCardReadDialog.strIssuerAuthData_ScriptData = strIssuerAuthData_ScriptData;
	}

	private WSDevice wsDevice = null;

	public void setDevice(WSDevice wsDevice) {
		this.wsDevice = wsDevice;
	}

	/**
	 * "Insert", "Tap" and "Swipe" are the mode strings prepareForTransaction recognizes. In
	 * onBTConnected, "Insert" and "Tap" start EMV and any other value starts a swipe. One of the
	 * three setters must run before show(), because prepareForOperation dereferences the mode.
	 */
	public void setTransactionParameters(String strTransType, String strAmount, String strCardReaderSelectMode) {
		isPrinterCalled = false;
		this.strAmount = strAmount;
		this.strTransType = strTransType;
		this.strCardReaderSelectMode = strCardReaderSelectMode;

	}

	/**
	 * Searches only devices already paired with this phone and returns the first whose name equals
	 * deviceName exactly (case-sensitive). It returns null when nothing matches, and every caller
	 * then silently skips connecting.
	 */
	public BluetoothDevice getBluetoothDevice(String deviceName) {
		BluetoothDevice mDevice = null;
		BluetoothDevice selectedDevice = null;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Object[] devices = mBluetoothAdapter.getBondedDevices().toArray();
		BluetoothDevice[] mBTdevices = new BluetoothDevice[devices.length];
		for (int i = 0; i < devices.length; i++) {
			mDevice = (BluetoothDevice) devices[i];
			if (deviceName.equals(mDevice.getName())) {
				selectedDevice = mDevice;
				break;
			}
		}
		return selectedDevice;
	}

	@Override
	public void show() {
		super.show();
		if (isOTAUpdate == false && isGetFirmwareVersion == false && isInitialized == false) {
			prepareForOperation();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isOTAUpdate == false && isGetFirmwareVersion == false) {
			initializeLayout();
		}
	}

	/**
	 * Order matters: initializeDevice first guarantees a controller before any connect. Printer or
	 * transaction preparation then sets the name or mode that startBBPOSDevice and onBTConnected
	 * read. The disconnect-and-reconnect is skipped for TRANSACTIONRESULT so that an existing link
	 * stays up for writeTransactionResult.
	 */
	public void prepareForOperation() {
		if (isInitialized == false) {
			isInitialized = true;
			initializeDevice();
			if (isPrinterCalled) {
				prepareForPrinter();
			} else {
				prepareForTransaction();
			}
			if (!strCardReaderSelectMode.equals("TRANSACTIONRESULT")) {
				stopAndStartBbposDevice();
			}
		}
	}

	/**
	 * Initializes the layout.
	 */
	private void initializeLayout() {
		result = new BbposCardResult();
		setTitle(Constants.APP_NAME);
		setContentView(R.layout.swipecardview);
		// Not cancelable, so Back cannot close it. Only the cancel button or the code paths that
		// dismiss it can.
		setCancelable(false);
		this.btnCancel = (Button) findViewById(R.id.btnCancel);
		this.statusEditText = (TextView) findViewById(R.id.widget43);
		this.imgSwipeCard = (ImageView) findViewById(R.id.Img_SwipeCard);
		this.btnCancel.setOnClickListener(this.btnCancelLstnr);
		if (wsDevice != null) {
			bbposDeviceName = wsDevice.getDeviceName();
			bbposDeviceType = wsDevice.getDeviceType();
		}
		if (bbposDeviceName.startsWith("WPP")) {
			imgSwipeCard.setBackgroundResource(R.drawable.wpp2);
		} else if (bbposDeviceName.startsWith("WPC")) {
			imgSwipeCard.setBackgroundResource(R.drawable.wp2);
		} else if (bbposDeviceName.equals("CHB")) {
			imgSwipeCard.setBackgroundResource(R.drawable.chipper);
		}
		// Keeps the screen on while the dialog's window is shown, so a slow card read is not cut
		// off by the display sleeping.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		statusEditText.setText("Please Wait!");
	}

	public void initDevice() {
		initializeDevice();
	}

	/**
	 * Asynchronous; the answer arrives in onReturnDeviceInfo, which disconnects and closes the
	 * dialog when isGetFirmwareVersion is set. The controller must already exist (see initDevice).
	 */
	public void getFirmwareVersion() {
		bbDeviceController.getDeviceInfo();
	}

	/**
	 * Runs once for as long as the static controller lives. It creates both listeners bound to
	 * this instance and ties the OTA controller to the device controller. A failure while linking
	 * the two is only logged with its stack trace, and setup then continues.
	 */
	private void initializeDevice() {
		if (bbDeviceController == null) {
			listener = new MyBBDeviceControllerListener();
			bbDeviceOTAControllerListener = new MyBBDeviceOTAControllerListener();
			bbDeviceController = BBDeviceController.getInstance(activity, listener);
			otaController = BBDeviceOTAController.getInstance(activity, bbDeviceOTAControllerListener);
			otaServerUrl = activity.getString(R.string.ota_server_url);
			otaController.setOTAServerURL(otaServerUrl);
			try {
				otaController.setBBDeviceController(bbDeviceController);
			} catch (Exception e) {
				String errorMsg = e.toString() + "\n";
				StackTraceElement[] stack = e.getStackTrace();
				for (int i = 0; i < stack.length; i++) {
					errorMsg += stack[i].toString() + "\n";
				}
				Log.d("OTA_Error", errorMsg);
			}
			bbDeviceController.setDetectAudioDevicePlugged(true);
		}
	}

	/**
	 * Refreshes the device name in case setDevice was called after the layout had already read it.
	 */
	private void prepareForPrinter() {
		if (wsDevice != null) {
			bbposDeviceName = wsDevice.getDeviceName();
		}
	}

	/**
	 * Compares the first five characters of the name, or the whole name if it is shorter. In
	 * Insert mode a "CHB10…" reader gets swipe-or-insert and any other reader also allows tap. An
	 * unrecognized mode string leaves the previous static checkCardMode in place.
	 */
	private void prepareForTransaction() {
		String namePrefix = bbposDeviceName.length() >= 5 ? bbposDeviceName.substring(0, 5) : bbposDeviceName;
		if (strCardReaderSelectMode.equals("Insert")) {
			if (namePrefix.equals("CHB10")) {
				checkCardMode = BBDeviceController.CheckCardMode.SWIPE_OR_INSERT;
			} else {
				checkCardMode = BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP;
			}
		} else if (strCardReaderSelectMode.equals("Tap")) {
			checkCardMode = BBDeviceController.CheckCardMode.TAP;
		} else if (strCardReaderSelectMode.equals("Swipe")) {
			checkCardMode = BBDeviceController.CheckCardMode.SWIPE;
		}
	}

	/**
	 * Requires a connected controller. It sends whatever setTransactionResultParameters stored
	 * last, which may be null if it was never called.
	 */
	public void writeTransactionResult() {
		Log.i("BBPOS", "writeTransactionResult");
		bbDeviceController.sendOnlineProcessResult(strIssuerAuthData_ScriptData);
	}

	/**
	 * Start BBPOS Device path for connection
	 */
	private void stopAndStartBbposDevice() {
		stopBBPOSDevice();
		Thread thr = new Thread() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						startBBPOSDevice();
					}
				});
			}
		};
		thr.start(); // Start the thread
	}

	/**
	 * Shows the loading dialog.
	 * 
	 * @param msg
	 */
	private void showLoading(String msg) {
		if (this.progessDlgLoading != null) {
			this.progessDlgLoading.dismiss();
			this.progessDlgLoading = null;
		}
		this.progessDlgLoading = ProgressDialog.show(this.activity, "", msg);
	}

	/**
	 * Hides the loading dialog.
	 */
	private void hideLoading() {
		try {
			if (null != this.progessDlgLoading) {
				this.progessDlgLoading.dismiss();
				this.progessDlgLoading = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancel and dismiss the dialog.
	 */
	void cancelMe() {
		hideLoading();
		dismissMe();
	}

	/**
	 * To stop device when cancel button is clicked
	 */
	public void cancelDialog() {
		new Thread() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						hideLoading();
						dismiss();
						cancel();
						bbDeviceController.disconnectBT();
						bbDeviceController.cancelCheckCard();
					}
				});
			}
		}.start(); // Start the thread
	}

	/**
	 * Stops the device and closes the dialog.
	 */
	public void stopProcess() {
		hideLoading();
		dismiss();
		cancel();
		bbDeviceController.disconnectBT();
		bbDeviceController.cancelCheckCard();
	}

	/**
	 * Dismisses the dialog and cancels card checking.
	 */
	public void dismissMe() {
		dismiss();
		cancel();
		bbDeviceController.cancelCheckCard();
	}

	/**
	 * To connect and start swiping the card for paying.
	 */
	public void startBBPOSDevice() {
		BluetoothDevice device = getBluetoothDevice(bbposDeviceName);
		if (device != null) {
			showLoading("Connecting to " + bbposDeviceName);
			bbDeviceController.connectBT(device);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					hideLoading();
				}
			}, 30 * 1000);
		}
	}

	/**
	 * Disconnects the BBPOS device.
	 */
	public void stopBBPOSDevice() {
		if (bbDeviceController != null)
			bbDeviceController.disconnectBT();
	}

	/**
	 * Start swiping for BBPOS device
	 */
	public void startSwipe() {
		Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
		if (checkCardMode != null) {
			hashTable.put("checkCardMode", checkCardMode);
		}
		hashTable.put("checkCardMode", checkCardMode);
		hashTable.put("checkCardTimeout", "120");
		bbDeviceController.checkCard(hashTable);
		bbDeviceController.getDeviceInfo();
	}

	/**
	 * Same card check as startSwipe, without the device-info request, so result is not replaced.
	 */
	public void checkCard() {
		Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
		if (checkCardMode != null) {
			hashTable.put("checkCardMode", checkCardMode);
		}
		hashTable.put("checkCardMode", checkCardMode);
		hashTable.put("checkCardTimeout", "120");
		bbDeviceController.checkCard(hashTable);
	}

	/**
	 * Requests device info and an EMV report, starts EMV, then sends the amount right away. The
	 * terminal time is twelve digits, two each for year, month, day, hour, minute and second.
	 * strTransType must be set, and a refund is chosen when it matches either refund constant,
	 * otherwise a goods sale.
	 */
	public void startEmv() {
		Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
		hashTable.put("emvOption", BBDeviceController.EmvOption.START);
		if (checkCardMode != null) {
			hashTable.put("checkCardMode", checkCardMode);
		}
		hashTable.put("terminalTime", new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime()));

		bbDeviceController.getDeviceInfo();
		bbDeviceController.getEmvReport("01");
		bbDeviceController.startEmv(hashTable);
		BBDeviceController.TransactionType transactionType = (this.strTransType
				.equalsIgnoreCase(Constants.TXN_TYPE_REFUND)
				|| this.strTransType.equalsIgnoreCase(Constants.TXN_TYPE_REFUND_CREDIT))
						? BBDeviceController.TransactionType.REFUND : BBDeviceController.TransactionType.GOODS;

		BBDeviceController.CurrencyCharacter[] currencyCharacters = new BBDeviceController.CurrencyCharacter[] {
				BBDeviceController.CurrencyCharacter.DOLLAR };
		// The dollar character and its code are the default. Only a device locale whose country is
		// "CN" switches both to the yuan pair.
		String currencyCode = "840";
		String country = Locale.getDefault().getCountry();
		if (country.equalsIgnoreCase("CN")) {
			currencyCharacters = new BBDeviceController.CurrencyCharacter[] {
					BBDeviceController.CurrencyCharacter.YUAN };
			currencyCode = "156";
		}

		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		hashtable.put("amount", strAmount);
		hashtable.put("cashbackAmount", "0");
		hashtable.put("transactionType", transactionType);
		hashtable.put("currencyCode", currencyCode);
		hashtable.put("currencyCharacters", currencyCharacters);

		bbDeviceController.setAmount(hashtable);
	}

	/**
	 * These flags steer show(), onCreate, onBTConnected and onError away from the card flow. They
	 * are set only by connectBTDevice, and remoteUpdateFirmware clears isOTAUpdate.
	 */
	private boolean isOTAUpdate;
	private boolean isGetFirmwareVersion;

	/**
	 * initDevice must have run first, because this uses the static controller directly.
	 * onBTConnected then runs getFirmwareVersion or remoteUpdateFirmware according to the flags.
	 * An unpaired name does nothing.
	 */
	public void connectBTDevice(WSDevice bBDevice, boolean isOTAUpdate, boolean isGetFirmwareVersion) {
		this.isOTAUpdate = isOTAUpdate;
		this.isGetFirmwareVersion = isGetFirmwareVersion;
		BluetoothDevice device = getBluetoothDevice(bBDevice.getDeviceName());
		if (device != null) {
			showLoading("Connecting to " + device.getName());
			bbDeviceController.connectBT(device);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					hideLoading();
				}
			}, 30 * 1000);
		}
	}

	/**
	 * Clears isOTAUpdate first, so a later reconnect on the same instance goes down the normal
	 * path instead of restarting the update. result is created here because the layout that
	 * normally creates it was skipped. If the start throws, the error and its stack trace become
	 * ota_status, and the progress dialog, if any exists, is closed.
	 */
	public void remoteUpdateFirmware() {
		isOTAUpdate = false;
		BBDeviceOTAController.FirmwareType firmwareType = BBDeviceOTAController.FirmwareType.MAIN_PROCESSOR;
		String errorMsg = "";
		if (result == null) {
			result = new BbposCardResult();
		}
		Hashtable<String, Object> checkUpdateHash = new Hashtable<String, Object>();
		checkUpdateHash.put("vendorID", vendorID);
		checkUpdateHash.put("appID", appID);
		checkUpdateHash.put("vendorSecret", vendorSecret);
		checkUpdateHash.put("appSecret", appSecret);
		checkUpdateHash.put("forceUpdate", false);
		checkUpdateHash.put("firmwareType", firmwareType);
		try {
			otaController.startRemoteFirmwareUpdate(checkUpdateHash);
			createProgressDialog(R.string.remote_firmware_update);
		} catch (Exception e) {
			errorMsg = e.toString() + "\n";
			StackTraceElement[] stack = e.getStackTrace();
			for (int i = 0; i < stack.length; i++) {
				errorMsg += stack[i].toString() + "\n";
				Log.d("error content", errorMsg);
			}
			result.ota_status = errorMsg;
			dismissProgressDialog();
		}
	}

	/**
	 * The bar runs from 0 to 100 and is fed by onReturnOTAProgress. Its CANCEL button stops the
	 * OTA controller and records "OTA update cancelled."; an exception from stopping is recorded
	 * in ota_status instead.
	 */
	public void createProgressDialog(int id) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(id);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setIndeterminate(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					otaController.stop();
					result.ota_status = "OTA update cancelled.";
					dismissProgressDialog();
				} catch (Exception e) {
					result.ota_status = e.toString();
				}

			}
		});
		progressDialog.show();
	}

	/**
	 * a method to finish processing once the card reader has returned its
	 * result; hides the loading dialog and closes this dialog
	 */
	public void processResult() {
		this.cancelMe();
	}

	/**
	 * Does nothing when no progress dialog has ever existed. Otherwise it disconnects, closes the
	 * progress dialog and this dialog. The static reference is not cleared, so later calls repeat
	 * the disconnect and dismiss.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			bbDeviceController.disconnectBT();
			progressDialog.dismiss();
			dismissMe();
		}
	}

	/**
	 * a class to implement BBPOS device listener
	 */
	class MyBBDeviceControllerListener implements BBDeviceController.BBDeviceControllerListener {

		/**
		 * Holds the last display prompt the reader asked for; nothing in this class reads it back.
		 */
		private BBDeviceController.DisplayText dt;

		/**
		 * a method to prompt the user while the reader waits for a card
		 */
		public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {

			hideLoading();
			switch (checkCardMode) {
			case INSERT:
				statusEditText.setText("Please Insert the Card in Device");
				break;
			case SWIPE:
				statusEditText.setText("Please Swipe Card in Device");
				break;
			case SWIPE_OR_INSERT:
				statusEditText.setText("Please Swipe or Insert");
				break;
			case TAP:
				statusEditText.setText("Please Tap card in device");
				break;
			case SWIPE_OR_TAP:
				statusEditText.setText("Please Swipe");
				break;
			case INSERT_OR_TAP:
				statusEditText.setText("Please Insert");
				break;
			case SWIPE_OR_INSERT_OR_TAP:
				statusEditText.setText("Please Swipe or Insert or Tap");
				break;
			}
		}

		/**
		 * a method to display text information sent back by the card reader
		 */
		public void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult) {

			String statusText = transactionResult.toString();
			hasTerminalApproved = (transactionResult == BBDeviceController.TransactionResult.APPROVED);
			// The card's answer to the result written to it, which TransactionManager waits for
			if (result != null) {
				result.isChipWriteStatus = hasTerminalApproved ? "Approved" : "Declined";
			}
			// Approved and declined keep the enum name as the status text. NO_EMV_APPS and NOT_ICC
			// restart the card check as a swipe with a 120 timeout. The swipe mode is only put in
			// the request while the static checkCardMode is non-null. Any other result is shown
			// with underscores turned into spaces, so "A_B" shows as "A B".
			if (transactionResult == BBDeviceController.TransactionResult.APPROVED
					|| transactionResult == BBDeviceController.TransactionResult.DECLINED
					|| transactionResult == BBDeviceController.TransactionResult.APPROVED) {

			} else if (statusText.equals("CANCELED_OR_TIMEOUT")) {
				statusText += "\nClick Cancel Button to Terminate Transaction";
			} else if (statusText.equals("TERMINATED")) {
				statusText = "TRANSACTION TERMINATED ";

			} else if (statusText.equals("NO_EMV_APPS")) {
				statusText = "Fallback. Swipe Card";
				Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
				if (checkCardMode != null) {
					hashTable.put("checkCardMode", BBDeviceController.CheckCardMode.SWIPE);
				}
				hashTable.put("checkCardTimeout", "120");
				bbDeviceController.checkCard(hashTable);
			} else if (transactionResult == BBDeviceController.TransactionResult.NOT_ICC) {
				Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
				if (checkCardMode != null) {
					hashTable.put("checkCardMode", BBDeviceController.CheckCardMode.SWIPE);
				}
				hashTable.put("checkCardTimeout", "120");
				bbDeviceController.checkCard(hashTable);
				// Marks the later swipe as a fallback from chip; result must be non-null here.
				result.emvFallBack = "CHIP";
				statusText = "Fallback.Swipe Card";
			} else {
				statusText = transactionResult.toString().replace("_", " ");
			}
			statusEditText.setText(statusText);
		}

		/**
		 * a method to execute methods on Timeout
		 */
		public void onBTScanTimeout() {
			hideLoading();
			String statusText = "Scan timeout. Unable to connect";
			statusEditText.setText(statusText);
		}

		/**
		 * a method to execute methods on stop scan
		 */
		public void onBTScanStopped() {
			hideLoading();
			String statusText = "Scan Stopped. Unable to connect";
			statusEditText.setText(statusText);
		}

		/**
		 * a method to implement when BBPOS device connected
		 */

		public void onBTConnected(BluetoothDevice arg0) {
			hideLoading();
			if (isGetFirmwareVersion) {
				getFirmwareVersion();
			} else if (isOTAUpdate) {
				remoteUpdateFirmware();
			} else {
				if (isPrinterCalled) {
					if (receipts.size() > 0) {
						showLoading("Printing");
						bbDeviceController.startPrint(receipts.size(), 2);
					} else {
						hideLoading();
					}
				} else {
					switch (strCardReaderSelectMode) {
					case "Insert":
						hideLoading();
						statusEditText.setText("Connected to device");
						startEmv();
						break;
					case "Tap":
						hideLoading();
						statusEditText.setText("Connected to device");
						startEmv();
						break;
					case "TRANSACTIONRESULT":
						cancelMe();
						break;
					default:
						statusEditText.setText("Connected to device");
						startSwipe();
						break;
					}
				}
			}
		}

		/**
		 * Called when the BBPOS device disconnects
		 */
		public void onBTDisconnected() {
			hideLoading();
		}

		/**
		 * The status text changes before the outcome is known. NO_CARD closes the dialog with
		 * result as it is. Only MSR and USE_ICC_CARD (with data) copy card fields and close; the
		 * other outcomes leave the dialog open.
		 */
		public void onReturnCheckCardResult(BBDeviceController.CheckCardResult checkCardResult,
				Hashtable<String, String> decodeData) {

			statusEditText.setText("Transaction in Progress \n Please Don't Remove the Card\n");

			int i;
			if (checkCardResult == BBDeviceController.CheckCardResult.NO_CARD) {
				processResult();
			} else if (checkCardResult == BBDeviceController.CheckCardResult.INSERTED_CARD) {
				Object[] arrayOfKeys = decodeData.keySet().toArray();
				Arrays.sort(arrayOfKeys);
				for (i = 0; i < arrayOfKeys.length; i++) {
					Object key = arrayOfKeys[i];
					String value = decodeData.get(key);

				}
			} else if (checkCardResult == BBDeviceController.CheckCardResult.NOT_ICC
					|| checkCardResult == BBDeviceController.CheckCardResult.BAD_SWIPE) {

			} else if (checkCardResult == BBDeviceController.CheckCardResult.MSR) {
				result.formatID = decodeData.get("formatID");
				result.maskedPAN = decodeData.get("maskedPAN");
				result.pan = decodeData.get("pan");
				result.expiryDate = decodeData.get("expiryDate");
				// A four-character expiry has its two halves swapped, so "WXYZ" becomes "YZWX".
				// Any other length is kept as received, and a missing expiry throws a
				// NullPointerException.
				if (result.expiryDate.length() == 4) {
					String expiryMonth = result.expiryDate.substring(0, 2);
					String expiryYear = result.expiryDate.substring(2);
					result.expiryDate = expiryYear + expiryMonth;
				}
				result.cardVerification = "5E0300";
				result.cardHolderName = decodeData.get("cardholderName");
				result.ksn = decodeData.get("ksn");
				// The amount is converted to minor units by multiplying by 100 and dropping the
				// fraction, so "12.50" becomes "1250". strAmount must be a parseable decimal.
				Double dAmount = Double.parseDouble(strAmount);
				dAmount = dAmount * 100;
				result.authorizeAmount = Integer.toString(dAmount.intValue());
				result.serviceCode = decodeData.get("serviceCode");
				result.track1Length = decodeData.get("track1Length");
				result.track2Length = decodeData.get("track2Length");
				result.track3Length = decodeData.get("track3Length");
				result.encTracks = decodeData.get("encTracks");
				result.encTrack2 = decodeData.get("encTrack2");
				result.encTrack3 = decodeData.get("encTrack3");
				result.track1Status = decodeData.get("track1Status");
				result.track2Status = decodeData.get("track2Status");
				result.track3Status = decodeData.get("track3Status");
				result.partialTrack = decodeData.get("partialTrack");
				result.productType = decodeData.get("productType");
				result.trackEncoding = decodeData.get("trackEncoding");
				result.randomNumber = decodeData.get("randomNumber");
				result.finalMessage = decodeData.get("finalMessage");
				result.encWorkingKey = decodeData.get("encWorkingKey");
				result.mac = decodeData.get("mac");
				result.serialNumber = decodeData.get("serialNumber");
				result.bID = decodeData.get("bID");
				result.posEntryMode = "02";
				// The firmware version and serial number come from the values cached by
				// onReturnDeviceInfo, replacing anything copied from the swipe data above.
				result.firmwareVersion = firmwareVersion_;
				result.serialNumber = serialNumber_;

				// Application name and label are hex-decoded through unHex when present and null
				// otherwise. A decoded value that fails unHex's pattern becomes "".
				if (decodeData.containsKey("9f12")) {
					result.appn = decodeData.get("9f12");
				} else {
					result.appn = null;
				}
				if (decodeData.containsKey("50")) {
					result.appLabel = decodeData.get("50");
				} else {
					result.appLabel = null;
				}
				if (result.appLabel != null) {
					result.appLabel = (unHex(decodeData.get("50")));
				}
				if (result.appn != null) {
					result.appn = (unHex(decodeData.get("9f12")));
				}

				Log.d("serviceCode", decodeData.get("serviceCode"));
				// The masked digits become zeros so CardType.detect can work on the visible
				// prefix. When there is no application name, the detected type's string form is
				// used, and a null detection becomes the text "null" through string concatenation.
				String ccRange = result.maskedPAN.replace("X", "0");
				if (result.appn == null) {
					result.appn = CardType.detect(ccRange) + "";
				}
				if(decodeData.containsKey("posEntryMode")) {
					String posString = decodeData.get("posEntryMode");
					
				}
				// The card mode is derived before closing, so the caller reading result after
				// dismissal sees it set.
				result.setStrCardMode();
				processResult();

			} else if (checkCardResult == BBDeviceController.CheckCardResult.MAG_HEAD_FAIL) {

			} else if (checkCardResult == BBDeviceController.CheckCardResult.USE_ICC_CARD) {
				String statusText = checkCardResult + "\n";
				if (decodeData != null) {
					result.cardVerification = "5E0300";
					result.formatID = decodeData.get("formatID");
					result.maskedPAN = decodeData.get("maskedPAN");
					result.pan = decodeData.get("pan");
					result.expiryDate = decodeData.get("expiryDate");
					result.cardHolderName = decodeData.get("cardholderName");
					result.ksn = decodeData.get("ksn");
					Double dAmount = Double.parseDouble(strAmount);
					dAmount = dAmount * 100;
					result.authorizeAmount = Integer.toString(dAmount.intValue());
					result.serviceCode = decodeData.get("serviceCode");
					result.track1Length = decodeData.get("track1Length");
					result.track2Length = decodeData.get("track2Length");
					result.track3Length = decodeData.get("track3Length");
					result.encTracks = decodeData.get("encTracks");
					result.encTrack2 = decodeData.get("encTrack2");
					result.encTrack3 = decodeData.get("encTrack3");
					result.track1Status = decodeData.get("track1Status");
					result.track2Status = decodeData.get("track2Status");
					result.track3Status = decodeData.get("track3Status");
					result.partialTrack = decodeData.get("partialTrack");
					result.productType = decodeData.get("productType");
					result.trackEncoding = decodeData.get("trackEncoding");
					result.randomNumber = decodeData.get("randomNumber");
					result.encWorkingKey = decodeData.get("encWorkingKey");
					result.mac = decodeData.get("mac");
					result.firmwareVersion = firmwareVersion_;
					result.serialNumber = serialNumber_;
					processResult();
				}
				statusEditText.setText(statusText);
			} else if (checkCardResult == BBDeviceController.CheckCardResult.TAP_CARD_DETECTED) {
				Object[] arrayOfKeys = decodeData.keySet().toArray();
				Arrays.sort(arrayOfKeys);
				for (i = 0; i < arrayOfKeys.length; i++) {
					Object key = arrayOfKeys[i];
					String value = decodeData.get(key);
				}

			} else if (checkCardResult == BBDeviceController.CheckCardResult.MANUAL_PAN_ENTRY) {
				statusEditText.setText("Manual Pan Entry");
			}
		}

		/**
		 * A method to show whether cancelling the card check succeeded
		 */
		public void onReturnCancelCheckCardResult(boolean isSuccess) {
			if (isSuccess) {

				statusEditText.setText(R.string.cancel_check_card_success);
			} else {

				statusEditText.setText(R.string.cancel_check_card_fail);
			}
		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> decodeData) {
			result = new BbposCardResult();
			result.isSupportedTrack1 = decodeData.get("isSupportedTrack1");
			result.isSupportedTrack2 = decodeData.get("isSupportedTrack2");
			result.isSupportedTrack3 = decodeData.get("isSupportedTrack3");
			result.bootloaderVersion = decodeData.get("bootloaderVersion");
			result.firmwareVersion = decodeData.get("firmwareVersion");
			firmwareVersion_ = decodeData.get("firmwareVersion");
			result.mainProcessorVersion = decodeData.get("mainProcessorVersion");
			result.coprocessorVersion = decodeData.get("coprocessorVersion");
			result.coprocessorBootloaderVersion = decodeData.get("coprocessorBootloaderVersion");
			result.isUsbConnected = decodeData.get("isUsbConnected");
			result.isCharging = decodeData.get("isCharging");
			result.batteryLevel = decodeData.get("batteryLevel");
			result.batteryPercentage = decodeData.get("batteryPercentage");
			result.hardwareVersion = decodeData.get("hardwareVersion");
			result.productId = decodeData.get("productId");
			result.pinKsn = decodeData.get("pinKsn");
			result.emvKsn = decodeData.get("emvKsn");
			result.trackKsn = decodeData.get("trackKsn");
			result.terminalSettingVersion = decodeData.get("terminalSettingVersion");
			result.deviceSettingVersion = decodeData.get("deviceSettingVersion");
			result.formatID = decodeData.get("formatID");
			result.vendorID = decodeData.get("vendorID");
			result.csn = decodeData.get("csn");
			result.uid = decodeData.get("uid");
			result.serialNumber = decodeData.get("serialNumber");
			serialNumber_ = decodeData.get("serialNumber");
			result.modelName = decodeData.get("modelName");
			result.macKsn = decodeData.get("macKsn");
			result.nfcKsn = decodeData.get("nfcKsn");
			result.messageKsn = decodeData.get("messageKsn");
			result.bID = decodeData.get("bID");
			result.publicKeyVersion = decodeData.get("publicKeyVersion");
			if (isGetFirmwareVersion) {
				bbDeviceController.disconnectBT();
				dismissMe();
			}
		}

		@Override
		public void onReturnBatchData(String tlv) {
			hideLoading();
			int i;

			Hashtable<String, String> decodeData = BBDeviceController.decodeTlv(tlv);

			Object[] arrayOfKeys = decodeData.keySet().toArray();
			Arrays.sort(arrayOfKeys);
			String emvLog = "";
			for (i = 0; i < arrayOfKeys.length; i++) {
				Object key = arrayOfKeys[i];
				String value = decodeData.get(key);
				emvLog += key + ": " + value + "\n";
			}
		}

		@Override
		public void onReturnPinEntryResult(BBDeviceController.PinEntryResult tr,
				Hashtable<String, String> hashtable) {
			Log.d("onReturnPinEntryResult", "onReturnPinEntryResult " + tr.toString());
			result = new BbposCardResult();
			result.isSupportedTrack1 = hashtable.get("isSupportedTrack1");
			if (tr == BBDeviceController.PinEntryResult.ENTERED) {

			} else if (tr == BBDeviceController.PinEntryResult.BYPASS) {
				statusEditText.setText(R.string.pin_bypassed);
			} else if (tr == BBDeviceController.PinEntryResult.CANCEL) {
				statusEditText.setText(R.string.pin_canceled);
			} else if (tr == BBDeviceController.PinEntryResult.TIMEOUT) {
				statusEditText.setText(R.string.pin_timeout);
			}
		}

		public void onReturnPrintResult(BBDeviceController.PrintResult printResult) {
			statusEditText.setText(printResult.toString());
			Log.i("BBPOS", "onReturnPrintResult");
		}

		@Override
		public void onReturnAmount(Hashtable<String, String> arg0) {
			hideLoading();
			Log.i("BBPOS", "onReturnAmount");
		}

		@Override
		public void onReturnUpdateAIDResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> arg0) {
			hideLoading();
			Log.i("BBPOS", "onReturnUpdateAIDResult");
		}

		@Override
		public void onReturnUpdateGprsSettingsResult(boolean success,
				Hashtable<String, BBDeviceController.TerminalSettingStatus> resultHashtable) {
			hideLoading();
			Log.i("BBPOS", "onReturnUpdateGprsSettingsResult");
		}

		@Override
		public void onReturnUpdateTerminalSettingResult(
				BBDeviceController.TerminalSettingStatus updateTerminalSettingResult) {
			hideLoading();
			Log.i("BBPOS", "onReturnUpdateTerminalSettingResult");
		}

		@Override
		public void onReturnUpdateWiFiSettingsResult(boolean success,
				Hashtable<String, BBDeviceController.TerminalSettingStatus> resultHashtable) {
			hideLoading();
			Log.i("BBPOS", "onReturnUpdateWiFiSettingsResult");
		}

		@Override
		public void onReturnReadAIDResult(Hashtable<String, Object> arg0) {
			hideLoading();
			Log.i("BBPOS", "onReturnUpdateWiFiSettingsResult");
		}

		@Override
		public void onReturnReadGprsSettingsResult(boolean success, Hashtable<String, Object> resultHashtable) {
			hideLoading();
			Log.i("BBPOS", "onReturnReadGprsSettingsResult");
		}

		@Override
		public void onReturnReadWiFiSettingsResult(boolean success, Hashtable<String, Object> resultHashtable) {
			hideLoading();
			Log.i("BBPOS", "onReturnReadWiFiSettingsResult");
		}

		@Override
		public void onReturnEnableAccountSelectionResult(boolean arg0) {
			Log.i("BBPOS", "onReturnEnableAccountSelectionResult");
		}

		@Override
		public void onReturnEnableInputAmountResult(boolean arg0) {
			hideLoading();
			Log.i("BBPOS", "onReturnEnableInputAmountResult");
		}

		@Override
		public void onReturnCAPKLocation(String arg0) {
			hideLoading();
			Log.i("BBPOS", "onReturnCAPKLocation");

		}

		@Override
		public void onReturnUpdateCAPKResult(boolean arg0) {
			hideLoading();
			Log.i("BBPOS", "onReturnUpdateCAPKResult");

		}

		@Override
		public void onReturnEmvReportList(Hashtable<String, String> arg0) {
			hideLoading();
			Log.i("BBPOS", "onReturnEmvReportList");

		}

		@Override
		public void onReturnEmvReport(String tlv) {
			String emvLog = "";

			Hashtable<String, String> decodeData = BBDeviceController.decodeTlv(tlv);

			Object[] arrayOfKeys = decodeData.keySet().toArray();
			Arrays.sort(arrayOfKeys);
			emvLog = "Request data to server\n";
			for (int i = 0; i < arrayOfKeys.length; i++) {
				Object key = arrayOfKeys[i];
				String value = decodeData.get(key);
				emvLog += key + ": " + value + "\n";
			}
			hideLoading();
		}

		@Override
		public void onReturnDisableAccountSelectionResult(boolean arg0) {
			Log.i("BBPOS", "onReturnDisableAccountSelectionResult");

		}

		@Override
		public void onReturnDisableInputAmountResult(boolean arg0) {
			hideLoading();
			Log.i("BBPOS", "onReturnDisableInputAmountResult");

		}

		@Override
		public void onReturnPhoneNumber(BBDeviceController.PhoneEntryResult arg0, String arg1) {
			hideLoading();
			Log.i("BBPOS", "onReturnPhoneNumber");

		}

		@Override
		public void onReturnEmvCardDataResult(boolean arg0, String arg1) {
			hideLoading();
			Log.i("BBPOS", "onReturnEmvCardDataResult");

		}

		@Override
		public void onReturnEmvCardNumber(boolean arg0, String arg1) {
			hideLoading();
			Log.i("BBPOS", "onReturnEmvCardNumber");

		}

		@Override
		public void onReturnEncryptPinResult(boolean arg0, Hashtable<String, String> hashtable) {
			result = new BbposCardResult();
			result.isSupportedTrack1 = hashtable.get("isSupportedTrack1");
			result.isSupportedTrack2 = hashtable.get("isSupportedTrack2");
			result.isSupportedTrack3 = hashtable.get("isSupportedTrack3");
			result.bootloaderVersion = hashtable.get("bootloaderVersion");
			result.firmwareVersion = hashtable.get("firmwareVersion");
			firmwareVersion_ = hashtable.get("firmwareVersion");
			hideLoading();

		}

		@Override
		public void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1) {
			hideLoading();
			Log.i("BBPOS", "onReturnEncryptDataResult");

		}

		@Override
		public void onReturnInjectSessionKeyResult(boolean arg0, Hashtable<String, String> arg1) {
			hideLoading();
			Log.i("BBPOS", "onReturnInjectSessionKeyResult");

		}

		@Override
		public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
			hideLoading();
			Log.i("BBPOS", "onReturnPowerOnIccResult");

		}

		@Override
		public void onReturnPowerOffIccResult(boolean arg0) {
			hideLoading();
			Log.i("BBPOS", "onReturnPowerOffIccResult");

		}

		@Override
		public void onReturnApduResult(boolean arg0, Hashtable<String, Object> arg1) {
			hideLoading();
			Log.i("BBPOS", "onReturnApduResult");

		}

		@Override
		public void onRequestSelectApplication(final ArrayList<String> appList) {
			hideLoading();

			final AppSelectDialog appSelectDialog = new AppSelectDialog(activity);
			if (appSelectDialog.appList != null) {
				appSelectDialog.appList.clear();
				appSelectDialog.appList.addAll(appList);
			}
			appSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (appSelectDialog.selectedId > -1) {
						bbDeviceController.selectApplication(appSelectDialog.selectedId);
					} else {
						bbDeviceController.selectApplication(0);
					}
				}
			});
			appSelectDialog.show();

		}

		@Override
		public void onRequestSetAmount() {
			hideLoading();
			if (strTransType.equalsIgnoreCase(StringUtils.TXN_TYPE_CODE_REFUND)) {

				Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
				hashtable.put("amount", strAmount);
				hashtable.put("cashbackAmount", "0");
				hashtable.put("transactionType", BBDeviceController.TransactionType.REFUND);
				hashtable.put("currencyCode", "840");
				hashtable.put("currencyCharacters",
						new BBDeviceController.CurrencyCharacter[] { BBDeviceController.CurrencyCharacter.DOLLAR });
				bbDeviceController.setAmount(hashtable);
			} else {
				Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
				hashtable.put("amount", strAmount);
				hashtable.put("cashbackAmount", "0");
				hashtable.put("transactionType", BBDeviceController.TransactionType.GOODS);
				hashtable.put("currencyCode", "840");
				hashtable.put("currencyCharacters",
						new BBDeviceController.CurrencyCharacter[] { BBDeviceController.CurrencyCharacter.DOLLAR });
				bbDeviceController.setAmount(hashtable);
			}
		}

		@Override
		public void onRequestPinEntry(BBDeviceController.PinEntrySource arg0) {
			hideLoading();

			statusEditText.setText("Please Enter Pin on Keypad");
			Log.i("BBPOS", "onRequestPinEntry");

		}

		@Override
		public void onRequestOnlineProcess(String tlv) {
			Log.i("BBPOS", "onRequestOnlineProcess");
			int i;
			hideLoading();
			Hashtable<String, String> decodeData = BBDeviceController.decodeTlv(tlv);
			Object[] arrayOfKeys = decodeData.keySet().toArray();
			Arrays.sort(arrayOfKeys);
			String emvLog = "Request data to server\n";
			for (i = 0; i < arrayOfKeys.length; i++) {
				Object key = arrayOfKeys[i];
				String value = decodeData.get(key);
				emvLog += key + ": " + value + "\n";
			}

			showLoading("Transaction in Progress \n Please Do Not Remove Your Card");
			result = new BbposCardResult();
			result.posEntryMode = decodeData.containsKey("9F39") ? decodeData.get("9F39") : null;
			result.setStrCardMode();
			result.quickChip = decodeData.containsKey("DF8362") ? decodeData.get("DF8362") : null;
			if (result.strCardMode.equals("Insert") || result.strCardMode.equals("Tap")) {
				result.aip = decodeData.containsKey("82") ? decodeData.get("82") : null;
				result.atc = decodeData.containsKey("9F36") ? decodeData.get("9F36") : null;
				result.termCapCode = decodeData.containsKey("9F33") ? decodeData.get("9F33") : null;
				result.tvr = decodeData.containsKey("95") ? decodeData.get("95") : null;
				result.unpredictableNumber = decodeData.containsKey("9F37") ? decodeData.get("9F37") : null;
				result.transType = decodeData.containsKey("9C") ? decodeData.get("9C") : null;
				result.authorizeAmount = decodeData.containsKey("9F02") ? decodeData.get("9F02") : null;
				result.currencyCode = decodeData.containsKey("5F2A") ? decodeData.get("5F2A") : null;
				result.transDate = decodeData.containsKey("9A") ? decodeData.get("9A") : null;
				result.transTime = decodeData.containsKey("9F21") ? decodeData.get("9F21") : null;
				result.arqc = decodeData.containsKey("9F26") ? decodeData.get("9F26") : null;
				result.issuerAppData = decodeData.containsKey("9F10") ? decodeData.get("9F10") : null;
				result.ksn = decodeData.containsKey("track2EqKsn") ? decodeData.get("track2EqKsn") : null;
				result.encTrack2 = decodeData.containsKey("encTrack2Eq") ? decodeData.get("encTrack2Eq") : null;
				result.mac = decodeData.containsKey("mac") ? decodeData.get("mac") : null;
				// The cardholder name arrives hex-encoded and goes through unHex, so a name that
				// fails its pattern is stored as "".
				result.cardHolderName = decodeData.containsKey("cardholderName") ? unHex(decodeData.get("cardholderName"))
						: null;
				result.maskedPAN = decodeData.containsKey("maskedPAN") ? decodeData.get("maskedPAN") : null;
				result.termCountryCode = decodeData.containsKey("9f1a") ? decodeData.get("9f1a") : null;
				result.cardVerification = decodeData.containsKey("9F34") ? decodeData.get("9F34") : null;
				// Derived from the CVM result just read; when tag 9F34 is absent this gives
				// "None".
				result.CardVerStatus = CardholderVerification(result.cardVerification);
				result.pin_ksn = decodeData.containsKey("onlinePinKsn") ? decodeData.get("onlinePinKsn") : null;
				result.pin_data = decodeData.containsKey("99") ? decodeData.get("99") : null;
				result.epb = decodeData.containsKey("epb") ? decodeData.get("epb") : null;
				result.cardSeqNo = decodeData.containsKey("5F34") ? decodeData.get("5F34") : null;
				result.aid = decodeData.containsKey("4F") ? decodeData.get("4F") : null;
				result.tsi = decodeData.containsKey("9B") ? decodeData.get("9B") : null;
				result.cid = decodeData.containsKey("9f27") ? decodeData.get("9f27") : null;
				// The application name falls back to the decoded label when tag 9f12 is absent;
				// both stay null when neither tag is present.
				if (decodeData.containsKey("9f12")) {
					result.appn = unHex(decodeData.get("9f12"));
				} else {
					result.appn = null;
				}
				if (decodeData.containsKey("50")) {
					result.appLabel = unHex(decodeData.get("50"));
				} else {
					result.appLabel = null;
				}
				if (result.appLabel != null) {
					result.appLabel = (unHex(decodeData.get("50")));
				}
				if (result.appn != null) {
					result.appn = (unHex(decodeData.get("9f12")));
				}
				if (result.appn == null) {
					result.appn = result.appLabel;
				}
				result.arc = decodeData.containsKey("8a") ? decodeData.get("8a") : null;
				// The kernel version is hex-decoded when present and defaults to "1.1" only when
				// the tag is missing. A decoded value of "" is kept.
				result.emvKernelVersion = decodeData.containsKey("DF8244") ? unHex(decodeData.get("DF8244")) : null;
				if (result.emvKernelVersion == null) {
					result.emvKernelVersion = "1.1";
				}
				result.otherAmount = decodeData.containsKey("9f03") ? decodeData.get("9f03") : null;
				result.appUsageControl = decodeData.containsKey("9F07") ? decodeData.get("9F07") : null;
				result.customerExclusiveData = decodeData.containsKey("9F7C") ? decodeData.get("9F7C") : null;
				result.dFName = decodeData.containsKey("84") ? decodeData.get("84") : null;
				result.formFactor = decodeData.containsKey("9F6E") ? decodeData.get("9F6E") : null;
				result.iFDSerialNum = decodeData.containsKey("9F1E") ? decodeData.get("9F1E") : null;
				result.issuerScriptResults = decodeData.containsKey("9F5B") ? decodeData.get("9F5B") : null;
				result.termAppVer = decodeData.containsKey("9F09") ? decodeData.get("9F09") : null;
				result.termType = decodeData.containsKey("9F35") ? decodeData.get("9F35") : null;
				result.transCategoryCode = decodeData.containsKey("9F53") ? decodeData.get("9F53") : null;
				result.transSeqNum = decodeData.containsKey("9F41") ? decodeData.get("9F41") : null;
				result.firmwareVersion = firmwareVersion_;
				result.serialNumber = serialNumber_;
				// Closes the dialog with the link still up. The caller can then send the issuer
				// response through setTransactionResultParameters and writeTransactionResult.
				processResult();
			} else {
				result = null;
			}
		}

		/**
		 * Maps the CVM result code (tag 9F34) to the cardholder verification
		 * method: None, OfflinePIN, OnlinePIN or Signature.
		 *
		 * @param result
		 *            the CVM result hex string
		 */
		public String CardholderVerification(String result) {
			if (result != null) {
				// first byte of the CVM result, converted from hex
				int valuecv = Integer.parseInt(result.substring(0, 2), 16);
				// Keeps only the low six bits of the first CVM byte as a bit string (0x40 is or-ed
				// in so that all six show, leading zeros included). For a value starting "42" the
				// byte is 0x42, binary "1000010", and the last six digits "000010" map to
				// OnlinePIN. A null input returns "None", a code outside the listed patterns
				// returns "", and an input shorter than two characters throws.
				String cvmBits = Integer.toBinaryString(valuecv | 0x40).substring(
						Math.max(0, Integer.toBinaryString(valuecv | 0x40).length() - 6));
				if (cvmBits.equals("000000")) {
					return "None";
				} else if (cvmBits.equals("000001")) {
					return "OfflinePIN";// Plaintext PIN verification by ICC
				} else if (cvmBits.equals("000010")) {
					return "OnlinePIN";
				} else if (cvmBits.equals("000011")) {
					return "Signature";
				} else if (cvmBits.equals("000100")) {
					return "OfflinePIN"; // Enciphered PIN verification by ICC
				} else if ((cvmBits.equals("000101")) || (cvmBits.equals("011110")) || (cvmBits.equals("11110"))) {
					return "Signature";
				} else if ((cvmBits.equals("011111")) || (cvmBits.equals("111111"))) {
					return "None";
				}
				return "";
			}
			return "None";
		}

		@Override
		public void onRequestTerminalTime() {
			hideLoading();
		}

		@Override
		public void onRequestDisplayText(BBDeviceController.DisplayText displayText, String displayText2) {
			this.dt = displayText;
			if (displayText == BBDeviceController.DisplayText.NOT_ICC_CARD) {
				result.emvFallBack = "CHIP";
			} else if (displayText != null) {
				statusEditText.setText(displayText.toString().replace("_", " "));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onRequestDisplayAsterisk(int arg0) {
			hideLoading();
			Log.i("BBPOS", "onRequestDisplayAsterisk");
		}

		@Override
		public void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus status) {
			hideLoading();
			Log.i("BBPOS", "onRequestDisplayLEDIndicator");
		}

		@Override
		public void onRequestProduceAudioTone(BBDeviceController.ContactlessStatusTone tone) {
			hideLoading();
		}

		@Override
		public void onRequestClearDisplay() {
			hideLoading();
			Log.i("BBPOS", "onRequestClearDisplay");
		}

		@Override
		public void onRequestFinalConfirm() {
			hideLoading();
			bbDeviceController.sendFinalConfirmResult(true);
			Log.i("BBPOS", "onRequestFinalConfirm");
		}

		/**
		 * a method to print the required receipt
		 */
		@Override
		public void onRequestPrintData(int index, boolean isDuplicate) {
			showLoading("Printing");
			if (receipts.size() > index) {
				bbDeviceController.sendPrintData(receipts.get(index));
			}
		}

		@Override
		public void onPrintDataCancelled() {
			hideLoading();
			Log.i("BBPOS", "onPrintDataCancelled");
		}

		/**
		 * a method to close the printing progress dialog and disconnect the
		 * device
		 */
		@Override
		public void onPrintDataEnd() {
			progessDlgLoading.cancel();
			bbDeviceController.disconnectBT();
		}

		@Override
		public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {
			hideLoading();
			statusEditText.setText("Device Battery is Low,Please Connect the Chager");
			stopBBPOSDevice();
		}

		@Override
		public void onAudioDevicePlugged() {
			hideLoading();
		}

		@Override
		public void onAudioDeviceUnplugged() {
			hideLoading();
		}

		@Override
		public void onError(BBDeviceController.Error error, String arg1) {

			if (error.toString().equals("COMM_LINK_UNINITIALIZED")) {
				Log.e("BBPOS", "Should reconnect the device?");
			}
			if (error.toString() == "FAIL_TO_START_BT") {
				if (isOTAUpdate == false && isGetFirmwareVersion == false) {
					statusEditText.setText("Unable to connect to the device.");
					hideLoading();
					stopBBPOSDevice();
				}

			}

		}

		@Override
		public void onSessionInitialized() {
			hideLoading();
			Log.i("BBPOS", "onSessionInitialized");
		}

		@Override
		public void onAudioAutoConfigCompleted(boolean isConfigured, String deviceKsn) {

		}

		@Override
		public void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError error) {

		}

		@Override
		public void onAudioAutoConfigProgressUpdate(double percentage) {
			hideLoading();
		}

		@Override
		public void onBTRequestPairing() {

		}

		@Override
		public void onBTReturnScanResults(List<BluetoothDevice> devices) {

		}

		@Override
		public void onDeviceDisplayingPrompt() {

		}

		@Override

		public void onDeviceResetAlert(int arg0) {

		}

		@Override
		public void onEnterStandbyMode() {

		}

		@Override
		public void onHardwareFunctionalTestResult(int arg0, int arg1, String arg2) {

		}

		@Override
		public void onPowerConnected(BBDeviceController.PowerSource powerSource,
				BBDeviceController.BatteryStatus batteryStatus) {

		}

		@Override
		public void onPowerDisconnected(BBDeviceController.PowerSource powerSource) {

		}

		@Override
		public void onRequestAmountConfirm(Hashtable<String, String> arg0) {
		}

		@Override
		public void onRequestKeypadResponse() {

		}

		@Override
		public void onRequestOtherAmount(BBDeviceController.AmountInputType amountInputType) {

		}

		@Override
		public void onRequestSelectAccountType() {

		}

		@Override
		public void onRequestStartEmv() {

		}

		@Override
		public void onReturnAccountSelectionResult(BBDeviceController.AccountSelectionResult accountSelectionResult,
				int selectedAccount) {

		}

		@Override
		public void onReturnAmountConfirmResult(boolean confirmResult) {

		}

		@Override
		public void onReturnCAPKDetail(CAPK capk) {

		}

		@Override
		public void onReturnCAPKList(List<CAPK> capkArrayList) {

		}

		@Override
		public void onReturnControlLEDResult(boolean isSuccess, String message) {

		}

		@Override
		public void onReturnDebugLog(Hashtable<String, Object> arg0) {

		}

		@Override
		public void onReturnDisplayPromptResult(BBDeviceController.DisplayPromptResult arg0) {

		}

		@Override
		public void onReturnFunctionKey(BBDeviceController.FunctionKey arg0) {

		}

		@Override
		public void onReturnNfcDataExchangeResult(boolean arg0, Hashtable<String, String> arg1) {
			hideLoading();
		}

		@Override
		public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult arg0,
				Hashtable<String, Object> arg1) {

		}

		@Override
		public void onReturnReadDisplaySettingsResult(boolean arg0, Hashtable<String, Object> arg1) {

		}

		@Override
		public void onReturnReadDisplayStringResult(boolean arg0, Hashtable<String, String> arg1) {

		}

		public void onReturnReadTerminalSettingResult(BBDeviceController.TerminalSettingStatus arg0, String arg1) {

		}

		@Override
		public void onReturnReadTerminalSettingResult(Hashtable<String, Object> arg0) {

		}

		@Override
		public void onReturnRemoveCAPKResult(boolean arg0) {

		}

		@Override
		public void onReturnReversalData(String arg0) {

		}

		@Override
		public void onReturnSetPinPadButtonsResult(boolean arg0) {

		}

		@Override
		public void onReturnSetPinPadOrientationResult(boolean arg0) {

		}

		@Override
		public void onReturnUpdateDisplaySettingsProgress(double arg0) {

		}

		@Override
		public void onReturnUpdateDisplaySettingsResult(boolean arg0, String arg1) {

		}

		@Override
		public void onReturnUpdateDisplayStringResult(boolean arg0, String arg1) {

		}

		@Override
		public void onReturnUpdateTerminalSettingsResult(
				Hashtable<String, BBDeviceController.TerminalSettingStatus> arg0) {

		}

		@Override
		public void onReturnVasResult(BBDeviceController.VASResult arg0, Hashtable<String, Object> arg1) {

		}

		@Override
		public void onSerialConnected() {

		}

		@Override
		public void onSerialDisconnected() {

		}

		@Override
		public void onSessionError(BBDeviceController.SessionError arg0, String arg1) {

		}

		@Override
		public void onUsbConnected() {

		}

		@Override
		public void onUsbDisconnected() {

		}

		@Override
		public void onWaitingReprintOrPrintNext() {

		}

		@Override
		public void onDeviceReset(boolean isSuccess, BBDeviceController.DeviceResetReason deviceResetReason) {
			Log.d("DEVICE RESET REASON",
					(isSuccess ? "Device Reset" + ". Success. " : "Device Reset" + ". Failed. ") + "Device reset reason : "
							+ deviceResetReason);
		}

		/**
		 * Not part of the listener interface shown here, and nothing in this class calls it.
		 */
		public void onDeviceReset() {
			hideLoading();
		}

		@Override
		public void onDeviceHere(boolean isHere) {
			hideLoading();
		}

		@Override
		public void onPowerDown() {
			hideLoading();
		}

		@Override
		public void onPowerButtonPressed() {
			hideLoading();
		}

		@Override
		public void onBarcodeReaderConnected() {
			hideLoading();
		}

		@Override
		public void onBarcodeReaderDisconnected() {
			hideLoading();
		}

		@Override
		public void onReturnBarcode(String arg0) {
			hideLoading();
		}

	}

	/**
	 * a class to implement OTA listener
	 */
	class MyBBDeviceOTAControllerListener implements BBDeviceOTAController.BBDeviceOTAControllerListener {
		/**
		 * Keys are sorted and each is written as "\nkey : value", so {b:"2", a:true} gives "\na :
		 * true\nb : 2". A value that is neither a String nor a Boolean leaves its key with an
		 * empty value.
		 */
		public void onReturnTargetVersionResult(BBDeviceOTAController.OTAResult otaResult,
				Hashtable<String, String> data) {
			dismissProgressDialog();
			Object[] arrayOfKeys = data.keySet().toArray();
			Arrays.sort(arrayOfKeys);
			String displayString = "";
			for (int i = 0; i < arrayOfKeys.length; i++) {
				Object key = arrayOfKeys[i];
				displayString += "\n" + key + " : ";
				Object value = data.get(key);
				if (value instanceof String) {
					displayString += value;
				} else if (value instanceof Boolean) {
					displayString += value;
				}
			}
			result.ota_status = displayString;
		}

		@Override
		public void onReturnTargetVersionListResult(BBDeviceOTAController.OTAResult otaResult,
				List<Hashtable<String, String>> data, String message) {
			dismissProgressDialog();
			result.ota_status = ("otaResult : " + otaResult + ", data : " + data + ", message : " + message);
		}

		@Override
		public void onReturnSetTargetVersionResult(BBDeviceOTAController.OTAResult otaResult, String message) {
			dismissProgressDialog();
			result.ota_status = ("otaResult : " + otaResult + ", message : " + message);
		}

		/**
		 * Builds the "local config update" label plus the outcome text and a newline, then the
		 * response-message label and the server message. An outcome with no case here gives only
		 * the label and message.
		 */
		@Override
		public void onReturnLocalConfigUpdateResult(BBDeviceOTAController.OTAResult otaResult, String message) {
			dismissProgressDialog();
			String displayString = "";
			switch (otaResult) {
			case BATTERY_LOW_ERROR:
				displayString = activity.getString(R.string.local_config_update_result) + activity.getString(R.string.battery_low_error) + "\n";
				break;
			case DEVICE_COMM_ERROR:
				displayString = activity.getString(R.string.local_config_update_result) + activity.getString(R.string.device_comm_error) + "\n";
				break;
			case FAILED:
				displayString = activity.getString(R.string.local_config_update_result) + activity.getString(R.string.failed) + "\n";
				break;
			case NO_UPDATE_REQUIRED:
				displayString = activity.getString(R.string.local_config_update_result) + activity.getString(R.string.no_update_required) + "\n";
				break;
			case SERVER_COMM_ERROR:
				displayString = activity.getString(R.string.local_config_update_result) + activity.getString(R.string.server_comm_error) + "\n";
				break;
			case SETUP_ERROR:
				displayString = activity.getString(R.string.local_config_update_result) + activity.getString(R.string.setup_error) + "\n";
				break;
			case STOPPED:
				displayString = activity.getString(R.string.local_config_update_result) + activity.getString(R.string.stopped) + "\n";
				break;
			case SUCCESS:
				displayString = activity.getString(R.string.local_config_update_result) + activity.getString(R.string.success) + "\n";
			}
			displayString = displayString + activity.getString(R.string.response_message) + message;
			Log.d("error content", displayString);
			result.ota_status = (displayString);
		}

		@Override
		public void onReturnOTADebugLog(Hashtable<String, Object> otaDebugData) {
		}

		/**
		 * Same layout as the config result, with the local-firmware label.
		 */
		@Override
		public void onReturnLocalFirmwareUpdateResult(BBDeviceOTAController.OTAResult otaResult, String message) {
			dismissProgressDialog();
			String displayString = "";
			switch (otaResult) {
			case BATTERY_LOW_ERROR:
				displayString = activity.getString(R.string.local_firmware_update_result) + activity.getString(R.string.battery_low_error) + "\n";
				break;
			case DEVICE_COMM_ERROR:
				displayString = activity.getString(R.string.local_firmware_update_result) + activity.getString(R.string.device_comm_error) + "\n";
				break;
			case FAILED:
				displayString = activity.getString(R.string.local_firmware_update_result) + activity.getString(R.string.failed) + "\n";
				break;
			case NO_UPDATE_REQUIRED:
				displayString = activity.getString(R.string.local_firmware_update_result) + activity.getString(R.string.no_update_required) + "\n";
				break;
			case SERVER_COMM_ERROR:
				displayString = activity.getString(R.string.local_firmware_update_result) + activity.getString(R.string.server_comm_error) + "\n";
				break;
			case SETUP_ERROR:
				displayString = activity.getString(R.string.local_firmware_update_result) + activity.getString(R.string.setup_error) + "\n";
				break;
			case STOPPED:
				displayString = activity.getString(R.string.local_firmware_update_result) + activity.getString(R.string.stopped) + "\n";
				break;
			case SUCCESS:
				displayString = activity.getString(R.string.local_firmware_update_result) + activity.getString(R.string.success) + "\n";
			}
			displayString = displayString + activity.getString(R.string.response_message) + message;
			result.ota_status = displayString;
		}

		/**
		 * Unlike the other results, the server message is never appended. SUCCESS yields only the
		 * firm_success text with no result label, and an outcome with no case here leaves
		 * ota_status empty.
		 */
		@Override
		public void onReturnRemoteFirmwareUpdateResult(BBDeviceOTAController.OTAResult otaResult, String message) {
			dismissProgressDialog();
			String displayString = "";
			switch (otaResult) {
			case BATTERY_LOW_ERROR:
				displayString = activity.getString(R.string.remote_firmware_update_result) + activity.getString(R.string.battery_low_error) + "\n";
				break;
			case DEVICE_COMM_ERROR:
				displayString = activity.getString(R.string.remote_firmware_update_result) + activity.getString(R.string.device_comm_error) + "\n";
				break;
			case FAILED:
				displayString = activity.getString(R.string.remote_firmware_update_result) + activity.getString(R.string.failed) + "\n";
				break;
			case NO_UPDATE_REQUIRED:
				displayString = activity.getString(R.string.remote_firmware_update_result) + activity.getString(R.string.no_update_required) + "\n";
				break;
			case SERVER_COMM_ERROR:
				displayString = activity.getString(R.string.remote_firmware_update_result) + activity.getString(R.string.server_comm_error) + "\n";
				break;
			case SETUP_ERROR:
				displayString = activity.getString(R.string.remote_firmware_update_result) + activity.getString(R.string.setup_error) + "\n";
				break;
			case STOPPED:
				displayString = activity.getString(R.string.remote_firmware_update_result) + activity.getString(R.string.stopped) + "\n";
				break;
			case SUCCESS:
				displayString += activity.getString(R.string.firm_success);
			}
			Log.d("error content", displayString);
			result.ota_status = displayString;

		}

		/**
		 * Same layout as the local results, with the remote-config label, and the text is logged
		 * too.
		 */
		@Override
		public void onReturnRemoteConfigUpdateResult(BBDeviceOTAController.OTAResult otaResult, String message) {
			dismissProgressDialog();
			String displayString = "";
			switch (otaResult) {
			case BATTERY_LOW_ERROR:
				displayString = activity.getString(R.string.remote_config_update_result) + activity.getString(R.string.battery_low_error) + "\n";
				break;
			case DEVICE_COMM_ERROR:
				displayString = activity.getString(R.string.remote_config_update_result) + activity.getString(R.string.device_comm_error) + "\n";
				break;
			case FAILED:
				displayString = activity.getString(R.string.remote_config_update_result) + activity.getString(R.string.failed) + "\n";
				break;
			case NO_UPDATE_REQUIRED:
				displayString = activity.getString(R.string.remote_config_update_result) + activity.getString(R.string.no_update_required) + "\n";
				break;
			case SERVER_COMM_ERROR:
				displayString = activity.getString(R.string.remote_config_update_result) + activity.getString(R.string.server_comm_error) + "\n";
				break;
			case SETUP_ERROR:
				displayString = activity.getString(R.string.remote_config_update_result) + activity.getString(R.string.setup_error) + "\n";
				break;
			case STOPPED:
				displayString = activity.getString(R.string.remote_config_update_result) + activity.getString(R.string.stopped) + "\n";
				break;
			case SUCCESS:
				displayString = activity.getString(R.string.remote_config_update_result) + activity.getString(R.string.success) + "\n";
			}
			displayString = displayString + activity.getString(R.string.response_message) + message;
			Log.d("error content", displayString);
			result.ota_status = displayString;
		}

		@Override
		public void onReturnRemoteKeyInjectionResult(BBDeviceOTAController.OTAResult otaResult, String message) {
			dismissProgressDialog();
			String displayString = "";
			switch (otaResult) {
			case BATTERY_LOW_ERROR:
				displayString = activity.getString(R.string.remote_key_injection_result) + activity.getString(R.string.battery_low_error) + "\n";
				break;
			case DEVICE_COMM_ERROR:
				displayString = activity.getString(R.string.remote_key_injection_result) + activity.getString(R.string.device_comm_error) + "\n";
				break;
			case FAILED:
				displayString = activity.getString(R.string.remote_key_injection_result) + activity.getString(R.string.failed) + "\n";
				break;
			case NO_UPDATE_REQUIRED:
				displayString = activity.getString(R.string.remote_key_injection_result) + activity.getString(R.string.no_update_required) + "\n";
				break;
			case SERVER_COMM_ERROR:
				displayString = activity.getString(R.string.remote_key_injection_result) + activity.getString(R.string.server_comm_error) + "\n";
				break;
			case SETUP_ERROR:
				displayString = activity.getString(R.string.remote_key_injection_result) + activity.getString(R.string.setup_error) + "\n";
				break;
			case STOPPED:
				displayString = activity.getString(R.string.remote_key_injection_result) + activity.getString(R.string.stopped) + "\n";
				break;
			case SUCCESS:
				displayString = activity.getString(R.string.remote_key_injection_result) + activity.getString(R.string.success) + "\n";
			}
			displayString = displayString + activity.getString(R.string.response_message) + message;
			statusEditText.setText(displayString);
		}

		@Override
		public void onReturnOTAProgress(double percentage) {
			if (progressDialog != null)
				progressDialog.setProgress((int) percentage);
		}
	}
}
