/*
 * Builds the data record for one payment transaction: public String fields for gateway and login
 * details, amounts, card reader output, encrypted track and PIN data, device status and EMV tag
 * values. An instance initializer gives many fields empty-string defaults, sets testMode to "Y"
 * and stamps a time-based transactionId. Each constructor then records the phone's Android release
 * and model from android.os.Build and copies values from its arguments. One constructor takes
 * amounts plus a BBPOS card result; the other takes amounts plus keyed or track card data with
 * optional EMV tags. setStrCardMode derives a display label from posEntryMode, so it gives a
 * useful result only after that field is filled.
 */
package lanralia.com.wrappersdk.classes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lanralia.com.wrappersdk.bbpos.BbposCardResult;
import lanralia.com.wrappersdk.enums.GATEWAY;
import lanralia.com.wrappersdk.util.StringUtils;

/**
 * Every field is public and mutable, so callers read and write them directly. Nothing here
 * validates values or keeps related fields in step after construction.
 */
public class WSTransaction {
    private static String TAG = "WSTransactionClass";

    // region Class Attribute Declaration

    public GATEWAY gwEnumerator;
    /**
     * Fields left out of the initializer block below, such as gateway, userName and amount, start
     * as null rather than as empty strings.
     */
    public String gateway;
    public String gatewayName;
    public String transactionType;
    public String wlCode;
    public String userName;
    public String password;
    public String newPassword;
    public String orderNumber;
    public String notes;
    public String description;
    /**
     * Holds Integer.toString of WSAmount.amount when the record is built from a WSAmount, and
     * stays null otherwise unless a caller sets it.
     */
    public String amount;
    public String currency;
    public String developerId;
    public String origin;
    public String uniqueID;
    public String applicationName;
    public String applicationVersion;
    public String deviceID;
    public String industryInfo;
    public String posEntryModeText;
    public String cardType;
    public String maxCount;
    public String libraryVersion;
    public String requestType;
    public String compressionType;
    public String encodingType;
    public String emvKernelName;
    public String deviceName;
    public String deviceVersion;
    public String actionCode;
    public String signLocData;
    public String signLocItem;
    public String cardPresentIndicator;
    public String signatureData;
    public String code;
    public String id;
    public String terminalId;
    public String cardSeqNo;
    public String transactionHistory;
    public String debit_type;
    public String txnHistoryInformation;
    public String tid;
    public String nBatchID;
    public String nSTAN;
    public String count;
    public String cardVerification;
    public String CardVerStatus;
    public String tsi;
    public String cid;
    public String appn;
    public String appLabel;
    public String arc;
    public String pin_ksn;
    public String epb;
    public String pin_randomNumber;
    public String pin_encWorkingKey;
    public String otherAmount;
    public String appUsageControl;
    public String customerExclusiveData;
    public String dFName;
    public String formFactor;
    public String iFDSerialNum;
    public String issuerScriptResults;
    public String termAppVer;
    public String termType;
    public String transCategoryCode;
    public String transSeqNum;
    public String posEntryMode;
    public String strCardMode;
    public String sessionID;
    /**
     * The initializer sets this to "Y", and no constructor here changes it.
     */
    public String testMode;
    public String name;
    public String creditCardNumber;
    public String address;
    public String zip;
    public String emailAddress;
    public String tData1;
    public String tData2;
    public String gatewayTransactionID;
    public String version;
    public String stan;
    public String batchID;
    public String convenienceFee;
    public String readerUsed;
    public String additionalInfo;
    public String invoiceNum;
    public String latitude;
    public String longitude;
    public String readerDeviceType;
    public String readerDeviceLibrary;
    public String appInfo;
    public String appVersion;
    public String osVersion;
    public String phoneModel;
    public String encDatagram;
    public String datagram;
    public String value;
    public String key;
    public String pid;
    public String metadata;
    /**
     * Filled from the same card-result value as authorizeAmount, so after the card-result
     * constructor both hold the same text.
     */
    public String authorizedAmount;
    /**
     * Mirrors cardSeqNo, since both are copied from the card result's cardSeqNo.
     */
    public String cardSeqNum;
    public String pinBlockEncoding;
    public String emvKernalValue;
    public String emvkernalVersion;
    public String tokenize;
    public String cryptInfoData;
    public String appLab;
    public String tc;
    public String token;
    public String account;
    public String dfName;
    public String ifdSerialNum;
    /**
     * Copied from the card result's cardVerification, so it holds the same text as the
     * cardVerification field.
     */
    public String cvmResult;
    public String emvFallBack;
    /**
     * Filled from BbposCardResult.encTrack1 to encTrack3 or from WSCardData.track1 and track2.
     * Only the card-result constructor sets encTrack3.
     */
    public String encTrack1;
    public String encTrack2;
    public String encTrack3;
    public String track1Length;
    public String track2Length;
    public String track3Length;
    public String serviceCode;
    public String formatID;
    public String maskedPAN;
    public String pan;
    public String expiryDate;
    public String ksn;
    public String pinBlock;
    public String encTracks;
    public String track1Status;
    public String track2Status;
    public String track3Status;
    public String partialTrack;
    public String productType;
    public String trackEncoding;
    public String randomNumber;
    public String finalMessage;
    public String encWorkingKey;
    public String mac;
    public String serialNumber;
    public String bID;
    public String aip;
    public String atc;
    public String termCapCode;
    public String tvr;
    public String unpredictableNumber;
    public String transType;
    public String authorizeAmount;
    public String termCountryCode;
    public String currencyCode;
    public String transDate;
    public String transTime;
    public String arqc;
    public String issuerAppData;
    public String isSupportedTrack1;
    public String isSupportedTrack2;
    public String isSupportedTrack3;
    public String bootloaderVersion;
    public String firmwareVersion;
    public String mainProcessorVersion;
    public String coprocessorVersion;
    public String coprocessorBootloaderVersion;
    public String isUsbConnected;
    public String isCharging;
    public String batteryLevel;
    public String batteryPercentage;
    public String hardwareVersion;
    public String productId;
    public String pinKsn;
    public String emvKsn;
    public String trackKsn;
    public String terminalSettingVersion;
    public String deviceSettingVersion;
    public String vendorID;
    public String csn;
    public String uid;
    public String modelName;
    public String macKsn;
    public String nfcKsn;
    public String messageKsn;
    public String publicKeyVersion;
    public String errorMessage;
    public String aid;
    public String emvKernelVersion;
    public String strReaderUsed;
    /**
     * track1Ksn and track2Ksn are set only by the WSCardData constructor and are null after the
     * other two.
     */
    public String track1Ksn;
    public String track2Ksn;
    public String cardNumber;
    /**
     * Null when the card data carried no card number, because masking is skipped in that case.
     */
    public String maskedCardNumber;
    public String expiryDateMonth;
    public String expiryDateYear;
    public String cardHolderName;
    public String cvv;
    public String avsZipCode;
    /**
     * EMV tag values are copied one for one from WSCardData.wsemv. They all stay null when the
     * card data or its wsemv object is null.
     */
    public String tag_5F24;
    public String tag_5A;
    public String tag_5F28;
    public String tag_5F25;
    public String tag_95;
    public String tag_5F20;
    public String tag_9F34;
    public String tag_9F35;
    public String tag_9F33;
    public String tag_50;
    public String tag_9A;
    public String tag_57;
    public String tag_9F39;
    public String tag_9B;
    public String tag_9F36;
    public String tag_9C;
    public String tag_9F37;
    public String tag_87;
    public String tag_84;
    public String tag_82;
    public String tag_1F815E;
    public String tag_9F08;
    public String tag_9F07;
    public String tag_9F09;
    public String tag_9F40;
    public String tag_9F03;
    public String tag_9F41;
    public String tag_9F06;
    public String tag_1F8160;
    public String tag_1F8162;
    public String tag_9F02;
    public String tag_9F0E;
    public String tag_9F0F;
    public String tag_9F0D;
    public String tag_9F16;
    public String tag_9F15;
    public String tag_9F12;
    public String tag_9F11;
    public String tag_9F10;
    public String tag_9F1E;
    public String tag_9F1A;
    public String tag_1F8104;
    public String tag_1F8103;
    public String tag_9F1C;
    public String tag_5F2A;
    public String tag_1F8102;
    public String tag_9F26;
    public String tag_5F30;
    public String tag_9F27;
    public String tag_5F34;
    public String tag_9F21;
    public String tag_9F7C;
    public String tag_9F6E;
    public String tag_91;
    public String tag_71;
    public String tag_72;
    public String tag_9F5B;
    public String tag_9F53;
    /**
     * Generated once per instance by the initializer. No constructor or method here replaces it.
     */
    public String transactionId;
    /**
     * Unlike the other amount fields, this one comes from Double.toString, so it always carries a
     * decimal part (15 becomes "15.0").
     */
    public String totalAmount;
    public String tipAmount;
    public String taxAmount;
    public String feeAmount;
    // endregion

