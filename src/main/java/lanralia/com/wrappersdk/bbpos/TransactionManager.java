package lanralia.com.wrappersdk.bbpos;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.vallanex.gdk.transact.engine.TransactEngine;

import java.text.DateFormat;
import java.util.Date;

import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.classes.WSTransaction;

import org.json.JSONObject;

/**
 * Bridges WSTransaction processing through TransactEngine and reports the outcome back to the card
 * reader through BbposCardReadDialog.
 */
public class TransactionManager {
	BbposCardReadDialog bbposDialog2;
	private Context context;
	private String isChipWriteStatus="";


	/**
	 * The context must be an AppCompatActivity, because writeResult casts it when it fetches the
	 * reader dialog.
	 */
	public TransactionManager(Context context){
		this.context=context;
	}

	/**
	 * The engine fills the JSON object it is given, and the object it returns is what reaches the
	 * caller.
	 */
	public JSONObject getHistory(WSTransaction transaction) {
		JSONObject jsonObject = new JSONObject();
		TransactEngine<WSTransaction,JSONObject> transactEngine = new TransactEngine<WSTransaction,JSONObject>(context);
		JSONObject jsonObject2 = transactEngine.getHistoryJsonData(transaction, jsonObject);
		return jsonObject2;
	}
	/** 
	 * Processes the payment and writes the outcome back to the card reader.
	 *
	 * @param transaction the transaction to process
	 * @return WSResult
	 */
	public WSResult processTransaction(WSTransaction transaction) {
		WSResult result = new WSResult();
		TransactEngine<WSTransaction,WSResult> transactEngine = new TransactEngine<WSTransaction,WSResult>(context);
		// The engine can return null, which the else branch at the end handles by writing a
		// declined outcome without issuer data.
		result	= (WSResult) transactEngine.processTransaction(transaction, result);

		if (result != null) {
			// Defaults are applied only to fields the gateway left empty, so gateway values always
			// take priority.
			if (result.transactionDateTime  == null) {
				result.transactionDateTime  = 
						DateFormat.getDateTimeInstance().format(new Date());
			}
			if (result.amount == null) {
				result.amount = transaction.authorizeAmount;
			}

			// Filled after amount, so a missing total falls back to the authorized amount when
			// both are absent.
			if (result.totalAmount == null) {
				result.totalAmount  = result.amount;
			}
			if(transaction.maskedPAN != null)
			{
				// Every "F" in the masked PAN becomes "*", so "4111FFFFFFFF1111" displays as
				// "4111********1111".
				result.creditCardNumber =transaction.maskedPAN.replace("F", "*");
			}
			result.transactionType = transaction.transactionType;
			result.cardHolderName = transaction.cardHolderName;

			// Approval is judged by the action code here, while the follow-up request below is
			// judged by its response code.
			if (result.gatewayActionCode != null && result.gatewayActionCode.equals("000")) {
				result.tc = "";
				result.tvr=transaction.tvr;
				if(transaction.maskedPAN != null)
				{
					result.creditCardNumber =transaction.maskedPAN.replace("F", "*");
				}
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
				// strCardMode is dereferenced without a null check, so it must be set on every
				// transaction that reaches this point.
				if(transaction.strCardMode.equals("Insert") || transaction.strCardMode.equals("Tap"))
				{
					result.strCardMode=transaction.strCardMode;
					// writeApproved assigns bbposDialog2, and the copy below reads
					// bbposDialog2.result, so this call must come first.
					writeApproved(result);
					// The card answers the write through the dialog's listener, which sets the
					// result's isChipWriteStatus; a card that stays silent is waited on 30 seconds.
					for (int i = 0; i < 300 && bbposDialog2.result.isChipWriteStatus.equals(""); i++) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							break;
						}
					}
					isChipWriteStatus = bbposDialog2.result.isChipWriteStatus;
					if(isChipWriteStatus.equals("Declined"))
					{
						TransactEngine<WSTransaction,WSResult> transactEngine1 = new TransactEngine<WSTransaction,WSResult>(context);


						// The transaction object is reused for a follow-up request linked to the
						// first one through its uniqueID and gatewayTransactionID.
						transaction.transactionType= "26";
						transaction.actionCode = "601";

						transaction.uniqueID= result.uniqueID;
						transaction.gatewayTransactionID= result.gatewayTransactionID;

						// Every card and reader field is reloaded from the dialog's latest result,
						// overwriting what the first request sent.
						transaction. formatID=bbposDialog2.result. formatID;
						transaction. maskedPAN=bbposDialog2.result. maskedPAN;
						transaction. pan=bbposDialog2.result. pan;
						transaction. expiryDate=bbposDialog2.result. expiryDate;
						transaction. cardHolderName=bbposDialog2.result. cardHolderName;
						transaction. serviceCode=bbposDialog2.result. serviceCode;
						transaction. track1Length=bbposDialog2.result. track1Length;
						transaction. track2Length=bbposDialog2.result. track2Length;
						transaction. track3Length=bbposDialog2.result. track3Length;
						transaction. encTracks=bbposDialog2.result. encTracks;
						transaction. track1Status =bbposDialog2.result. track1Status;
						transaction. track2Status =bbposDialog2.result. track2Status;
						transaction. track3Status =bbposDialog2.result. track3Status;
						transaction. partialTrack=bbposDialog2.result. partialTrack;
						transaction. productType=bbposDialog2.result. productType;
						transaction. trackEncoding=bbposDialog2.result. trackEncoding;
						transaction. randomNumber=bbposDialog2.result. randomNumber;
						transaction. finalMessage=bbposDialog2.result. finalMessage;
						transaction. encWorkingKey=bbposDialog2.result. encWorkingKey;
						transaction. mac=bbposDialog2.result. mac;
						transaction. serialNumber=bbposDialog2.result. serialNumber;
						transaction. bID=bbposDialog2.result. bID;
						transaction. aip=bbposDialog2.result. aip;
						transaction. atc=bbposDialog2.result. atc;
						transaction. termCapCode=bbposDialog2.result. termCapCode;
						transaction. tvr=bbposDialog2.result. tvr;
						transaction. unpredictableNumber =bbposDialog2.result. unpredictableNumber;
						transaction. authorizeAmount =bbposDialog2.result. authorizeAmount;
						transaction. cardSeqNo =bbposDialog2.result. cardSeqNo;
						transaction. termCountryCode=bbposDialog2.result. termCountryCode;
						transaction. currencyCode=bbposDialog2.result. currencyCode;
						transaction. transDate =bbposDialog2.result. transDate;
						transaction. transTime=bbposDialog2.result. transTime;
						transaction. arqc=bbposDialog2.result. arqc;
						transaction. issuerAppData =bbposDialog2.result. issuerAppData;
						transaction. cardVerification=bbposDialog2.result. cardVerification;
						transaction. CardVerStatus  =bbposDialog2.result. CardVerStatus;
						transaction. isSupportedTrack1  =bbposDialog2.result. isSupportedTrack1;
						transaction. isSupportedTrack2  =bbposDialog2.result. isSupportedTrack2;
						transaction. isSupportedTrack3 =bbposDialog2.result. isSupportedTrack3;
						transaction. bootloaderVersion  =bbposDialog2.result. bootloaderVersion;
						transaction. firmwareVersion  =bbposDialog2.result. firmwareVersion;
						transaction. mainProcessorVersion  =bbposDialog2.result. mainProcessorVersion;
						transaction. coprocessorVersion  =bbposDialog2.result. coprocessorVersion;
						transaction. coprocessorBootloaderVersion  =bbposDialog2.result. coprocessorBootloaderVersion;
						transaction. isUsbConnected  =bbposDialog2.result. isUsbConnected;
						transaction. isCharging = bbposDialog2.result. isCharging;
						transaction. batteryLevel  =bbposDialog2.result. batteryLevel;
						transaction. batteryPercentage  =bbposDialog2.result. batteryPercentage;
						transaction. hardwareVersion  =bbposDialog2.result. hardwareVersion;
						transaction. productId =bbposDialog2.result. productId;
						transaction. pinKsn =bbposDialog2.result. pinKsn;
						transaction. emvKsn  =bbposDialog2.result. emvKsn;
						transaction. trackKsn  =bbposDialog2.result. trackKsn;
						transaction. terminalSettingVersion  =bbposDialog2.result. terminalSettingVersion;
						transaction. deviceSettingVersion  =bbposDialog2.result. deviceSettingVersion;
						transaction. vendorID  =bbposDialog2.result. vendorID;
						transaction. csn  =bbposDialog2.result. csn;
						transaction. uid  =bbposDialog2.result. uid;
						transaction. modelName  =bbposDialog2.result. modelName;
						transaction. macKsn  =bbposDialog2.result. macKsn;
						transaction. nfcKsn  =bbposDialog2.result. nfcKsn;
						transaction. messageKsn  =bbposDialog2.result. messageKsn;
						transaction. publicKeyVersion  =bbposDialog2.result. publicKeyVersion;
						transaction. tsi  =bbposDialog2.result. tsi;
						transaction. cid  =bbposDialog2.result. cid;
						transaction. appn  =bbposDialog2.result. appn;
						transaction. appLabel  =bbposDialog2.result. appLabel;
						transaction. arc  =bbposDialog2.result. arc;
						transaction. pin_ksn  =bbposDialog2.result. pin_ksn;
						transaction. epb  =bbposDialog2.result. epb;
						transaction. pin_randomNumber  =bbposDialog2.result. pin_randomNumber;
						transaction. pin_encWorkingKey  =bbposDialog2.result. pin_encWorkingKey;
						transaction. errorMessage  =bbposDialog2.result. errorMessage;
						transaction. otherAmount  =bbposDialog2.result. otherAmount;
						transaction. appUsageControl  =bbposDialog2.result. appUsageControl;
						transaction. customerExclusiveData  =bbposDialog2.result. customerExclusiveData;
						transaction. dFName  =bbposDialog2.result. dFName;
						transaction. formFactor  =bbposDialog2.result. formFactor;
						transaction. iFDSerialNum  =bbposDialog2.result. iFDSerialNum;
						transaction. issuerScriptResults  =bbposDialog2.result. issuerScriptResults;
						transaction. termAppVer  =bbposDialog2.result. termAppVer;
						transaction. termType  =bbposDialog2.result. termType;
						transaction. transCategoryCode  =bbposDialog2.result. transCategoryCode;
						transaction. transSeqNum  =bbposDialog2.result. transSeqNum;
						transaction. posEntryMode  =bbposDialog2.result. posEntryMode;
						transaction. strCardMode  =bbposDialog2.result. strCardMode;
						transaction. aid  =bbposDialog2.result. aid;
						transaction. emvKernelVersion  =bbposDialog2.result. emvKernelVersion;
						transaction. strReaderUsed  =bbposDialog2.result. strReaderUsed;
						transaction. emvFallBack  =bbposDialog2.result. emvFallBack;

						// The follow-up result replaces the first one, so the caller sees only the
						// second response. A null from the engine keeps the first.
						WSResult result1 = (WSResult) transactEngine1.processTransaction(transaction, result);
						if (result1 != null) {
							result = result1;
						}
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

						result.transactionType = transaction.transactionType;

						// Only an approved follow-up writes a declined outcome with issuer data.
						// Otherwise nothing more is written to the card.
						if (result.gatewayResponseCode != null && result.gatewayResponseCode.equals("000")) {
							result.tc = "";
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
							writeDeclined(result);
						}
					}
				}
				// Keyed payments and the follow-ups (capture, tip adjust) are marked by their reader,
				// KEYPAD: no card waits for a result.
				else if (!"KEYPAD".equals(transaction.strReaderUsed) && !"5".equals(result.transactionType))
				{
					writeCompleted();
				}
			} else if (transaction.strCardMode.equals("Insert") || transaction.strCardMode.equals("Tap"))
			{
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
				writeDeclined(result);
			} else if (result.gatewayActionCode != null && !"KEYPAD".equals(transaction.strReaderUsed))
							{
				writeDeclined();
							}
		} else {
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
		writeResult(result, "8A023030");
	}
	public void writeCompleted() {
		writeResult(null, "8A023030");
	}
	/** 
	 * Writes a declined outcome to the card, using the gateway's issuer data.
	 *
	 * @param result the gateway result
	 */
	private void writeDeclined(WSResult result) {
		// With a null result the leading tags stay empty, and writeResult has no issuer data to
		// add either.
		String tags = "";
		if (result != null) {
			// The leading tag depends on whether the gateway sent a response code at all.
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
		// Each block starts empty, so a null result or a null field sends only the leading tags.
		String issuerAuthData = "";
		String issuerScript1 = "";
		String issuerScript2 = "";

		if (result != null) {
			issuerAuthData = result.issuerAuthData;
			issuerScript1 = result.issuerScript1;
			issuerScript2 = result.issuerScript2;
		}

		if (issuerAuthData != null && !issuerAuthData.equals("")) {
			// The value is a hex string, so two characters make one byte. A string of 20
			// characters gives a length of 10.
			int length = issuerAuthData.length() / 2;
			String hexLen = Integer.toHexString(length);
			// The length byte is zero-padded to two lowercase hex digits, so 10 becomes "0a" and
			// the block starts with "910a". Two digits cover lengths up to 255 bytes.
			tags += "91" + (length <= 15 ? "0" + hexLen : hexLen) + issuerAuthData;
		}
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

		// This always replaces bbposDialog2 with the dialog instance for this activity, which the
		// decline retry in processTransaction relies on.
		bbposDialog2=  BbposCardReadDialog.getInstance((AppCompatActivity) context);

		// The tags must be set before the dialog is prepared and the write starts, because
		// writeTransactionResult sends what was set.
		bbposDialog2.setTransactionResultParameters(tags);
		bbposDialog2.prepareForOperation();
		bbposDialog2.writeTransactionResult();
	}
}
