/*
 * A post-transaction screen that shows a WSResult as a receipt-style dialog and, for a WPP2 card
 * reader, also builds and prints receipts on it. The caller hands in the result, device, receipt
 * mode and signature through the setters before the dialog is shown. Then onCreate binds views
 * through initLayouts, fills them from the result and stored merchant contact data, and may print
 * right away. Receipt bytes come from makeBBPOSEMVReceiptContent and are sent by printReceipt
 * through a BbposCardReadDialog. The screen is locked to portrait while open, and dismiss restores
 * the orientation saved in onCreate.
 */
package lanralia.com.wrappersdk.fragments;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bbpos.bbdevice.BBDeviceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.bbpos.BbposCardReadDialog;
import lanralia.com.wrappersdk.bbpos.BbposReceiptUtility;
import lanralia.com.wrappersdk.classes.WSAmount;
import lanralia.com.wrappersdk.classes.WSDevice;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.classes.WSSignature;
import lanralia.com.wrappersdk.storage.Preferences;
import lanralia.com.wrappersdk.util.Constants;

/**
 * Also the click listener for its own buttons, so onClick tells them apart by view id.
 */
public class TransactionResponseDialog extends Dialog implements android.view.View.OnClickListener {

	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;

	private String strBTDeviceName = "", strBTDeviceAddress = "";

	private int selectedPrinter = -1;
	private boolean isConnectedOrError = false;
	private boolean isTimeout = false;

	private Button btnCancel, btnProcess;
	private Button btnSignature;

	/**
	 * Held by reference, so onCreate's rewrite of transactionType into a word is visible to anyone
	 * else holding this object.
	 */
	private WSResult wsResult;
	/**
	 * Only a device whose name contains WPP2 gets receipt printing and the reprint button; null
	 * skips that block entirely.
	 */
	private WSDevice wsDevice;
	private Double dTotalAmount = 0.00;
	private WSSignature wsSignature = new WSSignature();
	private ImageView imgCapturedSign = null;
	/**
	 * receiptMode must be set before show when a WPP2 device is given, since onCreate calls equals
	 * on it; "Both" prints both copies at once.
	 */
	private String strPreviousScreen, receiptMode;

	private int iMsgId;

	// Label Views
	private TextView lblApproved, lblMerchant, lblAttendant, lblTxnNo, lblInvoice, lblDateTime, lblCardNo, lblConvFee,
			lblAmount, lblTipAmount, lblTaxAmt, lblTotalAmt, lblInvoiceNo, lblOrderNo;
	private TextView lblCardHolderName, lblCardType, lblAccount, lblRefNo, lblBatchNo, lblResponse;
	private ImageButton btnSettings, homeButton;
	private LinearLayout lblTipAmount_layout, lblMerchant_layout, lblAttendant_layout, lblConvFee_layout;

	private EditText etName, etCardno, etExpDate, etCVV, etZip, etEmail, etTaxAmt, etTotalAmt, etFee,
			etConFee;
	private LinearLayout lytNotes, lytOrderNo, lytInvoiceNo, lytTax, lytFee, lytConFee, lytTipAmount, lytTaxAmt,
			lytTotalAmt, lytConvFee;

	private LinearLayout llayoutManualEntry, lytEMV;

	/**
	 * Created lazily by printReceipt, or by the cancel branch of onClick when no print has
	 * happened.
	 */
	private BbposCardReadDialog bbposDialog;

	// EMV values
	private TextView lblAuthCode, lblMode, lblTC, lblTVR, lblAID, lblTSI, lblATC, lblAppLab, lblAPPN, lblARC, lblIAD,
			lblCID;

	private EditText etAmount;

	public InputStream inputStream;

	public WSAmount wsAmount;
	private AppCompatActivity activity;
	private TextView lblNotes;
	private Preferences prefs;
	private Button btnAdjustTip;
	private Button btnReprint;

	private TextView txtMerchantName, txtCntAdd1, txtCntAdd2, txtCityZip, txtTransType;
	/**
	 * Saved before portrait is forced in onCreate, so that dismiss can put it back.
	 */
	private int originalOrientation;
	/**
	 * Holds "$" plus two decimals: first the base amount, then the amount plus tip when a tip
	 * exists.
	 */
	String strTransAmount;

