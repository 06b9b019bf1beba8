/*
 * Holds, as public String fields, the data gathered from one card read: track, encryption, EMV,
 * PIN and reader details. It is Serializable, so it can be passed whole between components. Some
 * fields start as "" and the rest start as null until code assigns them. setStrCardMode fills the
 * two display fields strCardMode and strReaderUsed from posEntryMode once that code is set.
 */
package lanralia.com.wrappersdk.bbpos;

import java.io.Serializable;

public class BbposCardResult implements Serializable {
    public String cardVerification = "",CardVerStatus = "",tsi = "",cid = "",appn = "",appLabel = "",arc = "",pin_ksn = ""	,epb = "",pin_randomNumber = "",pin_encWorkingKey = "",pin_data = "",ota_status = "";

    /**
     * Fields here without an initializer start as null, so readers must check for null. The ones
     * given "" do not need that check.
     */
    public String trackEncoding,pan,randomNumber,encWorkingKey,encTracks,encTrack1,encTrack3,
            mac,ksn, maskedPAN,formatID,cardHolderName,expiryDate,serviceCode,finalMessage,
            track1Status,track2Status,track3Status,isUsbConnected,isCharging, partialTrack, batteryPercentage,batteryLevel,firmwareVersion,bootloaderVersion,
            hardwareVersion,mainProcessorVersion,coprocessorVersion,coprocessorBootloaderVersion,publicKeyVersion,uid,
            deviceSettingVersion,terminalSettingVersion,productType,productId,vendorID,errorMessage,
            serialNumber, modelName, isSupportedTrack1, isSupportedTrack2, isSupportedTrack3,
            arqc, atc, tvr, transTime, transDate, encTrack2 = null,  otherAmount = "",currencyCode, authorizeAmount,csn,
            track1Length, track2Length, track3Length, messageKsn, nfcKsn,
            pinKsn, trackKsn, macKsn, emvKsn, issuerAppData,unpredictableNumber,termCapCode,
            transType,termCountryCode,isChipWriteStatus="",bID,cardSeqNo="";
    public String appUsageControl = "",customerExclusiveData = "",dFName = "",formFactor = "",iFDSerialNum = "",issuerScriptResults = "";
    public String termAppVer = "";
    public String aip;
    public String termType = "";
    public String transCategoryCode = "";
    public String transSeqNum = "";
    public String posEntryMode = "",quickChip = "",strCardMode = "",aid = "",emvKernelVersion = "",strReaderUsed = "",emvFallBack = "";

    // Derives the card entry mode and the reader used from the POS entry mode code.
    public void setStrCardMode(){
        // A null or empty code leaves strCardMode and strReaderUsed unchanged, which is "" unless
        // they were set earlier.
        if(posEntryMode!=null && !posEntryMode.equals("")){
            // Any code not listed, such as "01", falls through to "Swipe".
            switch (posEntryMode){
                case "05":
                    strCardMode = "Insert";
                    break;
                case "02":
                case "80":
                case "90":
                    strCardMode = "Swipe";
                    break;
                case "06":
                    strCardMode = "KEYPAD";
                    break;
                case "07":
                case "91":
                    strCardMode = "Tap";
                    break;
                default:
                    strCardMode = "Swipe";
                    break;
            }
            // Sets the reader separately: "07" gives Tap with CONTACTLESS CHIP, "91" gives Tap
            // with CONTACTLESS MS, and unlisted codes give MAGNETIC STRIPE, matching the Swipe
            // default above.
            switch(posEntryMode){
                case "02":
                case "80":
                case "90":
                    strReaderUsed = "MAGNETIC STRIPE";
                    break;
                case "05":
                    strReaderUsed = "CHIP";
                    break;
                case "07":
                    strReaderUsed = "CONTACTLESS CHIP";
                    break;
                case "06":
                    strReaderUsed = "KEYPAD";
                    break;
                case "91":
                    strReaderUsed = "CONTACTLESS MS";
                    break;
                default:
                    strReaderUsed = "MAGNETIC STRIPE";
                    break;
            }
        }
    }
}
