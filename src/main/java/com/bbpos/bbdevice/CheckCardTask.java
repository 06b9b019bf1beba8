/*
 * Builds the check-card command from a caller's option table and sends it to the device. The
 * payload is a hex string of TLV items, each made by HexUtil.encodeTlvValue and joined in a fixed
 * tag order, with the listener's trailer at the end. If any option fails to encode, the task
 * reports INPUT_INVALID and sends nothing. The static DeviceState.wisePath flag is cleared on
 * entry and set when cardType is 0. Together with a serial connection and the WisePOS_SEVEN model,
 * it picks the command header and drops the card-type item, and ConditionalCommandTask later reads
 * and clears the same flag.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;

class CheckCardTask extends CommandTask {
    CheckCardTask(DeviceController listener, DeviceState session, CommandCallback channel) {
        super(listener, session, channel);
    }

    /**
     * The whole method runs under session.lock and does nothing when the session is not ready. A
     * null option table gives a command holding only the DF39 item and the trailer.
     */
    void executeWithOptions(Hashtable<String, Object> option) {
        synchronized (session.lock) {
            if (!session.isReady()) return;

            Object cardTypeOption;
            String tlv;
            // Every payload starts with the prefix looked up by the channel's model key, encoded
            // under DF39.
            String commonTlv = "" + HexUtil.encodeTlvValue(CommandCallback.tagPrefixes.get(channel.getModelKey()), "DF39");

            // Reset here so a flag left by an earlier call cannot steer this command; only a
            // cardType of 0 below sets it again.
            DeviceState.wisePath = false;

            // Options are read in a fixed order (DF0E, DF60, DF21, CA, DF8254, DF8255, DF8256,
            // 9F02, DF8314, DF851F), so the payload order does not depend on the table, and absent
            // keys are skipped.
            if (option != null) {
                try {
                    Object checkCardMode = option.get("checkCardMode");
                    if (checkCardMode != null) {
                        tlv = HexUtil.encodeTlvValue(checkCardMode, "DF0E");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            // A null encoding counts as a rejected value. The task returns before
                            // building a command, so items already added are dropped and
                            // lastCommand keeps its earlier value.
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid checkCardMode");
                            return;
                        }
                    }

                    Object checkCardTimeout = option.get("checkCardTimeout");
                    if (checkCardTimeout != null) {
                        tlv = HexUtil.encodeTlvValue(checkCardTimeout, "DF60");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid checkCardTimeout");
                            return;
                        }
                    }

                    Object orderID = option.get("orderID");
                    if (orderID != null) {
                        tlv = HexUtil.encodeTlvValue(orderID, "DF21");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid orderID");
                            return;
                        }
                    }

                    Object randomNumber = option.get("randomNumber");
                    
                    if (randomNumber != null) {
                        tlv = HexUtil.encodeTlvValue(randomNumber, "CA");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid randomNumber");
                            return;
                        }
                    }

                    Object encPinKey = option.get("encPinKey");
                    if (encPinKey != null) {
                        tlv = HexUtil.encodeTlvValue(encPinKey, "DF8254");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid encPinKey");
                            return;
                        }
                    }

                    Object encDataKey = option.get("encDataKey");
                    if (encDataKey != null) {
                        tlv = HexUtil.encodeTlvValue(encDataKey, "DF8255");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid encDataKey");
                            return;
                        }
                    }

                    Object encMacKey = option.get("encMacKey");
                    if (encMacKey != null) {
                        tlv = HexUtil.encodeTlvValue(encMacKey, "DF8256");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid encMacKey");
                            return;
                        }
                    }

                    Object amount = option.get("amount");
                    if (amount != null) {
                        tlv = HexUtil.encodeTlvValue(amount, "9F02");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid amount");
                            return;
                        }
                    }

                    Object data = option.get("data");
                    if (data != null) {
                        tlv = HexUtil.encodeTlvValue(data, "DF8314");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid data");
                            return;
                        }
                    }

                    Object qrCodeData = option.get("qrCodeData");
                    if (qrCodeData != null) {
                        tlv = HexUtil.encodeTlvValue(qrCodeData, "DF851F");
                        if (tlv != null) {
                            commonTlv += tlv;
                        } else {
                            listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid qrCodeData");
                            return;
                        }
                    }

                    // cardType is only read inside this try; it is encoded below, where its
                    // failures are handled differently.
                    cardTypeOption = option.get("cardType");
                } catch (Exception e) {
                    // Any exception raised while reading or encoding the options above is reported
                    // as a generic INPUT_INVALID, and nothing is sent.
                    listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Exception");
                    return;
                }

                // cardType may be an Integer or a numeric String; any other type is ignored and
                // the command goes out without a DF8546 item.
                if (cardTypeOption != null) {
                    try {
                        int cardType = 0;
                        if (cardTypeOption instanceof Integer) {
                            cardType = (Integer) cardTypeOption;

                            // A cardType of 0 marks the Wise path, which the check below, the
                            // header choice and ConditionalCommandTask all read.
                            if (cardType == 0) {
                                DeviceState.wisePath = true;
                            }

                            // On a serial WisePOS_SEVEN with the Wise path set, no card-type item
                            // is added. Otherwise the value is shifted by 2 before encoding:
                            // cardType 1 is sent as 3, and cardType 0 as 2.
                            if (!(listener.getConnectionType() == DeviceController.ConnectionType.SERIAL && BBDeviceController.getDeviceModel() == BBDeviceController.DeviceModel.WisePOS_SEVEN && DeviceState.wisePath)) {
                                Object detailedCardType = cardType + 2;

                                tlv = HexUtil.encodeTlvValue(detailedCardType, "DF8546");
                                if (tlv != null) {
                                    commonTlv += tlv;
                                } else {
                                    listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid cardType");
                                    return;
                                }
                            }
                        } else if (cardTypeOption instanceof String) {
                            // A non-numeric String makes parseInt throw, and the empty catch below
                            // swallows it. The command is then still sent without a card-type
                            // item, and wisePath stays false.
                            cardType = Integer.parseInt((String) cardTypeOption);

                            if (cardType == 0) {
                                DeviceState.wisePath = true;
                            }

                            if (!(listener.getConnectionType() == DeviceController.ConnectionType.SERIAL && BBDeviceController.getDeviceModel() == BBDeviceController.DeviceModel.WisePOS_SEVEN && DeviceState.wisePath)) {
                                Object detailedCardType = cardType + 2;

                                tlv = HexUtil.encodeTlvValue(detailedCardType, "DF8546");
                                if (tlv != null) {
                                    commonTlv += tlv;
                                } else {
                                    listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid cardType");
                                    return;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            // The trailer always goes last, whether or not any options were given.
            commonTlv = commonTlv + listener.getTrailer();

            // The pending flag and retry count are cleared just before the new command is stored,
            // so they describe this command.
            DeviceState.checkPending = false;
            DeviceState.retryCount = 0;
            // A serial WisePOS_SEVEN on the Wise path uses the SERIAL_WISE_COMMAND header, and
            // every other case uses DEFAULT_COMMAND; both carry the same hex-decoded payload.
            if (listener.getConnectionType() == DeviceController.ConnectionType.SERIAL && BBDeviceController.getDeviceModel() == BBDeviceController.DeviceModel.WisePOS_SEVEN && DeviceState.wisePath) {
                DeviceState.lastCommand = new ApduCommand(
                        CommandCodes.SERIAL_WISE_COMMAND,
                        (byte) 0x00,
                        (byte) 0x00,
                        HexUtil.hexToBytes(commonTlv)
                );
            } else {
                DeviceState.lastCommand = new ApduCommand(
                        CommandCodes.DEFAULT_COMMAND,
                        (byte) 0x00,
                        (byte) 0x00,
                        HexUtil.hexToBytes(commonTlv)
                );
            }
            // The command is kept in static DeviceState.lastCommand before sending, so it stays
            // reachable after this call returns.
            channel.send(DeviceState.lastCommand);
        }
    }
}
