/*
 * Runs a card payment through TransactEngine, fills defaults and card data into the returned
 * WSResult, and writes the outcome back to the card reader through BbposCardReadDialog; it also
 * fetches transaction history as JSON. processTransaction chooses the write: approved Insert or
 * Tap payments use writeApproved and then wait on the dialog's result, declines use one of the
 * writeDeclined overloads, and some other approvals use writeCompleted. Every write path ends in
 * writeResult, which builds a TLV tag string and reassigns the shared bbposDialog field. When the
 * card reports "Declined", the caller's transaction is rewritten from the dialog's data and sent
 * again, and that second response is returned.
 */
package lanralia.com.wrappersdk.bbpos;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.vallanex.gdk.transact.engine.TransactEngine;

import java.text.DateFormat;
import java.util.Date;

import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.classes.WSTransaction;

import org.json.JSONObject;

public class TransactionManager {
	/**
	 * Set only by writeResult; processTransaction reads its result after writeApproved, so it is
	 * null until the first write.
	 */
	BbposCardReadDialog bbposDialog;
	private Context context;
	/**
	 * Holds the status copied after the last wait on the card; starts as "" and stays "" until an
	 * Insert or Tap approval has been written.
	 */
	private String isChipWriteStatus="";


	/**
	 * The context must be an AppCompatActivity, because writeResult casts it to one when it
	 * fetches the dialog; another Context type fails there with a ClassCastException.
	 */
	public TransactionManager(Context context){
		this.context=context;
	}