	/**
	 * Set by onCreate and onClick just before printReceipt; a null entry means that copy is not
	 * passed for printing.
	 */
	private byte[] byteArrMerchantReceipt = null;
	private byte[] byteArrCustomerReceipt = null;

	/**
	 * The context must be an AppCompatActivity, or the cast throws ClassCastException; it is used
	 * for orientation, resources, the main looper and alerts.
	 */
	public TransactionResponseDialog(Context context) {
		super(context);
		activity = (AppCompatActivity) context;
	}

	public void setTransactionResult(WSResult wsResult) {
		this.wsResult = wsResult;
	}

	public void setReceiptMode(String receiptMode) {
		this.receiptMode = receiptMode;
	}

	public void setDeviceDetails(WSDevice device) {
		this.wsDevice = device;
	}

	/**
	 * wsSignature starts as an empty WSSignature, so the signature image and receipt block are
	 * used unless this is called with null.
	 */
	public void setSignature(WSSignature signature) {
		this.wsSignature = signature;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTitle(Constants.APP_NAME);
		setContentView(R.layout.transaction_result);

		// The current orientation is captured before portrait is requested, so it must not be read
		// after that call.
		originalOrientation = activity.getRequestedOrientation();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		imgCapturedSign = (ImageView) findViewById(R.id.imgCapturedSign);
		imgCapturedSign.setVisibility(View.GONE);
		imgCapturedSign.setImageBitmap(null);

		// Every view field is null until this runs, so all setText calls below depend on it coming
		// first.
		initLayouts();
		this.prefs = new Preferences(activity.getApplicationContext());

		// A null gateway message is shown as DECLINED; the receipt text still reads the raw field.
		if (wsResult.gatewayResponseMessage != null) {
			lblApproved.setText(wsResult.gatewayResponseMessage);
		}
		else
			lblApproved.setText("DECLINED");

		// show merchant and attendant/cashier
		lblMerchant.setText((wsResult.merchant != null) ? (wsResult.merchant) : (""));
		// Merchant and attendant rows are hidden only on null; an empty string keeps the row
		// visible but blank.
		if (wsResult.merchant == null) {
			lblMerchant_layout.setVisibility(View.GONE);
		}

		if (wsResult.attendant == null) {
			lblAttendant_layout.setVisibility(View.GONE);
		}

		lblAttendant.setText((wsResult.attendant != null) ? wsResult.attendant : "");

		// show gateway transaction Id
		lblTxnNo.setText((wsResult.gatewayTransactionID != null) ? wsResult.gatewayTransactionID : "");

		// show transaction date and time
		lblDateTime.setText((wsResult.transactionDateTime != null) ? wsResult.transactionDateTime : "");

		// show card number
		lblCardNo.setText((wsResult.creditCardNumber != null) ? wsResult.creditCardNumber : "");

		// Reformatted through Float to two places, e.g. "12.5" becomes 12.5, then "12.5", then
		// "$12.50". If amount is null, strTransAmount keeps its earlier value.
		if (wsResult.amount != null) {
			dTotalAmount = Double.parseDouble(wsResult.amount);

			strTransAmount = String.valueOf(dTotalAmount);
			strTransAmount = "$" + String.format("%.2f", Float.parseFloat(strTransAmount));
		}

		lblAmount.setText(strTransAmount);

		// A tip row shows only for a non-null, non-empty tip, e.g. "1" prints as "$1.00".
		if (wsResult.tipAmount != null && !wsResult.tipAmount.isEmpty()) {
			lblTipAmount.setText("$" + String.format("%.2f", Float.parseFloat(wsResult.tipAmount)));
		}
		else {
			lblTipAmount_layout.setVisibility(View.GONE);
		}

		// The EMV block is hidden for swipes, and also when arc is an empty string. A null arc
		// alone leaves the block visible.
		if ("Swipe".equals(wsResult.strCardMode)) {
			lytEMV.setVisibility(View.GONE);

		}
		if (wsResult.arc != null && wsResult.arc.isEmpty())
			lytEMV.setVisibility(View.GONE);

		// Numeric type codes are turned into words in place. Codes 27 and 28 both become SALE, 14
		// becomes REFUND, and any other code is kept as is. transactionType must not be null here.
		if (wsResult.transactionType.equals("1")) {
			wsResult.transactionType = "SALE";
		}
		else if (wsResult.transactionType.equals("2")) {
			wsResult.transactionType = "REFUND";
		}
		else if (wsResult.transactionType.equals("3")) {
			wsResult.transactionType = "CAPTURE";
		}
		else if (wsResult.transactionType.equals("4")) {
			wsResult.transactionType = "AUTH";
		}
		else if (wsResult.transactionType.equals("5")) {
			wsResult.transactionType = "VOID";
		}
		else if (wsResult.transactionType.equals("26")) {
			wsResult.transactionType = "REJECT";
		}
		else if (wsResult.transactionType.equals("27")) {
			wsResult.transactionType = "SALE";
		}
		else if (wsResult.transactionType.equals("28")) {
			wsResult.transactionType = "SALE";
		}
		else if (wsResult.transactionType.equals("14")) {
			wsResult.transactionType = "REFUND";
		}
		// show total amount

		if (wsResult.tipAmount != null && !wsResult.tipAmount.isEmpty()) {
			// With a tip, the total is amount plus tip, e.g. "10" and "1.5" give 11.5, shown as
			// "$11.50". Without a tip, the total equals the formatted base amount.
			strTransAmount = String.valueOf(Double.parseDouble(wsResult.amount) + Double.parseDouble(wsResult.tipAmount));
			strTransAmount = "$" + String.format("%.2f", Float.parseFloat(strTransAmount));
		}

		lblTotalAmt.setText(strTransAmount);

		// showing EMV response
		lblAuthCode.setText((wsResult.authCode != null) ? wsResult.authCode : "");
		lblMode.setText((wsResult.strCardMode != null) ? wsResult.strCardMode : "");
		lblTC.setText((wsResult.tc != null) ? wsResult.tc : "");
		lblTVR.setText((wsResult.tvr != null) ? wsResult.tvr : "");
		lblAID.setText((wsResult.aid != null) ? wsResult.aid : "");
		lblTSI.setText((wsResult.tsi != null) ? wsResult.tsi : "");
		lblATC.setText((wsResult.atc != null) ? wsResult.atc : "");
		lblAppLab.setText((wsResult.appLab != null) ? wsResult.appLab : "");
		lblAPPN.setText((wsResult.appn != null) ? wsResult.appn : "");
		lblARC.setText((wsResult.arc != null) ? wsResult.arc : "");
		lblIAD.setText((wsResult.iad != null) ? wsResult.iad : "");
		lblCID.setText((wsResult.cid != null) ? wsResult.cid : "");

		txtTransType.setText((wsResult.transactionType != null) ? wsResult.transactionType : "");
		lblCardType.setText((wsResult.appn != null) ? wsResult.appn : "");
		lblAccount.setText((wsResult.creditCardNumber != null) ? wsResult.creditCardNumber : "");
		lblRefNo.setText((wsResult.gatewayTransactionID != null) ? wsResult.gatewayTransactionID : "");
		lblBatchNo.setText((wsResult.batchNumber != null) ? wsResult.batchNumber : "");
		lblResponse.setText((wsResult.gatewayResponseMessage != null) ? wsResult.gatewayResponseMessage : "");
		// Merchant contact lines come from Preferences, not from the result, and the receipt
		// builder reads the same values.
		txtMerchantName.setText(prefs.getMerchantName());
		txtCntAdd1.setText(prefs.getContactAddressLine1());
		txtCntAdd2.setText(prefs.getContactAddressLine2());
		txtCityZip.setText(prefs.getContactCity() + " " + prefs.getContactZip() + " USA");
		lblCardHolderName.setText((wsResult.cardHolderName != null) ? wsResult.cardHolderName : "");

		// Only a null signature hides the image; a set signature shows whatever bitmap
		// getSignature returns.
		if (wsSignature != null) {
			imgCapturedSign.setVisibility(View.VISIBLE);
			imgCapturedSign.setImageBitmap(wsSignature.getSignature());
		}

		if (wsDevice != null) {
			if (wsDevice.getDeviceName().contains("WPP2")) {
				btnReprint.setVisibility(View.VISIBLE);
				// In "Both" mode both copies are built and printed together. Otherwise only the
				// merchant copy prints now, and the reprint button offers the customer copy.
				if (receiptMode.equals("Both")) {
					byteArrMerchantReceipt = makeBBPOSEMVReceiptContent("Merchant Copy");
					byteArrCustomerReceipt = makeBBPOSEMVReceiptContent("Customer Copy");
					printReceipt();
				}
				else {
					// The button text invites the first customer-copy print; onClick changes it to
					// RE-PRINT.
					btnReprint.setText("PRINT CUSTOMER COPY");
					byteArrMerchantReceipt = makeBBPOSEMVReceiptContent("Merchant Copy");
					printReceipt();
				}
			}
			else {
				// A device without WPP2 in its name gets no reprint button and no automatic
				// printing.
				btnReprint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Posts to the main looper, so the runnable reads the receipt fields when it runs, not when
	 * posted; fields changed in between are picked up.
	 */
	public void printReceipt() {
		new Handler(activity.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// The dialog instance is kept in bbposDialog so the cancel button can stop the
				// same device later.
				bbposDialog = BbposCardReadDialog.getInstance(activity, true);
				bbposDialog.setDevice(wsDevice);
				bbposDialog.setPrinterParamters(byteArrMerchantReceipt, byteArrCustomerReceipt, null);
				bbposDialog.prepareForOperation();
				// The dialog is shown and dismissed within the same runnable, so it is never left
				// on screen by this method.
				bbposDialog.show();
				bbposDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel dismisses first, which restores orientation, then stops the reader. A reader
		// dialog is fetched with getInstance if this screen never printed.
		if (id == R.id.btnCancel) {

			dismiss();
			if (bbposDialog == null) {
				bbposDialog = BbposCardReadDialog.getInstance(activity);
				bbposDialog.stopBBPOSDevice();
			}
			else
				bbposDialog.stopBBPOSDevice();
		}
		else if (id == R.id.btnReprint) {
			// Both arrays are cleared and only the customer copy is rebuilt, so printReceipt
			// passes null for the merchant copy. Every later click prints the customer copy again.
			byteArrMerchantReceipt = null;
			byteArrCustomerReceipt = null;
			btnReprint.setText("RE-PRINT");
			byteArrCustomerReceipt = makeBBPOSEMVReceiptContent("Customer Copy");
			printReceipt();
		}
	}

	/**
	 * Used by makeBBPOSEMVReceiptContent to report a receipt it could not build; the OK button
	 * only closes the alert.
	 */
	public void alert(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("Alert !");
		alert.setMessage(message);
		alert.setPositiveButton("OK", null);
		alert.show();
	}

	/**
	 * Binds the views and wires all four buttons to this listener. btnAdjustTip is always hidden,
	 * and the tip, merchant, attendant and fee layouts are fetched here for onCreate to hide.
	 */
	private void initLayouts() {
		// labels
		lblApproved = (TextView) findViewById(R.id.lblApproved);
		lblMerchant = (TextView) findViewById(R.id.lblMerchant);
		lblAttendant = (TextView) findViewById(R.id.lblAttendant);
		lblTxnNo = (TextView) findViewById(R.id.lblTxnNo);
		lblInvoice = (TextView) findViewById(R.id.lblInvoice);
		lblDateTime = (TextView) findViewById(R.id.lblDateTime);
		lblCardNo = (TextView) findViewById(R.id.lblCardNo);
		lblAmount = (TextView) findViewById(R.id.lblAmount);
		lblTipAmount = (TextView) findViewById(R.id.lblTipAmount);

		btnReprint = (Button) findViewById(R.id.btnReprint);
		btnAdjustTip = (Button) findViewById(R.id.btnAdjustTip);
		btnSignature = (Button) findViewById(R.id.btnSignature);

		imgCapturedSign = (ImageView) findViewById(R.id.imgCapturedSign);

		lblCardHolderName = (TextView) findViewById(R.id.lblCardHolderName);
		lblCardType = (TextView) findViewById(R.id.lblCardType);
		lblAccount = (TextView) findViewById(R.id.lblAccount);
		lblRefNo = (TextView) findViewById(R.id.lblRefNo);
		lblBatchNo = (TextView) findViewById(R.id.lblBatchNo);
		lblResponse = (TextView) findViewById(R.id.lblResponse);
		txtTransType = (TextView) findViewById(R.id.txtTransType);

		lblAuthCode = (TextView) findViewById(R.id.tvAuthCodeValue);
		lblMode = (TextView) findViewById(R.id.tvModevalue);
		lblTC = (TextView) findViewById(R.id.tvTCValue);
		lblTVR = (TextView) findViewById(R.id.tvTVRValue);
		lblAID = (TextView) findViewById(R.id.tvAIDValue);
		lblTSI = (TextView) findViewById(R.id.tvTSIValue);
		lblATC = (TextView) findViewById(R.id.tvATCValue);
		lblAppLab = (TextView) findViewById(R.id.tvAppLabValue);
		lblAPPN = (TextView) findViewById(R.id.tvAPPNValue);
		lblARC = (TextView) findViewById(R.id.tvARCValue);
		lblIAD = (TextView) findViewById(R.id.tvIADValue);
		lblCID = (TextView) findViewById(R.id.tvCIDValue);
		lytEMV = (LinearLayout) findViewById(R.id.lytEMVResponse);

		lblTotalAmt = (TextView) findViewById(R.id.lblTotalAmount);

		btnCancel = (Button) findViewById(R.id.btnCancel);

		txtMerchantName = (TextView) findViewById(R.id.txtMerchantName);
		txtCntAdd1 = (TextView) findViewById(R.id.txtCntAdd1);
		txtCntAdd2 = (TextView) findViewById(R.id.txtCntAdd2);
		txtCityZip = (TextView) findViewById(R.id.txtCityZip);

		btnReprint.setOnClickListener(this);
		btnAdjustTip.setOnClickListener(this);
		btnSignature.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Hidden on every path, so it never reaches onClick, which has no branch for it.
		btnAdjustTip.setVisibility(View.GONE);

		lblMerchant_layout = (LinearLayout) findViewById(R.id.lblMerchant_layout);
		lblAttendant_layout = (LinearLayout) findViewById(R.id.lblAttendant_layout);
		lblTipAmount_layout = (LinearLayout) findViewById(R.id.lblTip_layout);
		lblConvFee_layout = (LinearLayout) findViewById(R.id.lblConvFee_layout);
	}

	/**
	 * Builds one printable receipt as a stream of printer command bytes and text. strCopyType is
	 * printed in the footer, e.g. "Merchant Copy". Any exception, such as a null field passed to
	 * getBytes, makes this alert the user and return null instead of throwing.
	 */
	public byte[] makeBBPOSEMVReceiptContent(String strCopyType) {
		// Printing depends on onCreate having run, because the amount, tip, total and card holder
		// lines are read back from the labels it filled.
		String strDashLine = "";

		for (int counter = 0; counter < 48; counter++) {
			strDashLine += "-";
		}
		String strEqualsLine = "";

		for (int counter = 0; counter < 48; counter++) {
			strEqualsLine += "=";
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Each printed line follows one pattern: set size, font and alignment, write the text,
			// then a small-font NEW_LINE as the line break.
			baos.write(BbposReceiptUtility.INIT);
			baos.write(BbposReceiptUtility.POWER_ON);

			// The logo is scaled to 330 wide with its aspect kept, e.g. a 660x200 source gives
			// scale 0.5 and a 330x100 image.
			Bitmap src = BitmapFactory.decodeResource(activity.getResources(), R.raw.logo);

			double logoWidth = 330;
			double scale = logoWidth / src.getWidth();
			double logoHeight = src.getHeight() * scale;

			Bitmap argbLogo = Bitmap.createScaledBitmap(src, (int) logoWidth, (int) Math.round(logoHeight), false);
			// The scaled bitmap becomes printer image bytes through the device library. All of
			// them are appended, so the logo prints first.
			byte[] logoData = BBDeviceController.getImageCommand(argbLogo, 150);

			baos.write(logoData, 0, logoData.length);

			baos.write(BbposReceiptUtility.ALIGN_LEFT);

			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);

			baos.write(BbposReceiptUtility.NEW_LINE);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			// getBytes uses the platform default charset. A null date or type throws here and ends
			// in the catch below.
			baos.write((wsResult.transactionDateTime).getBytes());
			baos.write(BbposReceiptUtility.ALIGN_CENTER);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_10X18);
			baos.write(BbposReceiptUtility.ALIGN_CENTER);
			// Printed in upper case at the larger 10x18 font, after the in-place rename to a word
			// done in onCreate.
			baos.write((wsResult.transactionType).toUpperCase().getBytes());
			baos.write(BbposReceiptUtility.ALIGN_LEFT);

			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write((prefs.getMerchantName()).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write((prefs.getContactAddressLine1()).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write((prefs.getContactAddressLine2()).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write((prefs.getContactCity() + " " + prefs.getContactZip() + " USA").getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			// Java string concatenation prints a null field as the text "null", e.g. "Card Type
			// :null", so these lines never throw.
			baos.write((("Transaction # :") + wsResult.gatewayTransactionID).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write((("Card Type :") + wsResult.appn).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write((("Account :") + wsResult.creditCardNumber).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write((("Entry :") + wsResult.strCardMode).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			// The three amount lines copy the on-screen label text, so they match what the dialog
			// shows, dollar sign included.
			baos.write((("Amount :") + lblAmount.getText().toString()).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			// With no tip, onCreate never sets this label, so its layout default is printed after
			// "Price Adj :".
			baos.write((("Price Adj :") + lblTipAmount.getText().toString()).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write((("Total :") + lblTotalAmt.getText().toString()).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write((("Ref No :") + wsResult.gatewayTransactionID).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write((("Auth Code :") + wsResult.authCode).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			baos.write((("Response :") + wsResult.gatewayResponseMessage).getBytes());

			// The EMV lines are printed only when appLab is non-empty, and the block opens with a
			// three-line gap.
			if (wsResult.appLab != null && !wsResult.appLab.isEmpty()) {
				baos.write(BbposReceiptUtility.ALIGN_LEFT);
				baos.write(BbposReceiptUtility.FONT_SIZE_0);
				baos.write(BbposReceiptUtility.FONT_5X8);
				baos.write(BbposReceiptUtility.NEW_LINE);
				baos.write(BbposReceiptUtility.NEW_LINE);
				baos.write(BbposReceiptUtility.NEW_LINE);

				baos.write(BbposReceiptUtility.FONT_SIZE_1);
				baos.write(BbposReceiptUtility.FONT_5X12);
				baos.write((("APPLAB :") + wsResult.appLab).getBytes());

				baos.write(BbposReceiptUtility.ALIGN_LEFT);
				baos.write(BbposReceiptUtility.FONT_SIZE_0);
				baos.write(BbposReceiptUtility.FONT_5X8);
				baos.write(BbposReceiptUtility.NEW_LINE);

				baos.write(BbposReceiptUtility.FONT_SIZE_1);
				baos.write(BbposReceiptUtility.FONT_5X12);
				baos.write((("APPN :") + wsResult.appn).getBytes());

				baos.write(BbposReceiptUtility.ALIGN_LEFT);
				baos.write(BbposReceiptUtility.FONT_SIZE_0);
				baos.write(BbposReceiptUtility.FONT_5X8);
				baos.write(BbposReceiptUtility.NEW_LINE);

				baos.write(BbposReceiptUtility.FONT_SIZE_1);
				baos.write(BbposReceiptUtility.FONT_5X12);
				baos.write((("ARC :") + wsResult.arc).getBytes());

				baos.write(BbposReceiptUtility.ALIGN_LEFT);
				baos.write(BbposReceiptUtility.FONT_SIZE_0);
				baos.write(BbposReceiptUtility.FONT_5X8);
				baos.write(BbposReceiptUtility.NEW_LINE);

				baos.write(BbposReceiptUtility.FONT_SIZE_1);
				baos.write(BbposReceiptUtility.FONT_5X12);
				baos.write((("CID :") + wsResult.cid).getBytes());

				baos.write(BbposReceiptUtility.ALIGN_LEFT);
				baos.write(BbposReceiptUtility.FONT_SIZE_0);
				baos.write(BbposReceiptUtility.FONT_5X8);
				baos.write(BbposReceiptUtility.NEW_LINE);

				baos.write(BbposReceiptUtility.FONT_SIZE_1);
				baos.write(BbposReceiptUtility.FONT_5X12);
				baos.write((("TC :") + wsResult.tc).getBytes());

				baos.write(BbposReceiptUtility.ALIGN_LEFT);
				baos.write(BbposReceiptUtility.FONT_SIZE_0);
				baos.write(BbposReceiptUtility.FONT_5X8);
				baos.write(BbposReceiptUtility.NEW_LINE);

				baos.write(BbposReceiptUtility.FONT_SIZE_1);
				baos.write(BbposReceiptUtility.FONT_5X12);
				baos.write((("TSI :") + wsResult.tsi).getBytes());

			}

			baos.write(BbposReceiptUtility.ALIGN_CENTER);
			baos.write(BbposReceiptUtility.NEW_LINE);
			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_8X12);
			baos.write(BbposReceiptUtility.ALIGN_CENTER);
			// Printed centered at 8x12 with five leading spaces, from the card holder label set in
			// onCreate.
			baos.write(("     " + lblCardHolderName.getText().toString()).getBytes());

			baos.write(BbposReceiptUtility.ALIGN_LEFT);
			baos.write(BbposReceiptUtility.FONT_SIZE_0);
			baos.write(BbposReceiptUtility.FONT_5X8);
			baos.write(BbposReceiptUtility.NEW_LINE);
			// The signature block is skipped only when wsSignature is null. Otherwise it holds a
			// caption line and the scaled image.
			if (wsSignature != null) {
				baos.write(BbposReceiptUtility.FONT_SIZE_1);
				baos.write(BbposReceiptUtility.FONT_5X12);
				baos.write(BbposReceiptUtility.ALIGN_LEFT);
				baos.write("Signature: ".getBytes());
				baos.write(BbposReceiptUtility.NEW_LINE);
				Bitmap signature = wsSignature.getSignature();
				double signWidth = 384;
				// The width is fixed at 384 and the height is set to 180, so a 768x300 signature
				// prints as 384x180 and its aspect ratio is not kept.
				double signScale = signWidth / signature.getWidth();

				double signHeight = signature.getHeight() * signScale;
				int iSignHeight = (int) Math.round(signHeight);
				// the signature is always printed at a fixed height
				iSignHeight = 180;

				Bitmap argbSign = Bitmap.createScaledBitmap(signature, (int) signWidth, iSignHeight, false);
				byte[] signData = BBDeviceController.getImageCommand(argbSign, 150);
				baos.write(signData, 0, signData.length);
				baos.write(BbposReceiptUtility.NEW_LINE);

			}

			baos.write(BbposReceiptUtility.FONT_SIZE_1);
			baos.write(BbposReceiptUtility.FONT_5X12);
			// The footer names the copy, e.g. "   **** Merchant Copy ****".
			baos.write(("   **** " + strCopyType + " ****").getBytes());
			baos.write(BbposReceiptUtility.NEW_LINE);

			baos.write(BbposReceiptUtility.FONT_8X12);

			baos.write(BbposReceiptUtility.FONT_8X12);

			baos.write(BbposReceiptUtility.NEW_LINE);
			baos.write(BbposReceiptUtility.NEW_LINE);
			baos.write("                           ".getBytes());
			baos.write("                           ".getBytes());
			// The closing blank lines and spaces come last, after the copy footer.
			return baos.toByteArray();

		} catch (Exception e) {
			// Any failure while building, including a null bitmap from decodeResource or a null
			// text field, ends here with an alert and a null result.
			e.printStackTrace();
			alert("Unable to print the " + strCopyType + ".");
			return null;
		}
	}

	/**
	 * Overrides dismiss so every close, including the cancel button, returns the activity to the
	 * orientation it had before onCreate.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		activity.setRequestedOrientation(originalOrientation);
	}

}
