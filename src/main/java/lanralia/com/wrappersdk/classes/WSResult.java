package lanralia.com.wrappersdk.classes;

/**
 * Reply of the gateway for one request. The engine's Deserializer fills the public String fields
 * by name from the route's response template; fields it does not name stay null.
 */
public class WSResult {
	/**
	 * The Deserializer fills fields by name, so each name must match the template key exactly.
	 * Renaming a field leaves it null in every reply.
	 */
	public String aid, amount, appLab, appn, arc, atc, attendant, authCode, batchNumber, cardHolderName,
			cardVerification, cid, code, contactAddressLine1, contactAddressLine2, contactCity, contactZip,
			creditCardNumber, description, expiryDate, fcrrn, gatewayActionCode, gatewayResponseCode,
			gatewayResponseMessage, gatewayTransactionID, iad, issuerAuthData, issuerScript1, issuerScript2,
			merchant, merchantName, nBatchID, nSTAN, responseCode, responseText, sessionID, strCardMode, tc,
			tipAmount, totalAmount, transactionDateTime, transactionType, tsi, tvr, txnDtTime, uniqueID;

	/**
	 * Totals the gateway sends back with a login.
	 */
	public String dayNoOfTxns, dayTxnsTotalAmt, weekNoOfTxns, weekTxnsTotalAmt, monthNoOfTxns,
			monthTxnsTotalAmt, isManualBatchCloseEnabled;

	/**
	 * The Deserializer does not fill this field because it is not a String; it is set only through
	 * setWsSignature.
	 */
	public WSSignature wsSignature;

	/**
	 * The totals stay text as sent and are null in any reply whose template does not name them.
	 */
	public String getDayNoOfTxns() {
		return dayNoOfTxns;
	}

	public String getDayTxnsTotalAmt() {
		return dayTxnsTotalAmt;
	}

	public String getWeekNoOfTxns() {
		return weekNoOfTxns;
	}

	public String getWeekTxnsTotalAmt() {
		return weekTxnsTotalAmt;
	}

	public String getMonthNoOfTxns() {
		return monthNoOfTxns;
	}

	public String getMonthTxnsTotalAmt() {
		return monthTxnsTotalAmt;
	}

	public String getIsManualBatchCloseEnabled() {
		return isManualBatchCloseEnabled;
	}

	public void setWsSignature(WSSignature wsSignature) {
		this.wsSignature = wsSignature;
	}
}
