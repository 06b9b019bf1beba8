package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class DeviceInfoHandler extends BaseCommand {
    DeviceInfoHandler(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void processDeviceInfo(List<HexTlvItem> dataTlv, boolean orderInkey, ApduCommand apduCommand) {
        HexTlvItem productIDObj = TlvParser.find(dataTlv, "D3");
        String productID = productIDObj.value;
        HexTlvItem formatIDObj = TlvParser.find(dataTlv, "D4");
        String formatID = formatIDObj.value;
        HexTlvItem vendorIDObj = TlvParser.find(dataTlv, "DF25");
        String vendorID = vendorIDObj.value;
        HexTlvItem deviceHwIDObj = TlvParser.find(dataTlv, "DF3A");
        String deviceHwID = deviceHwIDObj.value;
        HexTlvItem emvKernelAIDsObj = TlvParser.find(dataTlv, "CD");
        String emvKernelAIDs = emvKernelAIDsObj.value;
        HexTlvItem hardwareVersionObj = TlvParser.find(dataTlv, "DF12");
        String hardwareVersion = hardwareVersionObj.value;
        HexTlvItem terminalSN2Obj = TlvParser.find(dataTlv, "D5");
        String terminalSN2 = terminalSN2Obj.value;
        HexTlvItem bootloaderVersionObj = TlvParser.find(dataTlv, "D6");
        String bootloaderVersion = bootloaderVersionObj.value;
        HexTlvItem firmwareVersionObj = TlvParser.find(dataTlv, "D7");
        String firmwareVersion = firmwareVersionObj.value;
        HexTlvItem uIDObj = TlvParser.find(dataTlv, "D8");
        String UID = uIDObj.value;
        HexTlvItem batteryObj = TlvParser.find(dataTlv, "D9");
        String battery = batteryObj.value;
        HexTlvItem hwBatteryLevelObj = TlvParser.find(dataTlv, "DF8239");
        String hwBatteryLevel = hwBatteryLevelObj.value;
        HexTlvItem chargingObj = TlvParser.find(dataTlv, "DA");
        String charging = chargingObj.value;
        HexTlvItem usbObj = TlvParser.find(dataTlv, "DB");
        String usb = usbObj.value;
        HexTlvItem pinKSNObj = TlvParser.find(dataTlv, "DF05");
        String pinKSN = pinKSNObj.value;
        HexTlvItem pinKSN1Obj = TlvParser.find(dataTlv, "DF8671");
        String pinKSN1 = pinKSN1Obj.value;
        HexTlvItem pinKSN2Obj = TlvParser.find(dataTlv, "DF8672");
        String pinKSN2 = pinKSN2Obj.value;
        HexTlvItem pinKSN3Obj = TlvParser.find(dataTlv, "DF8673");
        String pinKSN3 = pinKSN3Obj.value;
        HexTlvItem pinKSN4Obj = TlvParser.find(dataTlv, "DF8674");
        String pinKSN4 = pinKSN4Obj.value;
        HexTlvItem emvKSNObj = TlvParser.find(dataTlv, "DF06");
        String emvKSN = emvKSNObj.value;
        HexTlvItem emvKSN1Obj = TlvParser.find(dataTlv, "DF8906");
        String emvKSN1 = emvKSN1Obj.value;
        HexTlvItem emvKSN2Obj = TlvParser.find(dataTlv, "DF8907");
        String emvKSN2 = emvKSN2Obj.value;
        HexTlvItem emvKSN3Obj = TlvParser.find(dataTlv, "DF8908");
        String emvKSN3 = emvKSN3Obj.value;
        HexTlvItem emvKSN4Obj = TlvParser.find(dataTlv, "DF8909");
        String emvKSN4 = emvKSN4Obj.value;
        HexTlvItem trackKSNObj = TlvParser.find(dataTlv, "DF07");
        String trackKSN = trackKSNObj.value;
        HexTlvItem trackKSN1Obj = TlvParser.find(dataTlv, "DF890A");
        String trackKSN1 = trackKSN1Obj.value;
        HexTlvItem trackKSN2Obj = TlvParser.find(dataTlv, "DF890B");
        String trackKSN2 = trackKSN2Obj.value;
        HexTlvItem trackKSN3Obj = TlvParser.find(dataTlv, "DF890C");
        String trackKSN3 = trackKSN3Obj.value;
        HexTlvItem trackKSN4Obj = TlvParser.find(dataTlv, "DF890D");
        String trackKSN4 = trackKSN4Obj.value;
        HexTlvItem macKSNObj = TlvParser.find(dataTlv, "DF08");
        String macKSN = macKSNObj.value;
        HexTlvItem macKSN1Obj = TlvParser.find(dataTlv, "DF890E");
        String macKSN1 = macKSN1Obj.value;
        HexTlvItem macKSN2Obj = TlvParser.find(dataTlv, "DF890F");
        String macKSN2 = macKSN2Obj.value;
        HexTlvItem macKSN3Obj = TlvParser.find(dataTlv, "DF8910");
        String macKSN3 = macKSN3Obj.value;
        HexTlvItem macKSN4Obj = TlvParser.find(dataTlv, "DF8911");
        String macKSN4 = macKSN4Obj.value;
        HexTlvItem csnObj = TlvParser.find(dataTlv, "DF31");
        String csn = csnObj.value;
        HexTlvItem coprocessorBootloaderVersionObj = TlvParser.find(dataTlv, "DF0F");
        String coprocessorBootloaderVersion = coprocessorBootloaderVersionObj.value;
        HexTlvItem coprocessorVersionObj = TlvParser.find(dataTlv, "DF10");
        String coprocessorVersion = coprocessorVersionObj.value;
        HexTlvItem deviceConfigObj = TlvParser.find(dataTlv, "DF11");
        String deviceConfig = deviceConfigObj.value;
        HexTlvItem supportNfcObj = TlvParser.find(dataTlv, "DF3F");
        String supportNfc = supportNfcObj.value;
        HexTlvItem supportTrackObj = TlvParser.find(dataTlv, "DF40");
        String supportTrack = supportTrackObj.value;
        HexTlvItem terminalPropObj = TlvParser.find(dataTlv, "DF5E");
        String terminalProp = terminalPropObj.value;
        HexTlvItem chipPropObj = TlvParser.find(dataTlv, "DF5D");
        String chipProp = chipPropObj.value;
        HexTlvItem terminalSNObj = TlvParser.find(dataTlv, "DF826E");
        String terminalSN = terminalSNObj.value;
        HexTlvItem deviceModelNameObj = TlvParser.find(dataTlv, "DF8328");
        String deviceModelName = deviceModelNameObj.value;
        HexTlvItem hwBatteryPercentageObj = TlvParser.find(dataTlv, "DF8237");
        String hwBatteryPercentage = hwBatteryPercentageObj.value;
        HexTlvItem nfcKSNObj = TlvParser.find(dataTlv, "DF8349");
        String nfcKSN = nfcKSNObj.value;
        HexTlvItem messageKSNObj = TlvParser.find(dataTlv, "DF834A");
        String messageKSN = messageKSNObj.value;
        HexTlvItem cmacKSNObj = TlvParser.find(dataTlv, "DF8912");
        String cmacKSN = cmacKSNObj.value;
        HexTlvItem bIDObj = TlvParser.find(dataTlv, "DF834F");
        String bId = bIDObj.value;
        HexTlvItem publicKeyVersionObj = TlvParser.find(dataTlv, "DF8363");
        String publicKeyVersion = publicKeyVersionObj.value;
        HexTlvItem caKeyVersionObj = TlvParser.find(dataTlv, "DF5F");
        String caKeyVersion = caKeyVersionObj.value;
        HexTlvItem backupBatteryVoltageObj = TlvParser.find(dataTlv, "DF8657");
        String backupBatteryVoltage = backupBatteryVoltageObj.value;
        HexTlvItem rssiObj = TlvParser.find(dataTlv, "DF866C");
        String rssi = rssiObj.value;
        HexTlvItem tamperStatusObj = TlvParser.find(dataTlv, "DF8645");
        String tamperStatus = tamperStatusObj.value;
        HexTlvItem respDelayObj = TlvParser.find(dataTlv, "DF8602");
        String respDelay = respDelayObj.value;
        HexTlvItem firmwareIdObj = TlvParser.find(dataTlv, "DF8625");
        String firmwareId = firmwareIdObj.value;
        HexTlvItem bootloaderIdObj = TlvParser.find(dataTlv, "DF8626");
        String bootloaderId = bootloaderIdObj.value;
        HexTlvItem hardwareIdObj = TlvParser.find(dataTlv, "DF8665");
        String hardwareId = hardwareIdObj.value;
        HexTlvItem mcuInfoObj = TlvParser.find(dataTlv, "DF8629");
        String mcuInfo = mcuInfoObj.value;
        HexTlvItem cubeSecurityModeObj = TlvParser.find(dataTlv, "DF8664");
        String cubeSecurityMode = cubeSecurityModeObj.value;
        HexTlvItem supportSoftwarePinPadObj = TlvParser.find(dataTlv, "DF866B");
        String supportSoftwarePinPad = supportSoftwarePinPadObj.value;
        HexTlvItem tamperCountObj = TlvParser.find(dataTlv, "DF8704");
        String tamperCount = tamperCountObj.value;
        HexTlvItem reqTypeObj = TlvParser.find(dataTlv, "DF8675");
        String reqType = reqTypeObj.value;
        HexTlvItem iccReadSuccObj = TlvParser.find(dataTlv, "DF871A");
        String iccReadSucc = iccReadSuccObj.value;
        HexTlvItem iccReadFailObj = TlvParser.find(dataTlv, "DF871B");
        String iccReadFail = iccReadFailObj.value;
        HexTlvItem ctlReadSuccObj = TlvParser.find(dataTlv, "DF871C");
        String ctlReadSucc = ctlReadSuccObj.value;
        HexTlvItem ctlReadFailObj = TlvParser.find(dataTlv, "DF871D");
        String ctlReadFail = ctlReadFailObj.value;
        HexTlvItem msrReadSuccObj = TlvParser.find(dataTlv, "DF8718");
        String msrReadSucc = msrReadSuccObj.value;
        HexTlvItem msrReadFailObj = TlvParser.find(dataTlv, "DF8719");
        String msrReadFail = msrReadFailObj.value;
        HexTlvItem healthCheckObj = TlvParser.find(dataTlv, "DF854B");
        String healthCheck = healthCheckObj.value;
        HexTlvItem internalTamperObj = TlvParser.find(dataTlv, "DF854C");
        String internalTamper = internalTamperObj.value;
        HexTlvItem keyProfileObj = TlvParser.find(dataTlv, "DF8726");
        String keyProfile = keyProfileObj.value;
        HexTlvItem emvKeyModHashObj = TlvParser.find(dataTlv, "DF8748");
        String emvKeyModHash = emvKeyModHashObj.value;
        HexTlvItem trackKeyModHashObj = TlvParser.find(dataTlv, "DF8749");
        String trackKeyModHash = trackKeyModHashObj.value;
        HexTlvItem defaultLanguageObj = TlvParser.find(dataTlv, "DF872F");
        String defaultLanguage = defaultLanguageObj.value;
        HexTlvItem supportedLanguagesObj = TlvParser.find(dataTlv, "DF8730");
        String supportedLanguages = supportedLanguagesObj.value;

        HexTlvItem fskPublicKeyHashObj = TlvParser.find(dataTlv, "DF8778");
        String fskPublicKeyHash = fskPublicKeyHashObj.value;

        HexTlvItem mmk1PublicKeyHashValueObj = TlvParser.find(dataTlv, "DF877B");
        String mmk1PublicKeyHashValue = mmk1PublicKeyHashValueObj.value;

        HexTlvItem tmk0CmacKcvObj = TlvParser.find(dataTlv, "DF877C");
        String tmk0CmacKcv = tmk0CmacKcvObj.value;

        HexTlvItem isRebootRequiredObj = TlvParser.find(dataTlv, "DF8768");
        String isRebootRequired = isRebootRequiredObj.value;

        HexTlvItem mmkHashObj = TlvParser.find(dataTlv, "DF861B");
        String mmkHash = mmkHashObj.value;

        boolean hasProductID = productID == null ? false : true;
        boolean hasFormatID = formatID == null ? false : true;
        boolean hasVendorID = vendorID == null ? false : true;
        boolean hasHardwareVersion = hardwareVersion == null ? false : true;
        boolean hasBootloaderVersion = bootloaderVersion == null ? false : true;
        boolean hasFirmwareVersion = firmwareVersion == null ? false : true;
        boolean hasUID = UID == null ? false : true;
        boolean hasBattery = battery == null ? false : true;
        boolean hasHwBatteryLevel = hwBatteryLevel == null ? false : true;
        boolean hasCharging = charging == null ? false : true;
        boolean hasUsb = usb == null ? false : true;
        boolean hasPinKSN = pinKSN == null ? false : true;
        boolean hasPinKSN1 = pinKSN1 == null ? false : true;
        boolean hasPinKSN2 = pinKSN2 == null ? false : true;
        boolean hasPinKSN3 = pinKSN3 == null ? false : true;
        boolean hasPinKSN4 = pinKSN4 == null ? false : true;
        boolean hasEmvKSN = emvKSN == null ? false : true;
        boolean hasEmvKSN1 = emvKSN1 == null ? false : true;
        boolean hasEmvKSN2 = emvKSN2 == null ? false : true;
        boolean hasEmvKSN3 = emvKSN3 == null ? false : true;
        boolean hasEmvKSN4 = emvKSN4 == null ? false : true;
        boolean hasTrackKSN = trackKSN == null ? false : true;
        boolean hasTrackKSN1 = trackKSN1 == null ? false : true;
        boolean hasTrackKSN2 = trackKSN2 == null ? false : true;
        boolean hasTrackKSN3 = trackKSN3 == null ? false : true;
        boolean hasTrackKSN4 = trackKSN4 == null ? false : true;
        boolean hasMacKSN = macKSN == null ? false : true;
        boolean hasMacKSN1 = macKSN1 == null ? false : true;
        boolean hasMacKSN2 = macKSN2 == null ? false : true;
        boolean hasMacKSN3 = macKSN3 == null ? false : true;
        boolean hasMacKSN4 = macKSN4 == null ? false : true;
        boolean hasCSN = csn == null ? false : true;
        boolean hasCoprocessorBootloaderVersion = coprocessorBootloaderVersion == null ? false : true;
        boolean hasCoprocessorVersion = coprocessorVersion == null ? false : true;
        boolean hasSupportNfc = supportNfc == null ? false : true;
        boolean hasSupportTrack = supportTrack == null ? false : true;
        boolean hasTerminalProp = terminalProp == null ? false : true;
        boolean hasChipProp = chipProp == null ? false : true;
        boolean hasTerminalSN = terminalSN == null ? false : true;
        boolean hasDeviceModelName = deviceModelName == null ? false : true;
        boolean hasHwBatteryPercentage = hwBatteryPercentage == null ? false : true;
        boolean hasNfcKSN = nfcKSN == null ? false : true;
        boolean hasMessageKSN = messageKSN == null ? false : true;
        boolean hasCmacKSN = cmacKSN == null ? false : true;
        boolean hasBID = bId == null ? false : true;
        boolean hasPublicKeyVersion = publicKeyVersion == null ? false : true;
        boolean hasCaKeyVersion = caKeyVersion == null ? false : true;
        boolean hasRespDelay = respDelay == null ? false : true;
        boolean hasFirmwareId = firmwareId == null ? false : true;
        boolean hasBootloaderId = bootloaderId == null ? false : true;
        boolean hasHardwareId = hardwareId == null ? false : true;
        boolean hasMcuInfo = mcuInfo == null ? false : true;
        boolean hasBackupBatteryVoltage = backupBatteryVoltage == null ? false : true;
        boolean hasRssi = rssi == null ? false : true;
        boolean hasTamperStatus = tamperStatus == null ? false : true;
        boolean hasCubeSecurityMode = cubeSecurityMode == null ? false : true;
        boolean hasSupportSoftwarePinPad = supportSoftwarePinPad == null ? false : true;
        boolean hasTamperCount = tamperCount == null ? false : true;
        boolean hasReqType = reqType == null ? false : true;
        boolean hasIccReadSucc = iccReadSucc == null ? false : true;
        boolean hasIccReadFail = iccReadFail == null ? false : true;
        boolean hasCtlReadSucc = ctlReadSucc == null ? false : true;
        boolean hasCtlReadFail = ctlReadFail == null ? false : true;
        boolean hasMsrReadSucc = msrReadSucc == null ? false : true;
        boolean hasMsrReadFail = msrReadFail == null ? false : true;
        boolean hasHealthCheck = healthCheck == null ? false : true;
        boolean hasInternalTamper = internalTamper == null ? false : true;
        boolean hasKeyProfile = keyProfile == null ? false : true;
        boolean hasEmvKeyModHash = emvKeyModHash == null ? false : true;
        boolean hasTrackKeyModHash = trackKeyModHash == null ? false : true;
        boolean hasDefaultLanguage = defaultLanguage == null ? false : true;
        boolean hasSupportedLanguages = supportedLanguages == null ? false : true;

        boolean hasFskPublicKeyHash = fskPublicKeyHash == null ? false : true;
        boolean hasMmk1PublicKeyHashValue = mmk1PublicKeyHashValue == null ? false : true;
        boolean hasTmk0CmacKcv = tmk0CmacKcv == null ? false : true;
        boolean hasIsRebootRequired = isRebootRequired == null ? false : true;
        boolean hasMmkHash = mmkHash == null ? false : true;

        productID = productID == null ? "" : productID;
        formatID = formatID == null ? "" : new String(HexUtil.hexToBytes(formatID));
        vendorID = vendorID == null ? "" : vendorID;
        String isSupportedTrack1 = supportTrack == null ? "" : supportTrack.substring(0, 2).equals("01") + "";
        String isSupportedTrack2 = supportTrack == null ? "" : supportTrack.substring(2, 4).equals("01") + "";
        String isSupportedTrack3 = supportTrack == null ? "" : supportTrack.substring(4, 6).equals("01") + "";
        String isSupportedNfc = supportNfc == null ? "" : supportNfc.substring(0, 2).equals("01") + "";

        bootloaderVersion = bootloaderVersion == null ? "" : new String(HexUtil.hexToBytes(bootloaderVersion));
        firmwareVersion = firmwareVersion == null ? "" : new String(HexUtil.hexToBytes(firmwareVersion));
        String isUsbConnected = usb == null ? "" : usb.substring(0, 2).equals("01") + "";
        String isCharging = charging == null ? "" :charging.substring(0, 2).equals("01") + "";


        String batteryLevel = hwBatteryLevel == null ? "" : new String(HexUtil.hexToBytes(hwBatteryLevel)).replaceAll("\\u0000", "");

        if (batteryLevel.equals("")) {
            if (battery == null) {
                batteryLevel = "";
            }
            else {
                int hexToDec = Integer.parseInt(battery, 16);
                batteryLevel = (Math.round(hexToDec / 47.0 * 69.0 / 5.0 * 3.0 / 4.096) / 1000.0) + "";
            }
        }

        String hardwareVersion2 = hardwareVersion == null ? "" : new String(HexUtil.hexToBytes(hardwareVersion));
        pinKSN = pinKSN == null ? "" : pinKSN;
        trackKSN = trackKSN == null ? "" : trackKSN;
        emvKSN = emvKSN == null ? "" : emvKSN;
        csn = csn == null ? "" : csn;
        UID = UID == null ? "" : UID;
        String terminalProp2 = terminalProp == null ? "" : new String(HexUtil.hexToBytes(terminalProp));
        String chipProp2 = chipProp == null ? "" : new String(HexUtil.hexToBytes(chipProp));
        String coprocessorVersion2 = coprocessorVersion == null ? "" : new String(HexUtil.hexToBytes(coprocessorVersion));
        String coprocessorBootloaderVersion2 = coprocessorBootloaderVersion == null ? "" : new String(HexUtil.hexToBytes(coprocessorBootloaderVersion));
        String serialNumber = terminalSN == null ? "" : new String(HexUtil.hexToAscii(terminalSN));
        serialNumber = serialNumber.replaceAll("\\u0000", "");
        String deviceModelName2 = deviceModelName == null ? "" : new String(HexUtil.hexToAscii(deviceModelName));
        String hwBatteryPercentage2 = hwBatteryPercentage == null ? "" : new String(HexUtil.hexToAscii(hwBatteryPercentage));
        macKSN = macKSN == null ? "" : macKSN;
        nfcKSN = nfcKSN == null ? "" : nfcKSN;
        messageKSN = messageKSN == null ? "" : messageKSN;
        String bId2 = bId == null ? "" : new String(HexUtil.hexToAscii(bId));
        String publicKeyVersion2 = publicKeyVersion == null ? "" : new String(HexUtil.hexToAscii(publicKeyVersion));
        String caKeyVersion2 = caKeyVersion == null ? "" : new String(HexUtil.hexToAscii(caKeyVersion));
        firmwareId = firmwareId == null ? "" : new String(HexUtil.hexToBytes(firmwareId));
        bootloaderId = bootloaderId == null ? "" : new String(HexUtil.hexToBytes(bootloaderId));
        hardwareId = hardwareId == null ? "" : new String(HexUtil.hexToBytes(hardwareId));
        mcuInfo = mcuInfo == null ? "" : mcuInfo;
        backupBatteryVoltage = backupBatteryVoltage == null ? "" : new String(HexUtil.hexToAscii(backupBatteryVoltage));
        tamperStatus = tamperStatus == null ? "" : tamperStatus;
        cubeSecurityMode = cubeSecurityMode == null ? "" : cubeSecurityMode;
        supportSoftwarePinPad = supportSoftwarePinPad == null ? "" : supportSoftwarePinPad;
        tamperCount = tamperCount == null ? "" : tamperCount;
        reqType = reqType == null ? "" : reqType;
        emvKeyModHash = emvKeyModHash == null ? "" : emvKeyModHash;
        trackKeyModHash = trackKeyModHash == null ? "" : trackKeyModHash;
        keyProfile = keyProfile == null ? "" : keyProfile;
        healthCheck = healthCheck == null ? "" : healthCheck;
        internalTamper = internalTamper == null ? "" : internalTamper;
        defaultLanguage = defaultLanguage == null ? "" : HexUtil.hexToAscii(defaultLanguage);
        supportedLanguages = supportedLanguages == null ? "" : HexUtil.hexToAscii(supportedLanguages);
        if (HexUtil.isMultiByte(supportedLanguages)) {
            // split the language codes into a comma separated list of two-character entries
            String languages = "";
            for (int i = 0; i < supportedLanguages.length(); i = i + 2) {
                if (i < supportedLanguages.length() - 2) {
                    languages = languages + supportedLanguages.substring(i, i + 2);
                    languages = languages + ",";
                }
                else {
                    languages = languages + supportedLanguages.substring(i);
                }
            }
            supportedLanguages = languages;
        }

        fskPublicKeyHash = fskPublicKeyHash == null ? "" : fskPublicKeyHash;
        mmk1PublicKeyHashValue = DeviceDataUtil.nullToEmpty(mmk1PublicKeyHashValue);
        tmk0CmacKcv = DeviceDataUtil.nullToEmpty(tmk0CmacKcv);
        isRebootRequired = isRebootRequired == null ? "" : isRebootRequired.substring(0, 2).equals("01") + "";
        mmkHash = DeviceDataUtil.nullToEmpty(mmkHash);

        if (hasReqType && reqType.equalsIgnoreCase("AB")) {
            // answer with a DF30 command carrying the original command data
            String response = "DF30" + HexUtil.encodeBerLength(2) + "0ED7";
            response = response + DeviceDataUtil.bytesToHex(apduCommand.getData());
            ApduCommand apduCommand2 = new ApduCommand(CommandCodes.CARD_CODE, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(response));
            deviceCallback.sendBytes(DeviceDataUtil.bytesToHex(apduCommand2.toBytes()), false);
            return;
        }

        // derive a battery level index from the voltage when no percentage was reported
        if (hwBatteryPercentage2.equalsIgnoreCase("")) {
            if (batteryLevel.equals("")) {
                hwBatteryPercentage2 = "";
            }
            else {
                double batteryValue = Double.parseDouble(batteryLevel);
                int batteryIndex = 0;
                for (int i = 0; i < DeviceState.batteryLevels.length; i++) {
                    if (batteryValue > DeviceState.batteryLevels[i]) {
                        batteryIndex = i;
                    }
                    else {
                        break;
                    }
                }
                hwBatteryPercentage2 = batteryIndex + "";
            }
        }


        Hashtable<String, String> results = new Hashtable<String, String>();
        if (hasProductID) { results.put("productID", productID); results.put("productId", productID); }
        if (hasFormatID) { results.put("formatID", formatID); }
        if (hasVendorID) {  results.put("vendorID", vendorID); }
        if (hasSupportTrack) { results.put("isSupportedTrack1", isSupportedTrack1); results.put("isSupportedTrack2", isSupportedTrack2); results.put("isSupportedTrack3", isSupportedTrack3); }
        if (hasSupportNfc) {  results.put("isSupportedNfc", isSupportedNfc); }
        if (hasBattery || hasHwBatteryLevel || hasHwBatteryPercentage) {  results.put("batteryPercentage", hwBatteryPercentage2); }
        if (hasBootloaderVersion) {  results.put("bootloaderVersion", bootloaderVersion); }
        if (hasFirmwareVersion) {  results.put("firmwareVersion", firmwareVersion); }
        if (hasUsb) {  results.put("isUsbConnected", isUsbConnected); }
        if (hasCharging) {  results.put("isCharging", isCharging); }
        if (hasBattery || hasHwBatteryLevel) {  results.put("batteryLevel", batteryLevel); }
        if (hasHardwareVersion) {  results.put("hardwareVersion", hardwareVersion2); }
        if (hasPinKSN) {  results.put("pinKsn", pinKSN); }
        if (hasPinKSN1) {  results.put("pinKsn1", pinKSN1); }
        if (hasPinKSN2) {  results.put("pinKsn2", pinKSN2); }
        if (hasPinKSN3) {  results.put("pinKsn3", pinKSN3); }
        if (hasPinKSN4) {  results.put("pinKsn4", pinKSN4); }
        if (hasTrackKSN) {  results.put("trackKsn", trackKSN); }
        if (hasTrackKSN1) {  results.put("trackKsn1", trackKSN1); }
        if (hasTrackKSN2) {  results.put("trackKsn2", trackKSN2); }
        if (hasTrackKSN3) {  results.put("trackKsn3", trackKSN3); }
        if (hasTrackKSN4) {  results.put("trackKsn4", trackKSN4); }
        if (hasEmvKSN) {  results.put("emvKsn", emvKSN); }
        if (hasEmvKSN1) {  results.put("emvKsn1", emvKSN1); }
        if (hasEmvKSN2) {  results.put("emvKsn2", emvKSN2); }
        if (hasEmvKSN3) {  results.put("emvKsn3", emvKSN3); }
        if (hasEmvKSN4) {  results.put("emvKsn4", emvKSN4); }
        if (hasCSN) {  results.put("csn", csn); }
        if (hasUID) {  results.put("uid", UID); }
        if (hasTerminalProp) {  results.put("terminalSettingVersion", terminalProp2); }
        if (hasChipProp) {  results.put("deviceSettingVersion", chipProp2); }
        if (hasCoprocessorVersion) {  results.put("coprocessorVersion", coprocessorVersion2); }
        if (hasCoprocessorBootloaderVersion) {  results.put("coprocessorBootloaderVersion", coprocessorBootloaderVersion2); }
        if (hasTerminalSN) {  results.put("serialNumber", serialNumber); }
        if (hasDeviceModelName) {  results.put("modelName", deviceModelName2); }

        if (hasMacKSN) {  results.put("macKsn", macKSN); }
        if (hasMacKSN1) {  results.put("macKsn1", macKSN1); }
        if (hasMacKSN2) {  results.put("macKsn2", macKSN2); }
        if (hasMacKSN3) {  results.put("macKsn3", macKSN3); }
        if (hasMacKSN4) {  results.put("macKsn4", macKSN4); }
        if (hasNfcKSN) {  results.put("nfcKsn", nfcKSN); }
        if (hasMessageKSN) {  results.put("messageKsn", messageKSN); }
        if (hasCmacKSN) {  results.put("cmacKsn", cmacKSN); }
        if (hasBID) {  results.put("bID", bId2); }
        if (hasPublicKeyVersion) {  results.put("publicKeyVersion", publicKeyVersion2); }
        if (hasCaKeyVersion) {  results.put("caKeyVersion", caKeyVersion2); }
        if (hasRespDelay) {  results.put("df8602", respDelay); }
        if (hasFirmwareId && !firmwareId.equals("")) {  results.put("firmwareID", firmwareId); }
        if (hasBootloaderId && !bootloaderId.equals("")) {  results.put("bootloaderID", bootloaderId); }
        if (hasHardwareId && !hardwareId.equals("")) {  results.put("hardwareID", hardwareId); }
        if (hasMcuInfo) {  results.put("mcuInfo", mcuInfo); }
        if (hasCubeSecurityMode) {  results.put("supportCubeSecurityMode", cubeSecurityMode); }
        if (hasSupportSoftwarePinPad) {  results.put("supportSPoCFeature", supportSoftwarePinPad);
            try {
                int decryptStatus = Integer.parseInt(supportSoftwarePinPad, 16);
                results.put("isSupportedSoftwarePinPad", (decryptStatus == 1) + "");
            } catch (Exception e) {
            }

        }
        if (hasBackupBatteryVoltage) {  results.put("backupBatteryVoltage", backupBatteryVoltage); }
        if (hasRssi) {  try { results.put("rssi", HexUtil.hexToBytes(rssi)[0] + ""); } catch (Exception e) { } }
        if (hasTamperCount && hasTamperStatus) {  try { int tamperCountDec = Integer.parseInt(tamperCount, 16); if (tamperCountDec > 0) { int tamperStatusDec = Integer.parseUnsignedInt(tamperStatus, 16); if (tamperStatusDec == 0) { results.put("deviceTamperStatus", "80000000"); }  else { results.put("deviceTamperStatus", tamperStatus); } } } catch (Exception e) { } }

        if (hasIccReadSucc) {  results.put("iccReadSucc", Integer.parseInt(iccReadSucc, 16) + ""); }
        if (hasIccReadFail) {  results.put("iccReadFail", Integer.parseInt(iccReadFail, 16) + ""); }
        if (hasCtlReadSucc) {  results.put("ctlReadSucc", Integer.parseInt(ctlReadSucc, 16) + ""); }
        if (hasCtlReadFail) {  results.put("ctlReadFail", Integer.parseInt(ctlReadFail, 16) + ""); }
        if (hasMsrReadSucc) {  results.put("msrReadSucc", Integer.parseInt(msrReadSucc, 16) + ""); }
        if (hasMsrReadFail) {  results.put("msrReadFail", Integer.parseInt(msrReadFail, 16) + ""); }
        if (deviceCallback.getConnectionType() == DeviceCallback.ConnectionType.SERIAL) {
            if (deviceCallback.aidConfig.getMajorVersion() == 1 && deviceCallback.aidConfig.getMinorVersion() == 1) {
                results.put("isSupportedPowerSaving", "true");
            }
            else {
                results.put("isSupportedPowerSaving", "false");
            }
        }
        if (hasHealthCheck) {  results.put("healthCheckStatus", healthCheck); }
        if (hasInternalTamper) {  results.put("internalTamperState", internalTamper); }

        if (hasKeyProfile) {  byte[] keyProfileArr = HexUtil.hexToBytes(keyProfile);
            if (keyProfileArr.length > 0) {
                for (int i = 0; i < keyProfileArr.length; i = i + 3) {
                    try {
                        int value = (keyProfileArr[i + 1] & 0xff) << 8 | keyProfileArr[i+2] & 0xff;
                        if (keyProfileArr[i] == 0) {
                            results.put("pinKeyProfileID", value + "");
                        }
                        else if (keyProfileArr[i] == 1) {
                            results.put("emvKeyProfileID", value + "");
                        }
                        else if (keyProfileArr[i] == 2) {
                            results.put("trackKeyProfileID", value + "");
                        }
                        else if (keyProfileArr[i] == 3) {
                            results.put("macKeyProfileID", value + "");
                        }
                        else if (keyProfileArr[i] == 14) {
                            results.put("spocKeyProfileID", value + "");
                        }
                    }
                    catch (Exception e) { }
                }
            }
        }

        if (hasEmvKeyModHash) {  results.put("emvKeyModulusHash", emvKeyModHash); }
        if (hasTrackKeyModHash) {  results.put("trackKeyModulusHash", trackKeyModHash); }
        if (hasDefaultLanguage) {  results.put("defaultLanguage", defaultLanguage); }
        if (hasSupportedLanguages) {  results.put("supportedLanguages", supportedLanguages); }

        if (hasFskPublicKeyHash) {  results.put("fskPublicKeyHash", fskPublicKeyHash); }
        if (hasMmk1PublicKeyHashValue) {  results.put("mmk1PublicKeyHashValue", mmk1PublicKeyHashValue); }
        if (hasTmk0CmacKcv) {  results.put("tmk0CmacKcv", tmk0CmacKcv); }
        if (hasIsRebootRequired) {  results.put("isRebootRequired", isRebootRequired); }
        if (hasMmkHash) {  results.put("mmkHash", mmkHash); }

        // put the values of the requested tags into the device info
        if (deviceCallback.aidConfig.getMode() == DeviceCommandType.AidReadMode.GET_DEVICE_INFO_WITH_KEYS) {

            ArrayList<String> keyList = deviceCallback.aidConfig.getKeyList();
            if (keyList != null) {
                for (int i = 0; i < keyList.size(); i++) {
                    String tag = keyList.get(i);
                    if (!HexUtil.isBlank(tag)) {
                        // filter out invalid tags
                        if (DeviceDataUtil.isValidBerTag(tag)) {
                            String value = TlvParser.find(dataTlv, tag.toUpperCase()).value;
                            if (value != null) {
                                results.put(tag, value);
                            }
                        }
                    }
                }
            }
        }

        if (DeviceDataUtil.isNotEmpty(reqType)) {
            if (reqType.equalsIgnoreCase("9A")) {
                deviceCallback.sendAck(true);
            }
            else if (reqType.equalsIgnoreCase("9B")) {
                try {
                    results.put("isNewProtocol", "true");
                    deviceCallback.notifyDeviceInfo(results);
                }
                catch (Throwable ex) {
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                }
            }
            else if (reqType.equalsIgnoreCase("98")  || reqType.equalsIgnoreCase("99") || reqType.equalsIgnoreCase("9C")) {
                deviceCallback.notifyDeviceInfo(results);
            }
        }
        else {
            if (DeviceState.ackPending == true) {
                deviceCallback.sendAck(true);
            }
            else if (DeviceState.newProtocol == true) {
                try {
                    results.put("isNewProtocol", "true");
                    deviceCallback.notifyDeviceInfo(results);
                }
                catch (Throwable ex) {
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "");
                }
            }
            else if (DeviceState.commandPending) {
                DeviceState.commandPending = false;

                // clear remaining buffer
                HexUtil.clearBuffer();
                HexUtil.clearBuffer();
                HexUtil.clearBuffer();

                deviceCallback.onError(DeviceCallback.ErrorCode.CMD_NOT_AVAILABLE, "Command deprecated (error code - 9022)");
            }
            else {
                deviceCallback.notifyDeviceInfo(results);
            }
        }
    }
}
