/*
 * Models one transaction record in a history reply: identifiers, card and cardholder details,
 * amounts, currency, time, location, result, free-text and user fields, bank account data and a
 * settlement flag. Gson maps each field from the JSON key in its @SerializedName, and because
 * every field is a boxed or String type, any key the reply omits stays null. writeToParcel and the
 * Parcel constructor carry all thirty-five fields in one shared order, which is what lets
 * TransactionHistory rebuild its list of these records element by element. No method validates or
 * converts a value; getters and setters only store and return references.
 */
package lanralia.com.wrappersdk.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * With ignoreUnknown, Jackson skips JSON properties that have no matching member instead of
 * throwing, so a reply that adds keys still parses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TxnHistoryInformation  implements Parcelable {

    /**
     * A boxed Long, so a record without an ID yields null; unboxing it into a long without a check
     * throws NullPointerException.
     */
    @SerializedName("ID")
    @Expose
    private Long iD;
    /**
     * Kept as a String exactly as received; nothing here turns it into a boolean, so comparisons
     * must use the reply's own text.
     */
    @SerializedName("TestMode")
    @Expose
    private String testMode;
    /**
     * Stored as text, so identifiers with leading zeros or letters survive unchanged, unlike the
     * Long-typed ID above.
     */
    @SerializedName("GatewayTransactionID")
    @Expose
    private String gatewayTransactionID;
    @SerializedName("FCRRN")
    @Expose
    private String fCRRN;
    /**
     * Attendant and PerformedBy are separate Strings filled from separate keys; nothing here
     * relates one to the other.
     */
    @SerializedName("Attendant")
    @Expose
    private String attendant;
    @SerializedName("PerformedBy")
    @Expose
    private String performedBy;
    @SerializedName("CardHolderName")
    @Expose
    private String cardHolderName;
    /**
     * TransactionTypeID and TransactionType are filled independently from their own keys; no code
     * here checks that the number and the text agree.
     */
    @SerializedName("TransactionTypeID")
    @Expose
    private Long transactionTypeID;
    @SerializedName("TransactionType")
    @Expose
    private String transactionType;
    /**
     * Kept verbatim as a String and, like every other field, written unchanged into the Parcel by
     * writeToParcel.
     */
    @SerializedName("CreditCardNumber")
    @Expose
    private String creditCardNumber;
    /**
     * Free text from the reply; nothing here derives it from CreditCardNumber.
     */
    @SerializedName("CardType")
    @Expose
    private String cardType;
    /**
     * Amount and TipAmount are binary Double values, so decimal sums can drift: 0.10 plus 0.20
     * gives 0.30000000000000004, and totals shown to a user need rounding to the currency's minor
     * unit. Nothing in this class adds the tip into the amount.
     */
    @SerializedName("Amount")
    @Expose
    private Double amount;
    @SerializedName("TipAmount")
    @Expose
    private Double tipAmount;
    /**
     * A free-form String; no code here checks it against a currency list or ties it to the
     * amounts.
     */
    @SerializedName("Currency")
    @Expose
    private String currency;
    /**
     * The timestamp stays the raw String from the reply; parsing it, and choosing its format and
     * time zone, is left to the caller.
     */
    @SerializedName("TxnDtTime")
    @Expose
    private String txnDtTime;
    /**
     * A boxed Boolean with three states: true, false, or null when the key is absent, so
     * Boolean.TRUE.equals(...) avoids unboxing a null.
     */
    @SerializedName("CardPresentIndicator")
    @Expose
    private Boolean cardPresentIndicator;
    /**
     * Address, Zip and Email are stored as received with no format checks; Zip as a String keeps
     * leading zeros such as in 0123.
     */
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("Zip")
    @Expose
    private String zip;
    @SerializedName("Email")
    @Expose
    private String email;
    /**
     * Latitude and Longitude are Strings, so they are never range-checked; callers converting them
     * with Double.parseDouble must handle null and NumberFormatException.
     */
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    /**
     * The reply's text as given; no method here maps it to success or failure.
     */
    @SerializedName("TransactionResult")
    @Expose
    private String transactionResult;
    @SerializedName("Notes")
    @Expose
    private String notes;
    /**
     * As a String, any formatting or leading zeros in the order number are kept.
     */
    @SerializedName("OrderNumber")
    @Expose
    private String orderNumber;
    /**
     * The three UDField entries are opaque text passed through without interpretation.
     */
    @SerializedName("UDField1")
    @Expose
    private String uDField1;
    @SerializedName("UDField2")
    @Expose
    private String uDField2;
    @SerializedName("UDField3")
    @Expose
    private String uDField3;
    /**
     * Subscriber, AchAccountType and AchSecType are plain Strings with no allowed-value checks.
     */
    @SerializedName("Subscriber")
    @Expose
    private String subscriber;
    @SerializedName("AchAccountType")
    @Expose
    private String achAccountType;
    @SerializedName("AchSecType")
    @Expose
    private String achSecType;
    /**
     * ABA, CheckNumber and RoutingCode stay as Strings, which keeps any leading zeros in them.
     */
    @SerializedName("ABA")
    @Expose
    private String aBA;
    @SerializedName("CheckNumber")
    @Expose
    private String checkNumber;
    @SerializedName("RoutingCode")
    @Expose
    private String routingCode;
    /**
     * Held as a Long, so digits written as 00123 and 123 become the same value and leading zeros
     * cannot be recovered; a null Long means no value was given.
     */
    @SerializedName("AccountNumber")
    @Expose
    private Long accountNumber;
    /**
     * The JSON key is IsSettled, but the accessors are named getSettled and setSettled rather than
     * getIsSettled.
     */
    @SerializedName("IsSettled")
    @Expose
    private Boolean isSettled;
    /**
     * Reached through readValue when TransactionHistory calls Parcel.readList, to rebuild each
     * element; newArray only returns an array of nulls of the requested length.
     */
    public final static Creator<TxnHistoryInformation> CREATOR = new Creator<TxnHistoryInformation>() {


        @SuppressWarnings({
                "unchecked"
        })
        public TxnHistoryInformation createFromParcel(Parcel in) {
            return new TxnHistoryInformation(in);
        }

        public TxnHistoryInformation[] newArray(int size) {
            return (new TxnHistoryInformation[size]);
        }

    }
            ;

    /**
     * Reads the thirty-five values in the same order writeToParcel wrote them; each readValue
     * consumes one typed entry. If a field were written after Currency but not read here, the
     * TxnDtTime read would get the new value and the (Boolean) cast for CardPresentIndicator would
     * receive the timestamp String and throw ClassCastException.
     */
    protected TxnHistoryInformation(Parcel in) {
        this.iD = ((Long) in.readValue((Long.class.getClassLoader())));
        this.testMode = ((String) in.readValue((String.class.getClassLoader())));
        this.gatewayTransactionID = ((String) in.readValue((String.class.getClassLoader())));
        this.fCRRN = ((String) in.readValue((String.class.getClassLoader())));
        this.attendant = ((String) in.readValue((String.class.getClassLoader())));
        this.performedBy = ((String) in.readValue((String.class.getClassLoader())));
        this.cardHolderName = ((String) in.readValue((String.class.getClassLoader())));
        this.transactionTypeID = ((Long) in.readValue((Long.class.getClassLoader())));
        this.transactionType = ((String) in.readValue((String.class.getClassLoader())));
        this.creditCardNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.cardType = ((String) in.readValue((String.class.getClassLoader())));
        this.amount = ((Double) in.readValue((Long.class.getClassLoader())));
        this.tipAmount = ((Double) in.readValue((Long.class.getClassLoader())));
        this.currency = ((String) in.readValue((String.class.getClassLoader())));
        this.txnDtTime = ((String) in.readValue((String.class.getClassLoader())));
        // A Boolean written by writeValue comes back as a Boolean, and a null stays null rather
        // than becoming false.
        this.cardPresentIndicator = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.address = ((String) in.readValue((String.class.getClassLoader())));
        this.zip = ((String) in.readValue((String.class.getClassLoader())));
        this.email = ((String) in.readValue((String.class.getClassLoader())));
        this.latitude = ((String) in.readValue((String.class.getClassLoader())));
        this.longitude = ((String) in.readValue((String.class.getClassLoader())));
        // TransactionResult, Notes and OrderNumber are all Strings, so a misordered read among
        // them gives wrong values with no exception.
        this.transactionResult = ((String) in.readValue((String.class.getClassLoader())));
        this.notes = ((String) in.readValue((String.class.getClassLoader())));
        this.orderNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.uDField1 = ((String) in.readValue((String.class.getClassLoader())));
        this.uDField2 = ((String) in.readValue((String.class.getClassLoader())));
        this.uDField3 = ((String) in.readValue((String.class.getClassLoader())));
        this.subscriber = ((String) in.readValue((String.class.getClassLoader())));
        this.achAccountType = ((String) in.readValue((String.class.getClassLoader())));
        this.achSecType = ((String) in.readValue((String.class.getClassLoader())));
        this.aBA = ((String) in.readValue((String.class.getClassLoader())));
        this.checkNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.routingCode = ((String) in.readValue((String.class.getClassLoader())));
        // AccountNumber and IsSettled must stay the last two writes in writeToParcel, matching
        // these last two reads.
        this.accountNumber = ((Long) in.readValue((Long.class.getClassLoader())));
        this.isSettled = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     *
     */
    public TxnHistoryInformation() {
    }

    /**
     *
     * @return
     * The iD
     */
    public Long getID() {
        // Returns null when no ID was parsed or parceled.
        return iD;
    }

    /**
     *
     * @param iD
     * The ID
     */
    public void setID(Long iD) {
        this.iD = iD;
    }

    /**
     *
     * @return
     * The testMode
     */
    public String getTestMode() {
        return testMode;
    }

    /**
     *
     * @param testMode
     * The TestMode
     */
    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    /**
     *
     * @return
     * The gatewayTransactionID
     */
    public String getGatewayTransactionID() {
        return gatewayTransactionID;
    }

    /**
     *
     * @param gatewayTransactionID
     * The GatewayTransactionID
     */
    public void setGatewayTransactionID(String gatewayTransactionID) {
        this.gatewayTransactionID = gatewayTransactionID;
    }

    /**
     *
     * @return
     * The fCRRN
     */
    public String getFCRRN() {
        return fCRRN;
    }

    /**
     *
     * @param fCRRN
     * The FCRRN
     */
    public void setFCRRN(String fCRRN) {
        this.fCRRN = fCRRN;
    }

    /**
     *
     * @return
     * The attendant
     */
    public String getAttendant() {
        return attendant;
    }

    /**
     *
     * @param attendant
     * The Attendant
     */
    public void setAttendant(String attendant) {
        this.attendant = attendant;
    }

    /**
     *
     * @return
     * The performedBy
     */
    public String getPerformedBy() {
        return performedBy;
    }

    /**
     *
     * @param performedBy
     * The PerformedBy
     */
    public void setPerformedBy(String performedBy) {
        this.performedBy = performedBy;
    }

    /**
     *
     * @return
     * The cardHolderName
     */
    public String getCardHolderName() {
        return cardHolderName;
    }

    /**
     *
     * @param cardHolderName
     * The CardHolderName
     */
    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    /**
     *
     * @return
     * The transactionTypeID
     */
    public Long getTransactionTypeID() {
        return transactionTypeID;
    }

    /**
     *
     * @param transactionTypeID
     * The TransactionTypeID
     */
    public void setTransactionTypeID(Long transactionTypeID) {
        this.transactionTypeID = transactionTypeID;
    }

    /**
     *
     * @return
     * The transactionType
     */
    public String getTransactionType() {
        return transactionType;
    }

    /**
     *
     * @param transactionType
     * The TransactionType
     */
    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    /**
     *
     * @return
     * The creditCardNumber
     */
    public String getCreditCardNumber() {
        // Returns the stored String as received, with no masking applied here.
        return creditCardNumber;
    }

    /**
     *
     * @param creditCardNumber
     * The CreditCardNumber
     */
    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    /**
     *
     * @return
     * The cardType
     */
    public String getCardType() {
        return cardType;
    }

    /**
     *
     * @param cardType
     * The CardType
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     *
     * @return
     * The amount
     */
    public Double getAmount() {
        // May return null; add it to getTipAmount only after null checks, since auto-unboxing a
        // null Double throws.
        return amount;
    }

    /**
     *
     * @param amount
     * The Amount
     */
    public void setAmount(Double amount) {
        // Stores the reference as given, null included; no rounding or sign check is applied.
        this.amount = amount;
    }

    /**
     *
     * @return
     * The tipAmount
     */
    public Double getTipAmount() {
        return tipAmount;
    }

    /**
     *
     * @param tipAmount
     * The TipAmount
     */
    public void setTipAmount(Double tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     *
     * @return
     * The currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     *
     * @param currency
     * The Currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     *
     * @return
     * The txnDtTime
     */
    public String getTxnDtTime() {
        return txnDtTime;
    }

    /**
     *
     * @param txnDtTime
     * The TxnDtTime
     */
    public void setTxnDtTime(String txnDtTime) {
        this.txnDtTime = txnDtTime;
    }

    /**
     *
     * @return
     * The cardPresentIndicator
     */
    public Boolean getCardPresentIndicator() {
        return cardPresentIndicator;
    }

    /**
     *
     * @param cardPresentIndicator
     * The CardPresentIndicator
     */
    public void setCardPresentIndicator(Boolean cardPresentIndicator) {
        this.cardPresentIndicator = cardPresentIndicator;
    }

    /**
     *
     * @return
     * The address
     */
    public String getAddress() {
        return address;
    }

    /**
     *
     * @param address
     * The Address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     *
     * @return
     * The zip
     */
    public String getZip() {
        return zip;
    }

    /**
     *
     * @param zip
     * The Zip
     */
    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     *
     * @return
     * The email
     */
    public String getEmail() {
        return email;
    }

    /**
     *
     * @param email
     * The Email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     *
     * @return
     * The latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     *
     * @param latitude
     * The Latitude
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     *
     * @return
     * The longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     *
     * @param longitude
     * The Longitude
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     *
     * @return
     * The transactionResult
     */
    public String getTransactionResult() {
        return transactionResult;
    }

    /**
     *
     * @param transactionResult
     * The TransactionResult
     */
    public void setTransactionResult(String transactionResult) {
        this.transactionResult = transactionResult;
    }

    /**
     *
     * @return
     * The notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     *
     * @param notes
     * The Notes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     *
     * @return
     * The orderNumber
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     *
     * @param orderNumber
     * The OrderNumber
     */
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     *
     * @return
     * The uDField1
     */
    public String getUDField1() {
        return uDField1;
    }

    /**
     *
     * @param uDField1
     * The UDField1
     */
    public void setUDField1(String uDField1) {
        this.uDField1 = uDField1;
    }

    /**
     *
     * @return
     * The uDField2
     */
    public String getUDField2() {
        return uDField2;
    }

    /**
     *
     * @param uDField2
     * The UDField2
     */
    public void setUDField2(String uDField2) {
        this.uDField2 = uDField2;
    }

    /**
     *
     * @return
     * The uDField3
     */
    public String getUDField3() {
        return uDField3;
    }

    /**
     *
     * @param uDField3
     * The UDField3
     */
    public void setUDField3(String uDField3) {
        this.uDField3 = uDField3;
    }

    /**
     *
     * @return
     * The subscriber
     */
    public String getSubscriber() {
        return subscriber;
    }

    /**
     *
     * @param subscriber
     * The Subscriber
     */
    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

    /**
     *
     * @return
     * The achAccountType
     */
    public String getAchAccountType() {
        return achAccountType;
    }

    /**
     *
     * @param achAccountType
     * The AchAccountType
     */
    public void setAchAccountType(String achAccountType) {
        this.achAccountType = achAccountType;
    }

    /**
     *
     * @return
     * The achSecType
     */
    public String getAchSecType() {
        return achSecType;
    }

    /**
     *
     * @param achSecType
     * The AchSecType
     */
    public void setAchSecType(String achSecType) {
        this.achSecType = achSecType;
    }

    /**
     *
     * @return
     * The aBA
     */
    public String getABA() {
        return aBA;
    }

    /**
     *
     * @param aBA
     * The ABA
     */
    public void setABA(String aBA) {
        this.aBA = aBA;
    }

    /**
     *
     * @return
     * The checkNumber
     */
    public String getCheckNumber() {
        return checkNumber;
    }

    /**
     *
     * @param checkNumber
     * The CheckNumber
     */
    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    /**
     *
     * @return
     * The routingCode
     */
    public String getRoutingCode() {
        return routingCode;
    }

    /**
     *
     * @param routingCode
     * The RoutingCode
     */
    public void setRoutingCode(String routingCode) {
        this.routingCode = routingCode;
    }

    /**
     *
     * @return
     * The accountNumber
     */
    public Long getAccountNumber() {
        return accountNumber;
    }

    /**
     *
     * @param accountNumber
     * The AccountNumber
     */
    public void setAccountNumber(Long accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     *
     * @return
     * The isSettled
     */
    public Boolean getSettled() {
        // Returns null, not false, when the reply had no IsSettled value.
        return isSettled;
    }

    /**
     *
     * @param isSettled
     * The IsSettled
     */
    public void setSettled(Boolean isSettled) {
        this.isSettled = isSettled;
    }

    /**
     * Zero declares that no file descriptors are inside this object's parcel data.
     */
    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * Writes every field with writeValue, which records a type tag before each value, so nulls and
     * boxed types round-trip; the order here is the contract the Parcel constructor reads against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null ID is written as a null tag and read back as null, not 0.
        dest.writeValue(iD);
        dest.writeValue(testMode);
        dest.writeValue(gatewayTransactionID);
        dest.writeValue(fCRRN);
        dest.writeValue(attendant);
        dest.writeValue(performedBy);
        dest.writeValue(cardHolderName);
        dest.writeValue(transactionTypeID);
        dest.writeValue(transactionType);
        dest.writeValue(creditCardNumber);
        dest.writeValue(cardType);
        dest.writeValue(amount);
        // TipAmount follows Amount here and in the constructor; swapping only one side would
        // silently exchange the two values, since both are Doubles and no cast fails.
        dest.writeValue(tipAmount);
        dest.writeValue(currency);
        dest.writeValue(txnDtTime);
        dest.writeValue(cardPresentIndicator);
        dest.writeValue(address);
        dest.writeValue(zip);
        dest.writeValue(email);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(transactionResult);
        dest.writeValue(notes);
        dest.writeValue(orderNumber);
        dest.writeValue(uDField1);
        dest.writeValue(uDField2);
        dest.writeValue(uDField3);
        dest.writeValue(subscriber);
        dest.writeValue(achAccountType);
        dest.writeValue(achSecType);
        dest.writeValue(aBA);
        dest.writeValue(checkNumber);
        dest.writeValue(routingCode);
        dest.writeValue(accountNumber);
        dest.writeValue(isSettled);
    }

}
