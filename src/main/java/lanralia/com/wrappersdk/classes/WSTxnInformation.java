/*
 * Holds one transaction's details as public String fields, all null after the empty constructor
 * until a caller assigns them.
 */
package lanralia.com.wrappersdk.classes;

public class WSTxnInformation {
	public String uDField1,uDField2,uDField3,testMode,gatewayTransactionID,txnDtTime,tipAmount,transactionResult,transactionTypeID,performedBy,iD,fCRRN,transactionType,orderNumber,amount,currency,
			cardType,attendant,accountNumber,creditCardNumber,cardHolderName,routingCode,subscriber,aBA,zip,email,address,notes,checkNumber,achAccountType,cardPresentIndicator,achSecType,latitude,longitude;
	
	
	public WSTxnInformation(){}
}
