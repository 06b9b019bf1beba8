package com.bbpos.bbdevice;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

class CardResponseProcessor extends BaseCommand {

    CardResponseProcessor(DeviceCallback callback, DeviceState deviceState, CommandCallback commandCallback) {
        super(callback, deviceState, commandCallback);
    }

    void processResponse(List<HexTlvItem> tlvObjects, boolean isReceiptMode) {
        String DF35Data, DEData, DF50Data, CDData, C4Data, DF03Data, _5F20Data, _5F30Data, _5F24Data;
        String D0Data, D1Data, D2Data, DF00Data, DF01Data, CAData, DF41Data, DF07Data, DF822DData, DF821DData;
        String DF8315Data, DF51Data, DF0BData, _5AData, DF8279Data, DF827AData, DF827BData, DF8257Data, DF11Data, DF12Data;
        String E1Data, DF826EData, DF834FData, DF9F39Data, C9Data, DF8221Data, DF8727Data;
        String DF8546Data, DF8733Data, DF8734Data, DF8735Data, DF8736Data, DF8739Data, DF8753Data, DF8675Data, DF8574Data;
        String DF871AData, DF871BData, DF871CData, DF871DData, DF8718Data, DF8719Data;

        HexTlvItem item = TlvParser.find(tlvObjects, "DF35");
        DF35Data = item.value;
        item = TlvParser.find(tlvObjects, "DE");
        DEData = item.value;
        item = TlvParser.find(tlvObjects, "DF50");
        DF50Data = item.value;
        item = TlvParser.find(tlvObjects, "CD");
        CDData = item.value;
        item = TlvParser.find(tlvObjects, "C4");
        C4Data = item.value;
        item = TlvParser.find(tlvObjects, "DF03");
        DF03Data = item.value;
        item = TlvParser.find(tlvObjects, "5F20");
        _5F20Data = item.value;
        item = TlvParser.find(tlvObjects, "5F30");
        _5F30Data = item.value;
        item = TlvParser.find(tlvObjects, "5F24");
        _5F24Data = item.value;
        item = TlvParser.find(tlvObjects, "D0");
        D0Data = item.value;
        item = TlvParser.find(tlvObjects, "D1");
        D1Data = item.value;
        item = TlvParser.find(tlvObjects, "D2");
        D2Data = item.value;
        item = TlvParser.find(tlvObjects, "DF00");
        DF00Data = item.value;
        item = TlvParser.find(tlvObjects, "DF01");
        DF01Data = item.value;
        item = TlvParser.find(tlvObjects, "CA");
        CAData = item.value;
        item = TlvParser.find(tlvObjects, "DF41");
        DF41Data = item.value;
        item = TlvParser.find(tlvObjects, "DF07");
        DF07Data = item.value;
        item = TlvParser.find(tlvObjects, "DF822D");
        DF822DData = item.value;
        item = TlvParser.find(tlvObjects, "DF821D");
        DF821DData = item.value;
        item = TlvParser.find(tlvObjects, "DF8315");
        DF8315Data = item.value;
        item = TlvParser.find(tlvObjects, "DF51");
        DF51Data = item.value;
        item = TlvParser.find(tlvObjects, "DF0B");
        DF0BData = item.value;
        item = TlvParser.find(tlvObjects, "5A");
        _5AData = item.value;
        item = TlvParser.find(tlvObjects, "DF8279");
        DF8279Data = item.value;
        item = TlvParser.find(tlvObjects, "DF827A");
        DF827AData = item.value;
        item = TlvParser.find(tlvObjects, "DF827B");
        DF827BData = item.value;
        item = TlvParser.find(tlvObjects, "DF8257");
        DF8257Data = item.value;
        item = TlvParser.find(tlvObjects, "DF11");
        DF11Data = item.value;
        item = TlvParser.find(tlvObjects, "DF12");
        DF12Data = item.value;
        item = TlvParser.find(tlvObjects, "E1");
        E1Data = item.value;
        item = TlvParser.find(tlvObjects, "DF826E");
        DF826EData = item.value;
        item = TlvParser.find(tlvObjects, "DF834F");
        DF834FData = item.value;


        String deviceSerialNumber = "";
        if (DF826EData != null) {
            deviceSerialNumber = HexUtil.hexToAscii(DF826EData);
        }
        deviceSerialNumber = deviceSerialNumber.replaceAll("\\u0000", "");
        String bID = "";
        if (DF834FData != null) {
            bID = HexUtil.hexToAscii(DF834FData);
        }
        item = TlvParser.find(tlvObjects, "9F39");
        DF9F39Data = item.value;
        item = TlvParser.find(tlvObjects, "C9");
        C9Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8221");
        DF8221Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8727");
        DF8727Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8546");
        DF8546Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8733");
        DF8733Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8734");
        DF8734Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8735");
        DF8735Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8736");
        DF8736Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8739");
        DF8739Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8753");
        DF8753Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8675");
        DF8675Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8574");
        DF8574Data = item.value;
        item = TlvParser.find(tlvObjects, "DF871A");
        DF871AData = item.value;
        item = TlvParser.find(tlvObjects, "DF871B");
        DF871BData = item.value;
        item = TlvParser.find(tlvObjects, "DF871C");
        DF871CData = item.value;
        item = TlvParser.find(tlvObjects, "DF871D");
        DF871DData = item.value;
        item = TlvParser.find(tlvObjects, "DF8718");
        DF8718Data = item.value;
        item = TlvParser.find(tlvObjects, "DF8719");
        DF8719Data = item.value;

        String cardDataTlv = "";
        if (DF871AData != null) { cardDataTlv += HexUtil.buildTlv("DF871A", DF871AData); }
        if (DF871BData != null) { cardDataTlv += HexUtil.buildTlv("DF871B", DF871BData); }
        if (DF871CData != null) { cardDataTlv += HexUtil.buildTlv("DF871C", DF871CData); }
        if (DF871DData != null) { cardDataTlv += HexUtil.buildTlv("DF871D", DF871DData); }
        if (DF8718Data != null) { cardDataTlv += HexUtil.buildTlv("DF8718", DF8718Data); }
        if (DF8719Data != null) { cardDataTlv += HexUtil.buildTlv("DF8719", DF8719Data); }

        if (!cardDataTlv.equalsIgnoreCase("")) {
            CardDataSaver.save(cardDataTlv, deviceCallback.context);
        }

        if (HexUtil.isNotEmpty(DF8739Data)) {
            if (commandCallback != null) commandCallback.onComplete();
        }

        boolean hasPinPadStatus = HexUtil.isNotNull(DF8675Data);
        String pinPadStatus = HexUtil.hexToAscii(DF8675Data);
        if (hasPinPadStatus && pinPadStatus.equalsIgnoreCase("AB")) {
            deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x00);
            return;
        }