    {
        // Java runs this instance initializer before each constructor body, so constructor
        // assignments overwrite these defaults. encTrack2 is explicitly null, while the others
        // listed start empty.
        encTrack2 = null;
        cardSeqNo = "";
        cardVerification = "";
        CardVerStatus = "";
        tsi = "";
        cid = "";
        appn = "";
        appLabel = "";
        arc = "";
        pin_ksn = "";
        epb = "";
        pin_randomNumber = "";
        pin_encWorkingKey = "";
        otherAmount = "";
        appUsageControl = "";
        customerExclusiveData = "";
        dFName = "";
        formFactor = "";
        iFDSerialNum = "";
        issuerScriptResults = "";
        termAppVer = "";
        termType = "";
        transCategoryCode = "";
        transSeqNum = "";
        posEntryMode = "";
        strCardMode = "";
        sessionID = "";
        testMode = "Y";
        name = "";
        creditCardNumber = "";
        address = "";
        zip = "";
        emailAddress = "";
        tData1 = "";
        tData2 = "";
        gatewayTransactionID = "";
        version = "";
        stan = "";
        batchID = "";
        convenienceFee = "";
        readerUsed = "";
        additionalInfo = "";
        invoiceNum = "";
        latitude = "";
        longitude = "";
        readerDeviceType = "";
        readerDeviceLibrary = "";
        appInfo = "";
        appVersion = "";
        osVersion = "";
        phoneModel = "";
        encDatagram = "";
        datagram = "";
        value = "";
        key = "";
        pid = "";
        metadata = "";
        authorizedAmount = "";
        cardSeqNum = "";
        pinBlockEncoding = "";
        emvKernalValue = "";
        emvkernalVersion = "";
        tokenize = "";
        cryptInfoData = "";
        appLab = "";
        tc = "";
        token = "";
        account = "";
        dfName = "";
        ifdSerialNum = "";
        cvmResult = "";
        emvFallBack = "";
        // Each new instance gets its own timestamp here, but two records built in the same
        // millisecond receive the same ID.
        transactionId = generateTransactionId();
    }
    /**
     * Keeps the initializer defaults and adds only the device's Android release string and model
     * name. All amount and card fields stay null or empty.
     */
    public WSTransaction() {
        osVersion = android.os.Build.VERSION.RELEASE;
        phoneModel = android.os.Build.MODEL;
    }