	/**
	 * Builds a fresh engine per call and passes it an empty JSONObject; the value returned is
	 * whatever the engine returns, not necessarily that object.
	 */
	public JSONObject getHistory(WSTransaction transaction) {
		JSONObject jsonObject = new JSONObject();
		TransactEngine<WSTransaction,JSONObject> transactEngine = new TransactEngine<WSTransaction,JSONObject>(context);
		return transactEngine.getHistoryJsonData(transaction, jsonObject);
	}
	/** 
	 * Processes the payment and writes the outcome back to the card reader.
	 *
	 * @param transaction the transaction to process
	 * @return WSResult
	 */
	public WSResult processTransaction(WSTransaction transaction) {
		// The new WSResult is only the container handed to the engine; the engine's return value
		// replaces it, and a null return sends control to the final else.
		WSResult result = new WSResult();
		TransactEngine<WSTransaction,WSResult> transactEngine = new TransactEngine<WSTransaction,WSResult>(context);
		result	= transactEngine.processTransaction(transaction, result);

		if (result != null) {
			// The timestamp uses the default locale's date-time format and is filled only when the
			// engine left it null.
			if (result.transactionDateTime  == null) {
				result.transactionDateTime  = 
						DateFormat.getDateTimeInstance().format(new Date());
			}
			if (result.amount == null) {
				// The amount defaults to the authorized amount, and totalAmount then defaults to
				// that amount, so this order matters.
				result.amount = transaction.authorizeAmount;
			}

			if (result.totalAmount == null) {
				result.totalAmount  = result.amount;
			}
			if(transaction.maskedPAN != null)
			{
				// Masking replaces every 'F' with '*', so "1234FFFF5678" becomes "1234****5678".
				result.creditCardNumber =transaction.maskedPAN.replace("F", "*");
			}
			result.transactionType = transaction.transactionType;
			result.cardHolderName = transaction.cardHolderName;

			// The approval branch needs gatewayActionCode to equal "000"; the null check comes
			// first, so a null code falls through to the decline branches.
			if (result.gatewayActionCode != null && result.gatewayActionCode.equals("000")) {
				result.tc = "";
				result.tvr=transaction.tvr;
				if(transaction.maskedPAN != null)
				{
					result.creditCardNumber =transaction.maskedPAN.replace("F", "*");
				}
				// This overwrites the totalAmount defaulted above with the transaction's own
				// total, even when that total is null.
				result.totalAmount =  transaction.totalAmount;
				result.aid=transaction.aid;
				result.tsi=transaction.tsi;
				result.atc=transaction.atc;
				result.appLab=transaction.appLabel;
				result.appn=transaction.appn;
				result.arc=transaction.arc;
				result.iad="";
				result.cid=transaction.cid;
				result.cardVerification=transaction.cardVerification;

				result.strCardMode=transaction.strCardMode;
				result.tc=transaction.tc;
				// strCardMode must be non-null here, since equals is called on it directly.
				if(transaction.strCardMode.equals("Insert") || transaction.strCardMode.equals("Tap"))
				{
					result.strCardMode=transaction.strCardMode;
					// writeApproved assigns bbposDialog, and the copy below reads
					// bbposDialog.result, so this call must come first.
					writeApproved(result);
					// The card answers the write through the dialog's listener, which sets the
					// result's isChipWriteStatus; a card that stays silent is waited on 30 seconds.
					for (int i = 0; i < 300 && bbposDialog.result.isChipWriteStatus.equals(""); i++) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							break;
						}
					}
					// After a timeout or an interrupt the status may still be "", and then neither
					// the retry nor any further write happens.
					isChipWriteStatus = bbposDialog.result.isChipWriteStatus;
					if(isChipWriteStatus.equals("Declined"))
					{
						TransactEngine<WSTransaction,WSResult> followUpEngine = new TransactEngine<WSTransaction,WSResult>(context);


						// This mutates the caller's transaction object: the type and action code
						// are set to fixed values before the second request is sent.
						transaction.transactionType= "26";
						transaction.actionCode = "601";

						// Copying uniqueID and gatewayTransactionID from the first response ties
						// the second request to it.
						transaction.uniqueID= result.uniqueID;
						transaction.gatewayTransactionID= result.gatewayTransactionID;

						// Every field listed here is overwritten from the dialog's read, replacing
						// what the caller supplied, including maskedPAN, strCardMode and
						// strReaderUsed.
						transaction. formatID=bbposDialog.result. formatID;
						transaction. maskedPAN=bbposDialog.result. maskedPAN;
						transaction. pan=bbposDialog.result. pan;
						transaction. expiryDate=bbposDialog.result. expiryDate;
						transaction. cardHolderName=bbposDialog.result. cardHolderName;
						transaction. serviceCode=bbposDialog.result. serviceCode;
						transaction. track1Length=bbposDialog.result. track1Length;
						transaction. track2Length=bbposDialog.result. track2Length;
						transaction. track3Length=bbposDialog.result. track3Length;
						transaction. encTracks=bbposDialog.result. encTracks;
						transaction. track1Status =bbposDialog.result. track1Status;
						transaction. track2Status =bbposDialog.result. track2Status;
						transaction. track3Status =bbposDialog.result. track3Status;
						transaction. partialTrack=bbposDialog.result. partialTrack;
						transaction. productType=bbposDialog.result. productType;
						transaction. trackEncoding=bbposDialog.result. trackEncoding;
						transaction. randomNumber=bbposDialog.result. randomNumber;
						transaction. finalMessage=bbposDialog.result. finalMessage;
						transaction. encWorkingKey=bbposDialog.result. encWorkingKey;
						transaction. mac=bbposDialog.result. mac;
						transaction. serialNumber=bbposDialog.result. serialNumber;
						transaction. bID=bbposDialog.result. bID;
						transaction. aip=bbposDialog.result. aip;
						transaction. atc=bbposDialog.result. atc;
						transaction. termCapCode=bbposDialog.result. termCapCode;
						transaction. tvr=bbposDialog.result. tvr;
						transaction. unpredictableNumber =bbposDialog.result. unpredictableNumber;
						transaction. authorizeAmount =bbposDialog.result. authorizeAmount;
						transaction. cardSeqNo =bbposDialog.result. cardSeqNo;
						transaction. termCountryCode=bbposDialog.result. termCountryCode;
						transaction. currencyCode=bbposDialog.result. currencyCode;
						transaction. transDate =bbposDialog.result. transDate;
						transaction. transTime=bbposDialog.result. transTime;
						transaction. arqc=bbposDialog.result. arqc;
						transaction. issuerAppData =bbposDialog.result. issuerAppData;
						transaction. cardVerification=bbposDialog.result. cardVerification;
						transaction. CardVerStatus  =bbposDialog.result. CardVerStatus;
						transaction. isSupportedTrack1  =bbposDialog.result. isSupportedTrack1;
						transaction. isSupportedTrack2  =bbposDialog.result. isSupportedTrack2;
						transaction. isSupportedTrack3 =bbposDialog.result. isSupportedTrack3;
						transaction. bootloaderVersion  =bbposDialog.result. bootloaderVersion;
						transaction. firmwareVersion  =bbposDialog.result. firmwareVersion;
						transaction. mainProcessorVersion  =bbposDialog.result. mainProcessorVersion;
						transaction. coprocessorVersion  =bbposDialog.result. coprocessorVersion;
						transaction. coprocessorBootloaderVersion  =bbposDialog.result. coprocessorBootloaderVersion;
						transaction. isUsbConnected  =bbposDialog.result. isUsbConnected;
						transaction. isCharging = bbposDialog.result. isCharging;
						transaction. batteryLevel  =bbposDialog.result. batteryLevel;
						transaction. batteryPercentage  =bbposDialog.result. batteryPercentage;
						transaction. hardwareVersion  =bbposDialog.result. hardwareVersion;
						transaction. productId =bbposDialog.result. productId;
						transaction. pinKsn =bbposDialog.result. pinKsn;
						transaction. emvKsn  =bbposDialog.result. emvKsn;
						transaction. trackKsn  =bbposDialog.result. trackKsn;
						transaction. terminalSettingVersion  =bbposDialog.result. terminalSettingVersion;
						transaction. deviceSettingVersion  =bbposDialog.result. deviceSettingVersion;
						transaction. vendorID  =bbposDialog.result. vendorID;
						transaction. csn  =bbposDialog.result. csn;
						transaction. uid  =bbposDialog.result. uid;
						transaction. modelName  =bbposDialog.result. modelName;
						transaction. macKsn  =bbposDialog.result. macKsn;
						transaction. nfcKsn  =bbposDialog.result. nfcKsn;
						transaction. messageKsn  =bbposDialog.result. messageKsn;
						transaction. publicKeyVersion  =bbposDialog.result. publicKeyVersion;
						transaction. tsi  =bbposDialog.result. tsi;
						transaction. cid  =bbposDialog.result. cid;
						transaction. appn  =bbposDialog.result. appn;
						transaction. appLabel  =bbposDialog.result. appLabel;
						transaction. arc  =bbposDialog.result. arc;
						transaction. pin_ksn  =bbposDialog.result. pin_ksn;
						transaction. epb  =bbposDialog.result. epb;
						transaction. pin_randomNumber  =bbposDialog.result. pin_randomNumber;
						transaction. pin_encWorkingKey  =bbposDialog.result. pin_encWorkingKey;
						transaction. errorMessage  =bbposDialog.result. errorMessage;
						transaction. otherAmount  =bbposDialog.result. otherAmount;
						transaction. appUsageControl  =bbposDialog.result. appUsageControl;
						transaction. customerExclusiveData  =bbposDialog.result. customerExclusiveData;
						transaction. dFName  =bbposDialog.result. dFName;
						transaction. formFactor  =bbposDialog.result. formFactor;
						transaction. iFDSerialNum  =bbposDialog.result. iFDSerialNum;
						transaction. issuerScriptResults  =bbposDialog.result. issuerScriptResults;
						transaction. termAppVer  =bbposDialog.result. termAppVer;
						transaction. termType  =bbposDialog.result. termType;
						transaction. transCategoryCode  =bbposDialog.result. transCategoryCode;
						transaction. transSeqNum  =bbposDialog.result. transSeqNum;
						transaction. posEntryMode  =bbposDialog.result. posEntryMode;
						transaction. strCardMode  =bbposDialog.result. strCardMode;
						transaction. aid  =bbposDialog.result. aid;
						transaction. emvKernelVersion  =bbposDialog.result. emvKernelVersion;
						transaction. strReaderUsed  =bbposDialog.result. strReaderUsed;
						transaction. emvFallBack  =bbposDialog.result. emvFallBack;

						// The follow-up result replaces the first one, so the caller sees only the
						// second response. A null from the engine keeps the first.
						WSResult followUpResult = followUpEngine.processTransaction(transaction, result);
						if (followUpResult != null) {
							result = followUpResult;
						}
						// The same defaults are applied again because the second response may
						// leave these fields null.
						if (result.transactionDateTime  == null) {
							result.transactionDateTime  = 
									DateFormat.getDateTimeInstance().format(new Date());
						}

						if (result.amount == null) {
							result.amount = transaction.authorizeAmount;
						}
						if (result.totalAmount == null) {
							result.totalAmount = result.amount;
						}
						if(transaction.maskedPAN != null)
						{
							result.creditCardNumber =transaction.maskedPAN.replace("F", "*");
						}

						// Because transactionType was set above, the result here reports "26"
						// rather than the original type.
						result.transactionType = transaction.transactionType;

						// This check uses gatewayResponseCode, not gatewayActionCode. That code is
						// non-null here, so writeDeclined(result) picks its second set of leading
						// tags and appends the issuer data from the second response.
						if (result.gatewayResponseCode != null && result.gatewayResponseCode.equals("000")) {
							result.tc = "";
							result.tvr=transaction.tvr;

							if(transaction.maskedPAN != null)
							{
								result.creditCardNumber =transaction.maskedPAN.replace("F", "*");
							}

							// Both amount and totalAmount are overwritten with the transaction
							// total, discarding the defaults applied just above.
							result.amount =  transaction.totalAmount;
							result.totalAmount =  transaction.totalAmount;
							result.aid=transaction.aid;
							result.tsi=transaction.tsi;
							result.atc=transaction.atc;
							result.appLab=transaction.appLabel;
							result.appn=transaction.appn;
							result.arc=transaction.arc;
							result.iad="";
							result.cid=transaction.cid;
							result.cardVerification=transaction.cardVerification;
							writeDeclined(result);
						}
					}
				}
				// Keyed payments and the follow-ups (capture, tip adjust) are marked by their reader,
				// KEYPAD: no card waits for a result.
				else if (!"KEYPAD".equals(transaction.strReaderUsed) && !"5".equals(result.transactionType))
				{
					// A null result means writeResult appends no issuer data, so only the fixed
					// leading tags are sent.
					writeCompleted();
				}
			} else if (transaction.strCardMode.equals("Insert") || transaction.strCardMode.equals("Tap"))
			{
				// In this decline branch tc is filled from termCapCode, whereas the approval
				// branch takes it from transaction.tc.
				result.tc=transaction.termCapCode;
				result.tvr=transaction.tvr;
				if(transaction.maskedPAN != null)
				{
					result.creditCardNumber =transaction.maskedPAN.replace("F", "*");
				}
				result.amount =  transaction.totalAmount;
				result.totalAmount =  transaction.totalAmount;
				result.aid=transaction.aid;
				result.tsi=transaction.tsi;
				result.atc=transaction.atc;
				result.appLab=transaction.appLabel;
				result.appn=transaction.appn;
				result.arc=transaction.arc;
				result.iad="";
				result.cid=transaction.cid;
				result.cardVerification=transaction.cardVerification;
				result.strCardMode=transaction.strCardMode;
				// This write carries issuer data from the result; its leading tags depend on
				// whether gatewayResponseCode is null.
				writeDeclined(result);
			} else if (result.gatewayActionCode != null && !"KEYPAD".equals(transaction.strReaderUsed))
							{
				// This write is reached only for a non-chip card with an action code, and not from
				// the KEYPAD reader. When gatewayActionCode is null, nothing is written to the
				// card.
				writeDeclined();
							}
		} else {
			// A null result from the engine still triggers a decline write, and null is returned
			// to the caller.
			writeDeclined();
		}
		return result;
	}

	/** 
	 * Writes an approved outcome to the card.
	 *
	 * @param result the gateway result
	 */
	private void writeApproved(WSResult result) {
		// Passing the result lets writeResult append its issuer authentication data and scripts
		// after the fixed leading tags.
		writeResult(result, "8A023030");
	}
	/**
	 * Public, and sends the same leading tags as writeApproved but with no issuer data.
	 */
	public void writeCompleted() {
		writeResult(null, "8A023030");
	}
	/** 
	 * Writes a declined outcome to the card, using the gateway's issuer data.
	 *
	 * @param result the gateway result
	 */
	private void writeDeclined(WSResult result) {
		String tags = "";
		if (result != null) {
			// A null result leaves tags empty, and writeResult then adds nothing, so an empty
			// string reaches the dialog.
			tags = (result.gatewayResponseCode == null) ? "8A025A33" : "8A023035";
		}
		writeResult(result, tags);
	}
	/** 
	 * Writes a declined outcome to the card without issuer data.
	 */
	private void writeDeclined() {
		writeResult(null, "8A023035");
	}
	/** 
	 * Appends the issuer authentication data and issuer scripts as TLV tags
	 * (91, 71, 72) and sends the result to the card reader.
	 *
	 * @param result the gateway result, or null
	 * @param tags the leading TLV tags
	 */
	private void writeResult(WSResult result, String tags) {
		// Empty defaults mean a null result adds no TLV entries; a result with null fields is
		// skipped by the checks below.
		String issuerAuthData = "";
		String issuerScript1 = "";
		String issuerScript2 = "";

		if (result != null) {
			issuerAuthData = result.issuerAuthData;
			issuerScript1 = result.issuerScript1;
			issuerScript2 = result.issuerScript2;
		}

		if (issuerAuthData != null && !issuerAuthData.equals("")) {
			// The length counts bytes, two hex characters each: 20 hex characters give length 10,
			// hexLen "a", and padding gives "0a", so the entry becomes "910a" followed by the
			// data.
			int length = issuerAuthData.length() / 2;
			String hexLen = Integer.toHexString(length);
			// Padding is applied only up to 15; for 16 bytes, Integer.toHexString already returns
			// the two digits "10".
			tags += "91" + (length <= 15 ? "0" + hexLen : hexLen) + issuerAuthData;
		}
		// Script entries follow the authentication data in a fixed order: 91, then 71, then 72,
		// each one added only when non-empty.
		if (issuerScript1 != null && !issuerScript1.equals("")) {
			int length = issuerScript1.length() / 2;
			String hexLen = Integer.toHexString(length);
			tags += "71" + (length <= 15 ? "0" + hexLen : hexLen) + issuerScript1;
		}
		if (issuerScript2 != null && !issuerScript2.equals("")) {
			int length = issuerScript2.length() / 2;
			String hexLen = Integer.toHexString(length);
			tags += "72" + (length <= 15 ? "0" + hexLen : hexLen) + issuerScript2;
		}

		// This always replaces bbposDialog with the dialog instance for this activity, which the
		// decline retry in processTransaction relies on.
		bbposDialog=  BbposCardReadDialog.getInstance((AppCompatActivity) context);

		// The tag string is handed to the dialog before prepareForOperation and
		// writeTransactionResult run, and those two calls are made in that order.
		bbposDialog.setTransactionResultParameters(tags);
		bbposDialog.prepareForOperation();
		bbposDialog.writeTransactionResult();
	}
}
