/*
 * Handles the reply to a card check in three steps. First, any of six kernel and ciphertext tags
 * are re-encoded and passed to CardDataSaver.save. Next, the global card-read pending flag is
 * cleared. Finally, the DF50 card status is decoded. For a swiped card (status 2), the three track
 * tags are split into a length and text. The MAGNETIC_CARD result is set to 0 for a known status
 * and 12 otherwise. onReturnCheckCardResult is called only for synchronous calls, and always with
 * a non-null map.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;
import java.util.List;

class MagneticCardResponseHandler extends BaseCommand {
    MagneticCardResponseHandler(DeviceCallback callback, DeviceState deviceState, CommandCallback resultCallback) {
        super(callback, deviceState, resultCallback);
    }

    @Override
    void handleResponse(List<HexTlvItem> tlvItems, boolean isAsyncCall) {
        String de = TlvParser.find(tlvItems, "DE").value;
        String df50 = TlvParser.find(tlvItems, "DF50").value;
        String track1Data = TlvParser.find(tlvItems, "D0").value;
        String track2Data = TlvParser.find(tlvItems, "D1").value;
        String track3Data = TlvParser.find(tlvItems, "D2").value;
        String kernelInfo871a = TlvParser.find(tlvItems, "DF871A").value;
        String encryptedTrack2871b = TlvParser.find(tlvItems, "DF871B").value;
        String encryptedTrack3871c = TlvParser.find(tlvItems, "DF871C").value;
        String rfu871d = TlvParser.find(tlvItems, "DF871D").value;
        String ciphertext8718 = TlvParser.find(tlvItems, "DF8718").value;
        String ciphertext8719 = TlvParser.find(tlvItems, "DF8719").value;
        Hashtable<String, String> decodeData = null;

        // Tags are appended in a fixed order (DF871A, DF871B, DF871C, DF871D, DF8718, DF8719),
        // each re-encoded by HexUtil.buildTlv. Absent tags are skipped.
        String dataStrToSave = "";
        if (kernelInfo871a != null) {
            dataStrToSave += HexUtil.buildTlv("DF871A", kernelInfo871a);
        }
        if (encryptedTrack2871b != null) {
            dataStrToSave += HexUtil.buildTlv("DF871B", encryptedTrack2871b);
        }
        if (encryptedTrack3871c != null) {
            dataStrToSave += HexUtil.buildTlv("DF871C", encryptedTrack3871c);
        }
        if (rfu871d != null) {
            dataStrToSave += HexUtil.buildTlv("DF871D", rfu871d);
        }
        if (ciphertext8718 != null) {
            dataStrToSave += HexUtil.buildTlv("DF8718", ciphertext8718);
        }
        if (ciphertext8719 != null) {
            dataStrToSave += HexUtil.buildTlv("DF8719", ciphertext8719);
        }
        // Nothing is saved when none of the six tags is present.
        if (!dataStrToSave.equalsIgnoreCase("")) {
            CardDataSaver.save(dataStrToSave, deviceCallback.context);
        }

        // The flag is cleared before the status is checked, so it is reset even when DF50 is
        // missing or unparsable.
        DeviceState.cardReadPending = false;

        if (df50 != null) {
            try {
                DeviceCallback.CardStatus status;
                // DF50 is hex, so "FE" gives 0xfe (bad swipe) and "F8" gives 0xf8 (card not
                // supported).
                int cardStatus = Integer.parseInt(df50, 16);
                switch(cardStatus) {
                    case 0:
                        status = DeviceCallback.CardStatus.NO_CARD;
                        break;
                    case 2:
                        status = DeviceCallback.CardStatus.MCR;
                        decodeData = new Hashtable<String, String>();
                        // A track that fails to decode is reported as empty
                        if(HexUtil.isHexValid(track1Data)) {
                            try {
                                // The first two hex characters give the track length and the rest
                                // goes through HexUtil.hexToAscii. For example, "05..." gives
                                // track1Length "5". A value shorter than two characters makes
                                // substring throw, which falls back to empty strings.
                                decodeData.put("track1Length", "" + Integer.parseInt(track1Data.substring(0, 2), 16));
                                decodeData.put("track1",HexUtil.hexToAscii(track1Data.substring(2)));
                            } catch (Exception e) {
                                decodeData.put("track1Length", "");
                                decodeData.put("track1", "");
                            }
                        }
                        else {
                            // Track hex that HexUtil.isHexValid rejects gives empty strings. Every
                            // branch puts both keys, so all six track keys are present for a
                            // status-2 reply.
                            decodeData.put("track1Length", "");
                            decodeData.put("track1", "");
                        }
                        if(HexUtil.isHexValid(track2Data)) {
                            try {
                                decodeData.put("track2Length", "" + Integer.parseInt(track2Data.substring(0, 2), 16));
                                decodeData.put("track2",HexUtil.hexToAscii(track2Data.substring(2)));
                            } catch (Exception e) {
                                decodeData.put("track2Length", "");
                                decodeData.put("track2", "");
                            }
                        }
                        else {
                            decodeData.put("track2Length", "");
                            decodeData.put("track2", "");
                        }
                        if(HexUtil.isHexValid(track3Data)) {
                            try {
                                decodeData.put("track3Length", "" + Integer.parseInt(track3Data.substring(0, 2), 16));
                                decodeData.put("track3",HexUtil.hexToAscii(track3Data.substring(2)));
                            } catch (Exception e) {
                                decodeData.put("track3Length", "");
                                decodeData.put("track3", "");
                            }
                        }
                        else {
                            decodeData.put("track3Length", "");
                            decodeData.put("track3", "");
                        }
                        break;
                    case 0xfe:
                        status = DeviceCallback.CardStatus.BAD_SWIPE;
                        break;
                    case 0xf8:
                        status = DeviceCallback.CardStatus.CARD_NOT_SUPPORTED;
                        break;
                    default:
                        // An unknown status records result 12 and returns without any card-read
                        // deviceCallback.
                        deviceState.setResult(CommandCodes.MAGNETIC_CARD, (byte) 12);
                        return;

                }
                // Reached only for the four known statuses. NO_CARD, BAD_SWIPE and
                // CARD_NOT_SUPPORTED pass an empty map, because decodeData is still null and is
                // filled below.
                deviceState.setResult(CommandCodes.MAGNETIC_CARD, (byte) 0);
                if (!isAsyncCall) {
                    if (decodeData == null) {
                        decodeData = new Hashtable<String, String>();
                    }
                    deviceCallback.onReturnCheckCardResult(status, decodeData);
                }
            } catch (Exception e) {
                // A non-hex DF50 lands here, recording result 12 and, as with an unknown status,
                // making no callback.
                deviceState.setResult(CommandCodes.MAGNETIC_CARD, (byte) 12);
            }
        } else {
            // A missing DF50 also records 12 without any callback.
            deviceState.setResult(CommandCodes.MAGNETIC_CARD, (byte) 12);
        }
    }
}