    /**
     * Either argument may be null; that group of fields then keeps its initializer values. Several
     * targets share one source: name and cardHolderName both take cardHolderName, authorizedAmount
     * and authorizeAmount take authorizeAmount, cardSeqNo and cardSeqNum take cardSeqNo, and
     * cardVerification and cvmResult take cardVerification.
     */
    public WSTransaction(WSAmount amount, BbposCardResult cardResult) {
        osVersion = android.os.Build.VERSION.RELEASE;
        phoneModel = android.os.Build.MODEL;
        if (amount != null) {
            // totalAmount goes through Double.toString, while the other four go through
            // Integer.toString. For example, a total of 12.5 and an amount of 1200 become "12.5"
            // and "1200", and a whole total of 20 becomes "20.0".
            this.totalAmount = Double.toString(amount.totalAmount);
            this.amount = Integer.toString(amount.amount);
            this.tipAmount = Integer.toString(amount.tipAmount);
            this.feeAmount = Integer.toString(amount.feeAmount);
            this.taxAmount = Integer.toString(amount.taxAmount);
        }
        if (cardResult != null) {
            // Values from the card result replace the empty-string defaults outright, so a null in
            // the result leaves a null here.
            formatID = cardResult.formatID;
            maskedPAN = cardResult.maskedPAN;
            name = cardResult.cardHolderName;
            pan = cardResult.pan;
            expiryDate = cardResult.expiryDate;
            cardHolderName = cardResult.cardHolderName;
            ksn = cardResult.ksn;
            // The reader's pin_data lands in pinBlock. ksn, pinKsn and pin_ksn are copies of three
            // separate result fields.
            pinBlock = cardResult.pin_data;
            serviceCode = cardResult.serviceCode;
            track1Length = cardResult.track1Length;
            track2Length = cardResult.track2Length;
            track3Length = cardResult.track3Length;
            encTracks = cardResult.encTracks;
            encTrack1 = cardResult.encTrack1;
            encTrack2 = cardResult.encTrack2;
            encTrack3 = cardResult.encTrack3;
            track1Status = cardResult.track1Status;
            track2Status = cardResult.track2Status;
            track3Status = cardResult.track3Status;
            partialTrack = cardResult.partialTrack;
            productType = cardResult.productType;
            trackEncoding = cardResult.trackEncoding;
            randomNumber = cardResult.randomNumber;
            finalMessage = cardResult.finalMessage;
            encWorkingKey = cardResult.encWorkingKey;
            mac = cardResult.mac;
            serialNumber = cardResult.serialNumber;
            bID = cardResult.bID;
            aip = cardResult.aip;
            atc = cardResult.atc;
            authorizedAmount = cardResult.authorizeAmount;
            termCapCode = cardResult.termCapCode;
            tvr = cardResult.tvr;
            unpredictableNumber = cardResult.unpredictableNumber;
            transType = cardResult.transType;
            authorizeAmount = cardResult.authorizeAmount;
            cardSeqNo = cardResult.cardSeqNo;
            cardSeqNum = cardResult.cardSeqNo;
            termCountryCode = cardResult.termCountryCode;
            currencyCode = cardResult.currencyCode;
            transDate = cardResult.transDate;
            transTime = cardResult.transTime;
            arqc = cardResult.arqc;
            issuerAppData = cardResult.issuerAppData;
            cardVerification = cardResult.cardVerification;
            CardVerStatus = cardResult.CardVerStatus;
            cvmResult = cardResult.cardVerification;
            isSupportedTrack1 = cardResult.isSupportedTrack1;
            isSupportedTrack2 = cardResult.isSupportedTrack2;
            isSupportedTrack3 = cardResult.isSupportedTrack3;
            bootloaderVersion = cardResult.bootloaderVersion;
            firmwareVersion = cardResult.firmwareVersion;
            mainProcessorVersion = cardResult.mainProcessorVersion;
            coprocessorVersion = cardResult.coprocessorVersion;
            coprocessorBootloaderVersion = cardResult.coprocessorBootloaderVersion;
            isUsbConnected = cardResult.isUsbConnected;
            isCharging = cardResult.isCharging;
            batteryLevel = cardResult.batteryLevel;
            batteryPercentage = cardResult.batteryPercentage;
            hardwareVersion = cardResult.hardwareVersion;
            productId = cardResult.productId;
            pinKsn = cardResult.pinKsn;
            emvKsn = cardResult.emvKsn;
            trackKsn = cardResult.trackKsn;
            terminalSettingVersion = cardResult.terminalSettingVersion;
            deviceSettingVersion = cardResult.deviceSettingVersion;
            vendorID = cardResult.vendorID;
            csn = cardResult.csn;
            uid = cardResult.uid;
            modelName = cardResult.modelName;
            macKsn = cardResult.macKsn;
            nfcKsn = cardResult.nfcKsn;
            messageKsn = cardResult.messageKsn;
            publicKeyVersion = cardResult.publicKeyVersion;
            tsi = cardResult.tsi;
            cid = cardResult.cid;
            appn = cardResult.appn;
            appLabel = cardResult.appLabel;
            arc = cardResult.arc;
            pin_ksn = cardResult.pin_ksn;
            epb = cardResult.epb;
            pin_randomNumber = cardResult.pin_randomNumber;
            pin_encWorkingKey = cardResult.pin_encWorkingKey;
            errorMessage = cardResult.errorMessage;
            otherAmount = cardResult.otherAmount;
            appUsageControl = cardResult.appUsageControl;
            customerExclusiveData = cardResult.customerExclusiveData;
            dFName = cardResult.dFName;
            formFactor = cardResult.formFactor;
            iFDSerialNum = cardResult.iFDSerialNum;
            issuerScriptResults = cardResult.issuerScriptResults;
            termAppVer = cardResult.termAppVer;
            termType = cardResult.termType;
            transCategoryCode = cardResult.transCategoryCode;
            transSeqNum = cardResult.transSeqNum;
            posEntryMode = cardResult.posEntryMode;
            // strCardMode is copied as given rather than derived from posEntryMode. Call
            // setStrCardMode afterwards to relabel it from the entry mode.
            strCardMode = cardResult.strCardMode;
            aid = cardResult.aid;
            emvKernelVersion = cardResult.emvKernelVersion;
            strReaderUsed = cardResult.strReaderUsed;
            emvFallBack = cardResult.emvFallBack;
        }
    }