        if (DF8546Data != null) {
            try {
                int detailedCardType = Integer.parseInt(DF8546Data);
                if (detailedCardType == 2) {
                    DeviceState.detectingSwipe = false;
                    if (DF50Data != null) {
                        DeviceCallback.CardStatus cardStatus;
                        Hashtable decodeData = null;

                        switch (Integer.parseInt(DF50Data, 16)) {
                            case 0: // No card
                                cardStatus = DeviceCallback.CardStatus.NO_CARD;
                                break;
                            case 2: // MS card
                                cardStatus = DeviceCallback.CardStatus.MCR;
                                decodeData = new Hashtable<>();
                                if (DF8279Data != null) {
                                    decodeData.put("track1Length", "" + Integer.parseInt(
                                            DF8279Data, 16));
                                } else {
                                    decodeData.put("track1Length", "");
                                }
                                if (DF827AData != null) {
                                    decodeData.put("track2Length", "" + Integer.parseInt(
                                            DF827AData, 16));
                                } else {
                                    decodeData.put("track2Length", "");
                                }
                                if (DF827BData != null) {
                                    decodeData.put("track3Length", "" + Integer.parseInt(
                                            DF827BData, 16));
                                } else {
                                    decodeData.put("track3Length", "");
                                }

                                byte[] MSREncryption;
                                if (HexUtil.isNotEmpty(DF8733Data)) {
                                    MSREncryption = HexUtil.hexToBytes(DF8733Data);
                                    if (MSREncryption.length < 3) {
                                        MSREncryption = new byte[3];
                                    }
                                } else {
                                    MSREncryption = new byte[3];
                                }
                                String forTrack1EncSwitch = "track1";
                                String forTrack2EncSwitch = "track2";
                                String forTrack3EncSwitch = "track3";
                                if ((MSREncryption[0] & 0x01) == 1) {
                                    forTrack1EncSwitch = "encTrack1";
                                }
                                if ((MSREncryption[1] & 0x01) == 1) {
                                    forTrack2EncSwitch = "encTrack2";
                                }
                                if ((MSREncryption[2] & 0x01) == 1) {
                                    forTrack3EncSwitch = "encTrack3";
                                }
                                if (HexUtil.isNotEmpty(DF8734Data)) {
                                    try {
                                        if ((MSREncryption[0] & 0x02) == 0x02) { decodeData.put(forTrack1EncSwitch, DF8734Data); }
                                        else { decodeData.put(forTrack1EncSwitch, HexUtil.hexToAscii(DF8734Data)); }
                                    } catch (Exception e) { decodeData.put(forTrack1EncSwitch, ""); }
                                } else {
                                    decodeData.put(forTrack1EncSwitch, "");
                                }
                                if (HexUtil.isNotEmpty(DF8735Data)) {
                                    try {
                                        if ((MSREncryption[1] & 0x02) == 0x02) { decodeData.put(forTrack2EncSwitch, DF8735Data); }
                                        else { decodeData.put(forTrack2EncSwitch, HexUtil.hexToAscii(DF8735Data)); }
                                    } catch (Exception e) { decodeData.put(forTrack2EncSwitch, ""); }
                                } else {
                                    decodeData.put(forTrack2EncSwitch, "");
                                }
                                if (HexUtil.isNotEmpty(DF8736Data)) {
                                    try {
                                        if ((MSREncryption[2] & 0x02) == 0x02) { decodeData.put(forTrack3EncSwitch, DF8736Data); }
                                        else { decodeData.put(forTrack3EncSwitch, HexUtil.hexToAscii(DF8736Data)); }
                                    } catch (Exception e) { decodeData.put(forTrack3EncSwitch, ""); }
                                } else {
                                    decodeData.put(forTrack3EncSwitch, "");
                                }
                                if (HexUtil.isNotEmpty(DF8315Data)) { decodeData.put("data", HexUtil.hexToAscii(DF8315Data)); }

                                break;
                            case 0xFE: // Error: Bad Swipe
                                cardStatus = DeviceCallback.CardStatus.BAD_SWIPE;
                                break;
                            case 0xF8: // Card Not Support
                                cardStatus = DeviceCallback.CardStatus.CARD_NOT_SUPPORTED;
                                break;
                            default:
                                deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x0C);
                                return;
                        }
                        deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x00);

                        if (!isReceiptMode) {
                            if (decodeData == null) { decodeData = new Hashtable<>(); }
                            deviceCallback.onReturnCheckCardResult(cardStatus, decodeData);
                        }
                    } else {
                        deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x0C);
                    }
                    return;
                }
            } catch (Exception e) {
                deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x0C);
                return;
            }
        }

        if (DF51Data != null) {
            DeviceCallback.PinEntryResult pinResult;
            switch (Integer.parseInt(DF51Data, 16)) {
                case 0x00: pinResult = DeviceCallback.PinEntryResult.ENTERED; break;
                case 0x01: pinResult = DeviceCallback.PinEntryResult.CANCEL; break;
                case 0x02: pinResult = DeviceCallback.PinEntryResult.TIMEOUT; break;
                case 0x03: pinResult = DeviceCallback.PinEntryResult.KEY_ERROR; break;
                case 0x04: pinResult = DeviceCallback.PinEntryResult.BYPASS; break;
                case 0x05: pinResult = DeviceCallback.PinEntryResult.WRONG_PIN_LENGTH; break;
                case 0x06: pinResult = DeviceCallback.PinEntryResult.INCORRECT_PIN; break;
                case 0x07:
                    deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x00);
                    deviceCallback.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                    return;
                default:
                    deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x0C);
                    deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "Unknown PinEntryResult");
                    return;
            }
            if (!isReceiptMode) {
                deviceCallback.onPinResult(pinResult, new Hashtable<String, String>());
            }
            if (DF35Data == null && DF50Data == null) {
                deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x00);
                return;
            }
        }

        if (DF35Data != null) {
            boolean result;
            try {
                switch (Integer.parseInt(DF35Data, 16)) {
                    case 0:
                        result = true;
                        break;
                    case 1:
                        result = false;
                        break;
                    default:
                        deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x0C);
                        return;
                }
                deviceState.setState(CommandCodes.CARD_RESPONSE, (byte) 0x00, HexUtil.hexToBytes("DE0100"));
                if (!isReceiptMode) {
                    deviceCallback.onReturnTransactionResult(result);
                }
            } catch (Exception e) {
                deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x0C);
            }
            return;

        } else if (DF50Data != null) {
            try {
                DeviceCallback.CardStatus cardStatus;
                Hashtable decodeData = null;

                int cardStatusCode = Integer.parseInt(DF50Data, 16);
                switch (cardStatusCode) {
                    case 0: // No card
                        cardStatus = DeviceCallback.CardStatus.NO_CARD;
                        break;
                    case 1: // ICC card inserted
                        cardStatus = DeviceCallback.CardStatus.INSERTED_CARD;
                        break;
                    case 2: // MS card
                        cardStatus = DeviceCallback.CardStatus.MCR;

                        if (DF41Data != null) {
                            ResponseDecoder decoder = new ResponseDecoder(HexUtil.hexToBytes(DF41Data));
                            if (decoder.hasError) {
                                deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x00);
                                deviceCallback.onError(DeviceCallback.ErrorCode.COMM_ERROR, "CRC (error code - 9015)");
                                return;
                            }
                            decodeData = decoder.decode();
                            if (decodeData.get("formatID").equals("61")) {
                                if (DF03Data == null || _5F30Data == null) {
                                    deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x00);
                                    return;
                                }
                                decodeData.put("maskedPAN", new String(HexUtil.hexToBytes(DF03Data)));
                                decodeData.put("serviceCode", _5F30Data.substring(0, 3));
                            }
                        }

                        if (decodeData == null) { decodeData = new Hashtable<>(); }
                        String formatID = "";
                        if (decodeData.containsKey("formatID")) {
                            formatID = (String) decodeData.get("formatID");
                        }
                        decodeData.put("formatID", formatID);

                        if (DF0BData != null) {
                            decodeData.put("mac", DF0BData);
                        }
                        if (DF11Data != null) {
                            decodeData.put("mac", DF11Data);
                        }
                        if (C4Data != null) {
                            decodeData.put("maskedPAN", DeviceDataUtil.stripTrailingPadding(C4Data));
                        } else if (!decodeData.containsKey("maskedPAN")) {
                            decodeData.put("maskedPAN", "");
                        }
                        if (_5AData != null) {
                            decodeData.put("pan", HexUtil.hexToAscii(_5AData));
                        }
                        if (DF03Data != null) {
                            if (formatID.equals("61")) {
                                decodeData.put("maskedPAN", HexUtil.hexToAscii(DF03Data));
                            } else {
                                decodeData.put("pan", HexUtil.hexToAscii(DF03Data));
                            }
                        }
                        if (_5F20Data != null) {
                            decodeData.put("cardholderName", HexUtil.hexToAscii(_5F20Data));
                        } else if (!decodeData.containsKey("cardholderName")) {
                            decodeData.put("cardholderName", "");
                        }
                        if (_5F30Data != null) {
                            decodeData.put("serviceCode", _5F30Data.length() >= 4 ? _5F30Data.substring(0, 3) : _5F30Data);
                        } else if (!decodeData.containsKey("serviceCode")) {
                            decodeData.put("serviceCode", "");
                        }
                        if (_5F24Data != null) {
                            decodeData.put("expiryDate", _5F24Data);
                        } else if (!decodeData.containsKey("expiryDate")) {
                            decodeData.put("expiryDate", "");
                        }
                        if (DF07Data != null) {
                            decodeData.put("ksn", DF07Data);
                        } else if (!decodeData.containsKey("ksn")) {
                            decodeData.put("ksn", "");
                        }
                        if (D0Data != null) {
                            decodeData.put("encTrack1", D0Data);
                        } else if (!decodeData.containsKey("encTrack1") && !decodeData.containsKey("track1") && !decodeData.containsKey("track2") && !decodeData.containsKey("track3")) {
                            decodeData.put("encTrack1", "");
                        }
                        if (D1Data != null) {
                            decodeData.put("encTrack2", D1Data);
                        } else if (!decodeData.containsKey("encTrack2") && !decodeData.containsKey("track1") && !decodeData.containsKey("track2") && !decodeData.containsKey("track3")) {
                            decodeData.put("encTrack2", "");
                        }
                        if (D2Data != null) {
                            decodeData.put("encTrack3", D2Data);
                        } else if (!decodeData.containsKey("encTrack3") && !decodeData.containsKey("track1") && !decodeData.containsKey("track2") && !decodeData.containsKey("track3")) {
                            decodeData.put("encTrack3", "");
                        }
                        if (DF8279Data != null) {
                            decodeData.put("track1Length", "" + Integer.parseInt(DF8279Data, 16));
                        } else if (!decodeData.containsKey("track1Length")) {
                            decodeData.put("track1Length", "");
                        }
                        if (DF827AData != null) {
                            decodeData.put("track2Length", "" + Integer.parseInt(DF827AData, 16));
                        } else if (!decodeData.containsKey("track2Length")) {
                            decodeData.put("track2Length", "");
                        }
                        if (DF827BData != null) {
                            decodeData.put("track3Length", "" + Integer.parseInt(DF827BData, 16));
                        } else if (!decodeData.containsKey("track3Length")) {
                            decodeData.put("track3Length", "");
                        }
                        if (DF8257Data != null) {
                            decodeData.put("encTracks", DF8257Data);
                        } else if (!decodeData.containsKey("encTracks")) {
                            decodeData.put("encTracks", "");
                        }

                        if (HexUtil.isNotEmpty(DF8727Data)) {
                            decodeData.put("encTracks", DF8727Data);
                        }

                        if (DF00Data != null) {
                            decodeData.put("firstSubsidiaryAccountNumber", HexUtil.hexToAscii(DF00Data));
                        }
                        if (DF01Data != null) {
                            decodeData.put("secondSubsidiaryAccountNumber", HexUtil.hexToAscii(DF01Data));
                        }
                        if (CAData != null) {
                            decodeData.put("randomNumber", CAData);
                        }
                        if (DF12Data != null) {
                            decodeData.put("cardDataMacAlgorithmIdAndMacDOL", DF12Data);
                        }

                        // The track encoding is read but not reported
                        if (CDData != null) {
                            byte trackEncoding = HexUtil.hexToBytes(CDData)[1];
                        } else {
                            decodeData.containsKey("trackEncoding");
                        }
                        if (formatID.equals("46") || formatID.equals("55") ||
                                formatID.equals("60") || formatID.equals("64") ||
                                formatID.equals("65")) {
                            if (((String) decodeData.get("track1Length")).equals("0")) {
                                if (decodeData.containsKey("encTrack1")) { decodeData.put("encTrack1", ""); }
                                if (decodeData.containsKey("track1")) { decodeData.put("track1", ""); }
                            }
                            if (((String) decodeData.get("track2Length")).equals("0")) {
                                if (decodeData.containsKey("encTrack2")) { decodeData.put("encTrack2", ""); }
                                if (decodeData.containsKey("track2")) { decodeData.put("track2", ""); }
                            }
                            if (((String) decodeData.get("track3Length")).equals("0")) {
                                if (decodeData.containsKey("encTrack3")) { decodeData.put("encTrack3", ""); }
                                if (decodeData.containsKey("track3")) { decodeData.put("track3", ""); }
                            }
                            if (((String) decodeData.get("expiryDate")).equals("0000")) {
                                decodeData.put("expiryDate", "");
                            }
                            if (((String) decodeData.get("serviceCode")).equals("000")) {
                                decodeData.put("serviceCode", "");
                            }
                        }
                        if (DF9F39Data != null) {
                            decodeData.put("posEntryMode", DF9F39Data);
                        } else if (!decodeData.containsKey("posEntryMode")) {
                            decodeData.put("posEntryMode", "");
                        }
                        break;
                    case 3: // TAP card
                        cardStatus = DeviceCallback.CardStatus.TAP_CARD_DETECTED;
                        if (DF821DData != null && !DF821DData.equalsIgnoreCase("")) {
                            decodeData = new Hashtable<>();
                            decodeData.put("nfcCardUID", DF821DData);
                        }
                        break;
                    case 4: // Manually Entered PAN
                        cardStatus = DeviceCallback.CardStatus.MANUAL_PAN_ENTRY;
                        decodeData = new Hashtable<>();
                        if (C4Data != null) {
                            decodeData.put("maskedPAN", DeviceDataUtil.stripTrailingPadding(C4Data));
                        } else if (!decodeData.containsKey("maskedPAN")) {
                            decodeData.put("maskedPAN", "");
                        }
                        if (C9Data != null) {
                            decodeData.put("encPAN", C9Data);
                        } else if (!decodeData.containsKey("encPAN")) {
                            decodeData.put("encPAN", "");
                        }
                        if (DF8753Data != null) {
                            decodeData.put("expiryDate", DF8753Data);
                        } else if (_5F24Data != null) {
                            decodeData.put("expiryDate", _5F24Data);
                        } else if (!decodeData.containsKey("expiryDate")) {
                            decodeData.put("expiryDate", "");
                        }
                        if (DF07Data != null) {
                            decodeData.put("ksn", DF07Data);
                        } else if (!decodeData.containsKey("ksn")) {
                            decodeData.put("ksn", "");
                        }
                        if (DF9F39Data != null) {
                            decodeData.put("posEntryMode", DF9F39Data);
                        } else if (!decodeData.containsKey("posEntryMode")) {
                            decodeData.put("posEntryMode", "");
                        }
                        if (HexUtil.isNotEmpty(DF8574Data)) {
                            decodeData.put("encCVV", DF8574Data);
                        }
                        break;
                    case 0xFF: // Notify: Not IC card.
                        cardStatus = DeviceCallback.CardStatus.NOT_ICC;
                        break;
                    case 0xFC: // Magnetic head failure
                        cardStatus = DeviceCallback.CardStatus.MAG_HEAD_FAIL;
                        break;
                    case 0xFE: // Error: Bad Swipe
                        cardStatus = DeviceCallback.CardStatus.BAD_SWIPE;
                        break;
                    case 0xFA:
                        String errorMessage = HexUtil.trimPadding(DF822DData);
                        deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x00);
                        deviceCallback.onError(DeviceCallback.ErrorCode.INPUT_INVALID, errorMessage);
                        return;
                    case 0xF9: // Key error
                        cardStatus = DeviceCallback.CardStatus.KEY_ERROR;
                        break;
                    case 0xF8: // Card Not Support
                        cardStatus = DeviceCallback.CardStatus.CARD_NOT_SUPPORTED;
                        break;
                    default:
                        deviceCallback.onError(DeviceCallback.ErrorCode.UNKNOWN, "Received unknown tag (DF50) value " +
                            cardStatusCode + ", please update API.");
                        deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x0C);
                        return;
                }

                deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x00);

                if (DeviceState.waitingForPin) {
                    DeviceState.waitingForPin = false;
                    String cardNumber = "";
                    if (cardStatus == DeviceCallback.CardStatus.MCR) {
                        String pan = (String) decodeData.get("pan");
                        String masked = (String) decodeData.get("maskedPAN");
                        if (pan != null && !pan.equals("")) {
                            cardNumber = pan;
                        } else if (masked != null && !masked.equals("")) {
                            cardNumber = masked;
                        }
                    }
                    if (!isReceiptMode) {
                        deviceCallback.onReturnCheckCardResult(cardStatus, cardNumber);
                    }
                } else {
                    if (!isReceiptMode) {
                        if (DF8315Data != null) {
                            if (decodeData == null) {
                                decodeData = new Hashtable<>();
                            }
                            decodeData.put("data", "" + DF8315Data);
                        }

                        if (E1Data != null) {
                            Hashtable<String, String> e1DataTable = TlvParser.parse(E1Data);
                            if (e1DataTable != null) {
                                if (decodeData == null) {
                                    decodeData = new Hashtable<>();
                                }
                                Object[] keys = e1DataTable.keySet().toArray();
                                Arrays.sort(keys);

                                for (Object key : keys) {
                                    decodeData.put(key, e1DataTable.get(key));
                                }
                            }
                        }

                        if (decodeData == null) {
                            decodeData = new Hashtable<>();
                        }
                        if (!deviceSerialNumber.equals("")) {
                            decodeData.put("serialNumber", deviceSerialNumber);
                        }
                        if (!bID.equals("")) {
                            decodeData.put("bID", bID);
                        }

                        deviceCallback.onReturnCheckCardResult(cardStatus, decodeData);
                    }
                }
            } catch (Exception e) {
                deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x0C);
                return;
            }

        } else {
            deviceState.setResult(CommandCodes.CARD_RESPONSE, (byte) 0x0C);
            return;
        }
    }
}