    /**
     * Unlike the card-result constructor, this one fills cardNumber, the expiry month and year,
     * cvv, the AVS zip, the track KSNs and the EMV tags. It leaves the reader status and version
     * fields null.
     */
    public WSTransaction(WSAmount amount, WSCardData cardData) {
        osVersion = android.os.Build.VERSION.RELEASE;
        phoneModel = android.os.Build.MODEL;

        if (cardData != null) {
            // The card data's track1 and track2 go into the encTrack fields. encTrack3 is never
            // set here and stays null.
            encTrack1 = cardData.track1;
            encTrack2 = cardData.track2;
            track1Ksn = cardData.track1Ksn;
            track2Ksn = cardData.track2Ksn;
            cardNumber = cardData.cardNumber;
            // maskedCardNumber keeps only the last four digits, the rest as '*'.
            maskedCardNumber = cardData.cardNumber == null ? null : StringUtils.getMaskedCardNo(cardData.cardNumber);
            expiryDateMonth = cardData.expMonth;
            expiryDateYear = cardData.expYear;
            cardHolderName = cardData.cardholder;
            cvv = cardData.cvv;
            avsZipCode = cardData.avsZipCode;
            // Tags are copied only when the EMV object is present. Without it, every tag_ field
            // keeps its null default.
            if (cardData.wsemv != null) {
                tag_5F24 = cardData.wsemv.tag_5F24;
                tag_5A = cardData.wsemv.tag_5A;
                tag_5F28 = cardData.wsemv.tag_5F28;
                tag_5F25 = cardData.wsemv.tag_5F25;
                tag_95 = cardData.wsemv.tag_95;
                tag_5F20 = cardData.wsemv.tag_5F20;
                tag_9F34 = cardData.wsemv.tag_9F34;
                tag_9F35 = cardData.wsemv.tag_9F35;
                tag_9F33 = cardData.wsemv.tag_9F33;
                tag_50 = cardData.wsemv.tag_50;
                tag_9A = cardData.wsemv.tag_9A;
                tag_57 = cardData.wsemv.tag_57;
                tag_9F39 = cardData.wsemv.tag_9F39;
                tag_9B = cardData.wsemv.tag_9B;
                tag_9F36 = cardData.wsemv.tag_9F36;
                tag_9C = cardData.wsemv.tag_9C;
                tag_9F37 = cardData.wsemv.tag_9F37;
                tag_87 = cardData.wsemv.tag_87;
                tag_84 = cardData.wsemv.tag_84;
                tag_82 = cardData.wsemv.tag_82;
                tag_1F815E = cardData.wsemv.tag_1F815E;
                tag_9F08 = cardData.wsemv.tag_9F08;
                tag_9F07 = cardData.wsemv.tag_9F07;
                tag_9F09 = cardData.wsemv.tag_9F09;
                tag_9F40 = cardData.wsemv.tag_9F40;
                tag_9F03 = cardData.wsemv.tag_9F03;
                tag_9F41 = cardData.wsemv.tag_9F41;
                tag_9F06 = cardData.wsemv.tag_9F06;
                tag_1F8160 = cardData.wsemv.tag_1F8160;
                tag_1F8162 = cardData.wsemv.tag_1F8162;
                tag_9F02 = cardData.wsemv.tag_9F02;
                tag_9F0E = cardData.wsemv.tag_9F0E;
                tag_9F0F = cardData.wsemv.tag_9F0F;
                tag_9F0D = cardData.wsemv.tag_9F0D;
                tag_9F16 = cardData.wsemv.tag_9F16;
                tag_9F15 = cardData.wsemv.tag_9F15;
                tag_9F12 = cardData.wsemv.tag_9F12;
                tag_9F11 = cardData.wsemv.tag_9F11;
                tag_9F10 = cardData.wsemv.tag_9F10;
                tag_9F1E = cardData.wsemv.tag_9F1E;
                tag_9F1A = cardData.wsemv.tag_9F1A;
                tag_1F8104 = cardData.wsemv.tag_1F8104;
                tag_1F8103 = cardData.wsemv.tag_1F8103;
                tag_9F1C = cardData.wsemv.tag_9F1C;
                tag_5F2A = cardData.wsemv.tag_5F2A;
                tag_1F8102 = cardData.wsemv.tag_1F8102;
                tag_9F26 = cardData.wsemv.tag_9F26;
                tag_5F30 = cardData.wsemv.tag_5F30;
                tag_9F27 = cardData.wsemv.tag_9F27;
                tag_5F34 = cardData.wsemv.tag_5F34;
                tag_9F21 = cardData.wsemv.tag_9F21;
                tag_9F7C = cardData.wsemv.tag_9F7C;
                tag_9F6E = cardData.wsemv.tag_9F6E;
                tag_91 = cardData.wsemv.tag_91;
                tag_71 = cardData.wsemv.tag_71;
                tag_72 = cardData.wsemv.tag_72;
                tag_9F5B = cardData.wsemv.tag_9F5B;
                tag_9F53 = cardData.wsemv.tag_9F53;
                tag_9F34 = cardData.wsemv.tag_9F34;
            }
        }

        // Amounts are applied after the card data here, but the two groups write different fields,
        // so the order does not change the result.
        if (amount != null) {
            this.totalAmount = Double.toString(amount.totalAmount);
            this.amount = Integer.toString(amount.amount);
            this.tipAmount = Integer.toString(amount.tipAmount);
            this.feeAmount = Integer.toString(amount.feeAmount);
            this.taxAmount = Integer.toString(amount.taxAmount);
        }
    }

    /**
     * Null or empty posEntryMode leaves strCardMode as it was. "05" gives "Insert", "07" and "91"
     * give "Tap", and "06" gives "KEYPAD". "02", "80", "90" and any unlisted code give "Swipe", so
     * "91" yields "Tap" and "99" yields "Swipe".
     */
    public void setStrCardMode() {
        if (posEntryMode != null && !posEntryMode.equals("")) {
            // A String switch compares with equals, so codes must match exactly. For example, "5"
            // without its leading zero falls to the default and gives "Swipe".
            switch (posEntryMode) {
                case "02":
                    strCardMode = "Swipe";
                    break;
                case "05":
                    strCardMode = "Insert";
                    break;
                case "07":
                case "91":
                    strCardMode = "Tap";
                    break;
                case "06":
                    strCardMode = "KEYPAD";
                    break;
                case "90":
                    strCardMode = "Swipe";
                    break;
                case "80":
                    strCardMode = "Swipe";
                    break;
                default:
                    strCardMode = "Swipe";
                    break;
            }
        }
    }

    /**
     * Always returns an empty string.
     *
     * @param cardNumber
     * @return
     */
    public String getMaskedCardNumber(String cardNumber) {
        // The cardNumber argument is ignored. Masked numbers are produced by
        // StringUtils.getMaskedCardNo in the WSCardData constructor instead.
        return "";
    }

    // region Generate Transaction ID
    /**
     * This method will generate a transaction ID from the current time.
     *
     * @return Will return a transaction ID of at most 18 characters.
     */
    private String generateTransactionId() {
        String transactionID;
        // Takes the current time in the device's default time zone, because the formatter below is
        // given no zone.
        Date currentTime = Calendar.getInstance().getTime();

        // Timestamp as year, month, day, hour, minute, second, millisecond
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = formatter.format(currentTime);
        // The "1" prefix plus the 17-digit pattern (4+2+2+2+2+2+3) makes exactly 18 characters.
        // The cut below acts only if the year formats with more than four digits.
        transactionID = "1" + date;
        if (transactionID.length() > 18) {
            transactionID = transactionID.substring(0, 18);
        }
        return transactionID;
    }
    // endregion
}
