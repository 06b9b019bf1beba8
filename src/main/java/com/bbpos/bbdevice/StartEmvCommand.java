/*
 * Builds and sends the device command that starts an EMV transaction from a Hashtable of caller
 * options. startEmv holds the session lock and checks that the session is ready. It then walks a
 * fixed list of option keys and encodes the values that are present through HexUtil into one hex
 * TLV string, which begins with a per-session value and ends with the listener's trailer. The
 * first value that fails to encode is reported through listener.onError, and the method returns
 * without sending. On success it notifies the EMV state machine, resets shared DeviceState fields
 * and the channel, stores the command as DeviceState.pendingApdu and sends it.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;

/**
 * Holds no fields of its own. It works through the session, channel and listener it inherits from
 * CommandTask, and writes its outcome either to listener.onError or to static DeviceState fields
 * plus a channel send.
 */
class StartEmvCommand extends CommandTask {
    /**
     * Only forwards the three collaborators to CommandTask, which supplies the session, channel
     * and listener that startEmv uses.
     */
    StartEmvCommand(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    /**
     * Returns nothing: a bad option ends in exactly one onError call, and success ends in one
     * send. The caller's Hashtable is also changed when any of the tipsAmountOptions,
     * tipsPercentageOptions or cashbackAmountOptions keys is present, because their contents are
     * rewritten into numbered keys. Keys the method does not read are ignored, and every key
     * except tipsAmount1-3, tipsPercentage1-3 and cashback1-3 is read only once.
     */
    void startEmv(Hashtable<String, Object> message) {
        // Building the TLV and updating DeviceState happen under the session lock, so two
        // concurrent calls cannot interleave their changes to amountBuffer, pendingApdu or the
        // channel.
        synchronized (this.session.lock) {
            // When the session is not ready the method returns quietly. No error callback is made
            // and nothing is sent, so callers get no signal in that case.
            if (this.session.isReady()) {
                // The TLV always starts with the value that CommandCallback.sessions holds for
                // this channel's session id, encoded under DF39. Every later field is appended
                // after it, so the device sees fields in exactly the order of this method's
                // blocks.
                String tlv = "" + HexUtil.encode(CommandCallback.sessions.get(this.channel.getSessionId()), "DF39");
                // Everything up to and including the trailer runs inside this try. A runtime
                // failure in any encoder, cast or parse lands in the catch below instead of
                // escaping the lock.
                try {
                    // Each simple option follows one pattern. An absent key is skipped. A present
                    // value goes to HexUtil.encode with a fixed tag, and a null result means the
                    // value was rejected, which triggers INPUT_INVALID and an immediate return
                    // before anything is sent.
                    Object emvOption = message.get("emvOption");
                    if (emvOption != null) {
                        String emvOptionString = HexUtil.encode(emvOption, "DF20");
                        if (emvOptionString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid emvOption");
                            return;
                        }
                        // Appending only after a successful encode keeps the string well formed,
                        // because a rejected value never leaves a partial field behind.
                        tlv = tlv + emvOptionString;
                    }
                    Object orderID = message.get("orderID");
                    if (orderID != null) {
                        String orderIDString = HexUtil.encode(orderID, "DF21");
                        if (orderIDString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid orderID");
                            return;
                        }
                        tlv = tlv + orderIDString;
                    }
                    // randomNumber and epbRandomNumber are passed through HexUtil.encode
                    // unchanged. Any length or format rule for them lives in that encoder, not
                    // here.
                    Object randomNumber = message.get("randomNumber");
                    if (randomNumber != null) {
                        String randomNumberString = HexUtil.encode(randomNumber, "CA");
                        if (randomNumberString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid randomNumber");
                            return;
                        }
                        tlv = tlv + randomNumberString;
                    }
                    Object epbRandomNumber = message.get("epbRandomNumber");
                    if (epbRandomNumber != null) {
                        String epbRandomNumberString = HexUtil.encode(epbRandomNumber, "DF8321");
                        if (epbRandomNumberString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid epbRandomNumber");
                            return;
                        }
                        tlv = tlv + epbRandomNumberString;
                    }
                    // checkCardMode goes through the same encode-or-reject step as the other
                    // simple options.
                    Object checkCardMode = message.get("checkCardMode");
                    if (checkCardMode != null) {
                        String checkCardModeString = HexUtil.encode(checkCardMode, "DF0E");
                        if (checkCardModeString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid checkCardMode");
                            return;
                        }
                        tlv = tlv + checkCardModeString;
                    }
                    // The timeout options that follow are all optional and independent. Each is
                    // encoded with its own tag, and any limit on its value is applied only by
                    // HexUtil.encode, since this method does no range check.
                    Object checkCardTimeout = message.get("checkCardTimeout");
                    if (checkCardTimeout != null) {
                        String checkCardTimeoutString = HexUtil.encode(checkCardTimeout, "DF60");
                        if (checkCardTimeoutString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid checkCardTimeout");
                            return;
                        }
                        tlv = tlv + checkCardTimeoutString;
                    }
                    Object pinEntryTimeout = message.get("pinEntryTimeout");
                    if (pinEntryTimeout != null) {
                        String pinEntryTimeoutString = HexUtil.encode(pinEntryTimeout, "DF61");
                        if (pinEntryTimeoutString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid pinEntryTimeout");
                            return;
                        }
                        tlv = tlv + pinEntryTimeoutString;
                    }
                    Object selectApplicationTimeout = message.get("selectApplicationTimeout");
                    if (selectApplicationTimeout != null) {
                        String selectApplicationTimeoutString = HexUtil.encode(selectApplicationTimeout, "DF64");
                        if (selectApplicationTimeoutString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid selectApplicationTimeout");
                            return;
                        }
                        tlv = tlv + selectApplicationTimeoutString;
                    }
                    Object setAmountTimeout = message.get("setAmountTimeout");
                    if (setAmountTimeout != null) {
                        String setAmountTimeoutString = HexUtil.encode(setAmountTimeout, "DF65");
                        if (setAmountTimeoutString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid setAmountTimeout");
                            return;
                        }
                        tlv = tlv + setAmountTimeoutString;
                    }
                    Object onlineProcessTimeout = message.get("onlineProcessTimeout");
                    if (onlineProcessTimeout != null) {
                        String onlineProcessTimeoutString = HexUtil.encode(onlineProcessTimeout, "DF67");
                        if (onlineProcessTimeoutString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid onlineProcessTimeout");
                            return;
                        }
                        tlv = tlv + onlineProcessTimeoutString;
                    }
                    Object finalConfirmTimeout = message.get("finalConfirmTimeout");
                    if (finalConfirmTimeout != null) {
                        String finalConfirmTimeoutString = HexUtil.encode(finalConfirmTimeout, "DF68");
                        if (finalConfirmTimeoutString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid finalConfirmTimeout");
                            return;
                        }
                        tlv = tlv + finalConfirmTimeoutString;
                    }
                    // These two timeout errors use a lower-case "invalid" in the message text,
                    // unlike the earlier ones. Callers that match on message text must allow for
                    // both forms.
                    Object selectAccountTypeTimeout = message.get("selectAccountTypeTimeout");
                    if (selectAccountTypeTimeout != null) {
                        String selectAccountTypeTimeoutString = HexUtil.encode(selectAccountTypeTimeout, "DF860B");
                        if (selectAccountTypeTimeoutString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid selectAccountTypeTimeout");
                            return;
                        }
                        tlv = tlv + selectAccountTypeTimeoutString;
                    }
                    Object msrEnablePinEntryTimeout = message.get("msrEnablePinEntryTimeout");
                    if (msrEnablePinEntryTimeout != null) {
                        String msrEnablePinEntryTimeoutString = HexUtil.encode(msrEnablePinEntryTimeout, "DF8403");
                        if (msrEnablePinEntryTimeoutString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid msrEnablePinEntryTimeout");
                            return;
                        }
                        tlv = tlv + msrEnablePinEntryTimeoutString;
                    }
                    // amount and cashbackAmount are read together because they are encoded as one
                    // unit with currencyCode, transactionType and currencyExponent. Giving only
                    // one of the two still takes the encoding branch below.
                    Object amount = message.get("amount");
                    Object cashbackAmount = message.get("cashbackAmount");
                    // The buffered amount is used only when the message has neither amount nor
                    // cashbackAmount. It is cleared once the start that carries it is sent, so a
                    // later start without an amount cannot send it a second time.
                    if (amount == null && cashbackAmount == null) {
                        // No amount given: use the buffered amount data, if any
                        if (DeviceState.amountBuffer != null && !DeviceState.amountBuffer.equals("")) {
                            // The buffered text is appended verbatim, so it must already hold hex
                            // TLV text. It later goes through HexUtil.hexToBytes together with the
                            // rest of the string.
                            tlv = tlv + DeviceState.amountBuffer;
                        }
                    } else {
                        // A one-element array serves as an out parameter: HexUtil.encode records a
                        // reason code in status[0] when it rejects the amount data.
                        int[] status = new int[1];
                        // The encoder receives all five amount-related values at once. Missing
                        // currency, transaction type or exponent values therefore surface as
                        // status codes here rather than as separate checks.
                        String encodedAmount = HexUtil.encode(amount, cashbackAmount, message.get("currencyCode"), message.get("transactionType"), status, message.get("currencyExponent"));
                        // status[0] is consulted only when encodedAmount is null. Code 1 maps to
                        // CASHBACK_NOT_SUPPORTED, and codes 2 to 9 map to the specific
                        // INPUT_INVALID messages below. For example, a null result with status[0]
                        // == 6 produces "Invalid amount pattern".
                        if (encodedAmount == null && status[0] == 1) {
                            this.listener.onError(DeviceCallback.ErrorCode.CASHBACK_NOT_SUPPORTED, "Cashback not supported");
                            return;
                        } else if (encodedAmount == null && status[0] == 2) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                            return;
                        } else if (encodedAmount == null && status[0] == 3) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "transactionType is missing");
                            return;
                        } else if (encodedAmount == null && status[0] == 4) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid currencyExponent");
                            return;
                        } else if (encodedAmount == null && status[0] == 5) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                            return;
                        } else if (encodedAmount == null && status[0] == 6) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid amount pattern");
                            return;
                        } else if (encodedAmount == null && status[0] == 7) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid cashbackAmount pattern");
                            return;
                        } else if (encodedAmount == null && status[0] == 8) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "\"amount\" does not accept empty string");
                            return;
                        } else if (encodedAmount == null && status[0] == 9) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "\"cashbackAmount\" does not accept empty string");
                            return;
                        } else if (encodedAmount == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                            return;
                        } else {
                            tlv = tlv + encodedAmount;
                            // The buffer is cleared as soon as explicit amounts are encoded. A
                            // later validation failure in this same call therefore still leaves
                            // amountBuffer empty.
                            DeviceState.amountBuffer = "";
                        }
                    }
                    // terminalTime is encoded after the amount fields, which keeps it later in the
                    // TLV than the amount data.
                    Object terminalTime = message.get("terminalTime");
                    if (terminalTime != null) {
                        String encodedTerminalTime = HexUtil.encode(terminalTime, "DF04");
                        if (encodedTerminalTime == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid terminalTime");
                            return;
                        }
                        tlv = tlv + encodedTerminalTime;
                    }
                    Object currencyCharacters = message.get("currencyCharacters");
                    if (currencyCharacters != null) {
                        // The tag depends on the device version string. An empty version, or one
                        // whose HexUtil.normalize form starts with "WPC2" or "WPP2", selects DF32,
                        // and any other version selects DF873A. For example, a version of "" uses
                        // DF32. The version is fetched from listener.device.getInfo() up to three
                        // times in this expression.
                        String encodedCurrencyCharacters = HexUtil.encode(currencyCharacters, (this.listener.device.getInfo().getVersion().equalsIgnoreCase("") || HexUtil.normalize(this.listener.device.getInfo().getVersion()).startsWith("WPC2") || HexUtil.normalize(this.listener.device.getInfo().getVersion()).startsWith("WPP2")) ? "DF32" : "DF873A");
                        if (encodedCurrencyCharacters == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid currencyCharacters");
                            return;
                        }
                        tlv = tlv + encodedCurrencyCharacters;
                    }
                    // enableDisplayText uses the same encode-or-reject step as the other simple
                    // options.
                    Object enableDisplayText = message.get("enableDisplayText");
                    if (enableDisplayText != null) {
                        String encodedEnableDisplayText = HexUtil.encode(enableDisplayText, "DF22");
                        if (encodedEnableDisplayText == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid enableDisplayText");
                            return;
                        }
                        tlv = tlv + encodedEnableDisplayText;
                    }
                    // The three tag-list options are independent: any subset may be given, and
                    // each appends only its own field.
                    Object encOnlineMessageTags = message.get("encOnlineMessageTags");
                    if (encOnlineMessageTags != null) {
                        String encodedEncOnlineMessageTags = HexUtil.encode(encOnlineMessageTags, "DFDF02");
                        if (encodedEncOnlineMessageTags == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid encOnlineMessageTags");
                            return;
                        }
                        tlv = tlv + encodedEncOnlineMessageTags;
                    }
                    Object encBatchDataTags = message.get("encBatchDataTags");
                    if (encBatchDataTags != null) {
                        String encodedEncBatchDataTags = HexUtil.encode(encBatchDataTags, "DFDF45");
                        if (encodedEncBatchDataTags == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid encBatchDataTags");
                            return;
                        }
                        tlv = tlv + encodedEncBatchDataTags;
                    }
                    Object encReversalDataTags = message.get("encReversalDataTags");
                    if (encReversalDataTags != null) {
                        String encodedEncReversalDataTags = HexUtil.encode(encReversalDataTags, "DFDF46");
                        if (encodedEncReversalDataTags == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid encReversalDataTags");
                            return;
                        }
                        tlv = tlv + encodedEncReversalDataTags;
                    }
                    // The three key options use the same encode-or-reject pattern, each with its
                    // own tag. No check here ties them to each other.
                    Object encPinKey = message.get("encPinKey");
                    if (encPinKey != null) {
                        String encodedEncPinKey = HexUtil.encode(encPinKey, "DF8254");
                        if (encodedEncPinKey == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid encPinKey");
                            return;
                        }
                        tlv = tlv + encodedEncPinKey;
                    }
                    Object encDataKey = message.get("encDataKey");
                    if (encDataKey != null) {
                        String encodedEncDataKey = HexUtil.encode(encDataKey, "DF8255");
                        if (encodedEncDataKey == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid encDataKey");
                            return;
                        }
                        tlv = tlv + encodedEncDataKey;
                    }
                    Object encMacKey = message.get("encMacKey");
                    if (encMacKey != null) {
                        String encodedEncMacKey = HexUtil.encode(encMacKey, "DF8256");
                        if (encodedEncMacKey == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid encMacKey");
                            return;
                        }
                        tlv = tlv + encodedEncMacKey;
                    }
                    // data is encoded with its own tag like any other simple option. Its content
                    // is not inspected in this method.
                    Object data = message.get("data");
                    if (data != null) {
                        String encodedData = HexUtil.encode(data, "DF8314");
                        if (encodedData == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid data");
                            return;
                        }
                        tlv = tlv + encodedData;
                    }
                    // agnosInitTransactionParameter goes through the same encode-or-reject step as
                    // the other simple options.
                    Object agnosInitTransactionParameter = message.get("agnosInitTransactionParameter");
                    if (agnosInitTransactionParameter != null) {
                        String agnosInitTransactionParameterString = HexUtil.encode(agnosInitTransactionParameter, "DF825B");
                        if (agnosInitTransactionParameterString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "Invalid agnosInitTransactionParameter");
                            return;
                        }
                        tlv = tlv + agnosInitTransactionParameterString;
                    }
                    // quickChipOption and disableQuickChip share tag DF8356, so at most one of
                    // them is encoded. quickChipOption wins when both are present.
                    Object quickChipOption = message.get("quickChipOption");
                    if (quickChipOption != null) {
                        String encodeQuickChipOption = HexUtil.encode(quickChipOption, "DF8356");
                        if (encodeQuickChipOption == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid quickChipOption");
                            return;
                        }
                        tlv = tlv + encodeQuickChipOption;
                    } else {
                        // disableQuickChip is read only when quickChipOption is absent. When both
                        // keys are given, this value is ignored without any error.
                        Object disableQuickChip = message.get("disableQuickChip");
                        if (disableQuickChip != null) {
                            String encodedDisableQuickChip = HexUtil.encode(disableQuickChip, "DF8356");
                            if (encodedDisableQuickChip == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid disableQuickChip");
                                return;
                            }
                            tlv = tlv + encodedDisableQuickChip;
                        }
                    }
                    Object qrCodeData = message.get("qrCodeData");
                    if (qrCodeData != null) {
                        String encodedQrCodeData = HexUtil.encode(qrCodeData, "DF851F");
                        if (encodedQrCodeData == null) {
                            // Rejections of qrCodeData, terminalCapabilities and terminalType
                            // report INPUT_INVALID with an empty message. The caller cannot tell
                            // which of these fields failed.
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        tlv = tlv + encodedQrCodeData;
                    }
                    Object terminalCapabilities = message.get("terminalCapabilities");
                    if (terminalCapabilities != null) {
                        // Both terminalCapabilities and terminalType use standard EMV tags, 9F33
                        // and 9F35, as they appear in this code.
                        String encodedTerminalCapabilities = HexUtil.encode(terminalCapabilities, "9F33");
                        if (encodedTerminalCapabilities == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        tlv = tlv + encodedTerminalCapabilities;
                    }
                    Object terminalType = message.get("terminalType");
                    if (terminalType != null) {
                        String encodedTerminalType = HexUtil.encode(terminalType, "9F35");
                        if (encodedTerminalType == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        tlv = tlv + encodedTerminalType;
                    }
                    // pinBypass is optional and uses the usual encode-or-reject step.
                    Object pinBypass = message.get("pinBypass");
                    if (pinBypass != null) {
                        String pinBypassString = HexUtil.encode(pinBypass, "DF8200");
                        if (pinBypassString == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid pinBypass");
                            return;
                        }
                        tlv = tlv + pinBypassString;
                    }
                    // Starts as null so that an unmapped option value can be detected by the check
                    // further down.
                    DeviceCallback.AmountInputCode amountInputType = null;
                    Object inputAmountOption = message.get("inputAmountOption");
                    if (inputAmountOption != null) {
                        // The option is first encoded as an Integer in hex. When that encoding
                        // returns null, the whole inputAmountOption field is skipped without any
                        // error.
                        String inputAmountOptionString = HexUtil.encodeValue(inputAmountOption, Integer.class);
                        if (inputAmountOptionString != null) {
                            // The hex text is parsed in base 16. For example, "01" gives 1 and
                            // maps to AMOUNT_AND_CASHBACK, while "04" matches no branch and leaves
                            // amountInputType null. A parse failure falls into the outer catch.
                            int amountTypeInt = Integer.parseInt(inputAmountOptionString, 16);
                            if (amountTypeInt == 0) {
                                amountInputType = DeviceCallback.AmountInputCode.AMOUNT_ONLY;
                            } else if (amountTypeInt == 1) {
                                amountInputType = DeviceCallback.AmountInputCode.AMOUNT_AND_CASHBACK;
                            } else if (amountTypeInt == 2) {
                                amountInputType = DeviceCallback.AmountInputCode.AMOUNT_AND_TIPS;
                            } else if (amountTypeInt == 3) {
                                amountInputType = DeviceCallback.AmountInputCode.AMOUNT_AND_TIPS_IN_PERCENTAGE;
                            }
                            // Reached with a value outside 0 to 3, amountInputType is still null
                            // and fails every comparison here, so such values are rejected.
                            if (amountInputType != DeviceCallback.AmountInputCode.AMOUNT_ONLY && amountInputType != DeviceCallback.AmountInputCode.AMOUNT_AND_TIPS && amountInputType != DeviceCallback.AmountInputCode.AMOUNT_AND_TIPS_IN_PERCENTAGE && amountInputType != DeviceCallback.AmountInputCode.AMOUNT_AND_CASHBACK) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid amountInputType");
                                return;
                            }
                            // The enum constant itself is handed to HexUtil.encode under DF851E,
                            // so the encoder decides how each AmountInputCode is written.
                            String encodedAmountInputType = HexUtil.encode(amountInputType, "DF851E");
                            if (encodedAmountInputType == null) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid amountInputType");
                                return;
                            }
                            tlv = tlv + encodedAmountInputType;
                        }
                    }
                    // When an options array is supplied, it replaces any separate tipsAmount1-3
                    // keys in the message. The numbered-key blocks below then encode it in the
                    // usual way.
                    if (message.containsKey("tipsAmountOptions")) {
                        Object tipsAmountOptions = message.get("tipsAmountOptions");
                        // Only arrays pass this test. A primitive array such as int[] passes it
                        // but then fails the Object[] cast, which the outer catch reports as
                        // INPUT_INVALID with an empty message.
                        if (tipsAmountOptions.getClass().isArray()) {
                            Object[] tipsAmountOptionsArray = (Object[]) tipsAmountOptions;
                            // An empty array is rejected outright, not treated as "no tips".
                            if (tipsAmountOptionsArray.length == 0) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tipsAmountOptions");
                                return;
                            }
                            // Old numbered keys are removed first, so entries from an earlier
                            // message, or keys the caller set directly, cannot mix with the new
                            // array contents.
                            message.remove("tipsAmount1");
                            message.remove("tipsAmount2");
                            message.remove("tipsAmount3");
                            // Spread the non-empty options over the first three slots
                            int count = 0;
                            for (int i = 0; i < tipsAmountOptionsArray.length; i++) {
                                // Only empty strings are skipped: any non-String value or
                                // non-empty String counts as an option. A null entry also passes
                                // this test, but Hashtable.put throws on a null value, and the
                                // outer catch then reports it.
                                if (tipsAmountOptionsArray[i] == null || !(tipsAmountOptionsArray[i] instanceof String) || !((String) tipsAmountOptionsArray[i]).equalsIgnoreCase("")) {
                                    // Entries after the third accepted one are ignored. For
                                    // example, {"", "1", "2", "3", "4"} yields tipsAmount1="1",
                                    // tipsAmount2="2" and tipsAmount3="3", and "4" is dropped.
                                    if (count == 0) {
                                        message.put("tipsAmount1", tipsAmountOptionsArray[i]);
                                        count++;
                                    } else if (count == 1) {
                                        message.put("tipsAmount2", tipsAmountOptionsArray[i]);
                                        count++;
                                    } else if (count == 2) {
                                        message.put("tipsAmount3", tipsAmountOptionsArray[i]);
                                        count++;
                                    }
                                }
                            }
                            // An array made only of empty strings leaves count at 0 and is
                            // rejected like an empty array.
                            if (count == 0) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tipsAmountOptions");
                                return;
                            }
                        } else {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tipsAmountOptions");
                            return;
                        }
                    }
                    // Each tip amount is encoded under its own tag with the message's currencyCode
                    // and currencyExponent. A tip therefore needs the same currency data as the
                    // main amount.
                    Object tipsAmount1 = message.get("tipsAmount1");
                    if (tipsAmount1 != null) {
                        int[] tipsAmount1Status = new int[1];
                        // The status handling for tips covers codes 2, 4, 5 and 6. Every other
                        // null result falls through to the generic "invalid tips amount" message.
                        String encodedTipsAmount1 = HexUtil.encode(tipsAmount1, "DF852D", message.get("currencyCode"), message.get("currencyExponent"), tipsAmount1Status);
                        if (encodedTipsAmount1 == null && tipsAmount1Status[0] == 2) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                            return;
                        } else if (encodedTipsAmount1 == null && tipsAmount1Status[0] == 4) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                            return;
                        } else if (encodedTipsAmount1 == null && tipsAmount1Status[0] == 5) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                            return;
                        } else if (encodedTipsAmount1 == null && tipsAmount1Status[0] == 6) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tips amount pattern");
                            return;
                        } else if (encodedTipsAmount1 == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tips amount");
                            return;
                        } else {
                            tlv = tlv + encodedTipsAmount1;
                        }
                    }
                    // This block repeats the tipsAmount1 logic with its own tag, so tipsAmount2
                    // may be given without tipsAmount1.
                    Object tipsAmount2 = message.get("tipsAmount2");
                    if (tipsAmount2 != null) {
                        int[] tipsAmount2Status = new int[1];
                        String encodedTipsAmount2 = HexUtil.encode(tipsAmount2, "DF852E", message.get("currencyCode"), message.get("currencyExponent"), tipsAmount2Status);
                        if (encodedTipsAmount2 == null && tipsAmount2Status[0] == 2) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                            return;
                        } else if (encodedTipsAmount2 == null && tipsAmount2Status[0] == 4) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                            return;
                        } else if (encodedTipsAmount2 == null && tipsAmount2Status[0] == 5) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                            return;
                        } else if (encodedTipsAmount2 == null && tipsAmount2Status[0] == 6) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tips amount pattern");
                            return;
                        } else if (encodedTipsAmount2 == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tips amount");
                            return;
                        } else {
                            tlv = tlv + encodedTipsAmount2;
                        }
                    }
                    // This block repeats the same logic for the third slot. Only three tip amounts
                    // can ever reach the TLV.
                    Object tipsAmount3 = message.get("tipsAmount3");
                    if (tipsAmount3 != null) {
                        int[] tipsAmount3Status = new int[1];
                        String encodedTipsAmount3 = HexUtil.encode(tipsAmount3, "DF852F", message.get("currencyCode"), message.get("currencyExponent"), tipsAmount3Status);
                        if (encodedTipsAmount3 == null && tipsAmount3Status[0] == 2) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                            return;
                        } else if (encodedTipsAmount3 == null && tipsAmount3Status[0] == 4) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                            return;
                        } else if (encodedTipsAmount3 == null && tipsAmount3Status[0] == 5) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                            return;
                        } else if (encodedTipsAmount3 == null && tipsAmount3Status[0] == 6) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tips amount pattern");
                            return;
                        } else if (encodedTipsAmount3 == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tips amount");
                            return;
                        } else {
                            tlv = tlv + encodedTipsAmount3;
                        }
                    }
                    // The percentage options go through the same array-to-numbered-keys rewrite as
                    // the tip amounts: empty arrays, non-arrays and arrays of only empty strings
                    // are rejected, and only the first three accepted entries are kept.
                    if (message.containsKey("tipsPercentageOptions")) {
                        Object tipsPercentageOptions = message.get("tipsPercentageOptions");
                        if (tipsPercentageOptions.getClass().isArray()) {
                            Object[] tipsPercentageOptionsArray = (Object[]) tipsPercentageOptions;
                            if (tipsPercentageOptionsArray.length == 0) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tipsPercentageOptions");
                                return;
                            }
                            // Clearing the numbered keys makes the array the only source of
                            // percentages whenever it is present.
                            message.remove("tipsPercentage1");
                            message.remove("tipsPercentage2");
                            message.remove("tipsPercentage3");
                            int count = 0;
                            for (int i = 0; i < tipsPercentageOptionsArray.length; i++) {
                                if (tipsPercentageOptionsArray[i] == null || !(tipsPercentageOptionsArray[i] instanceof String) || !((String) tipsPercentageOptionsArray[i]).equalsIgnoreCase("")) {
                                    if (count == 0) {
                                        message.put("tipsPercentage1", tipsPercentageOptionsArray[i]);
                                        count++;
                                    } else if (count == 1) {
                                        message.put("tipsPercentage2", tipsPercentageOptionsArray[i]);
                                        count++;
                                    } else if (count == 2) {
                                        message.put("tipsPercentage3", tipsPercentageOptionsArray[i]);
                                        count++;
                                    }
                                }
                            }
                            if (count == 0) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tipsPercentageOptions");
                                return;
                            }
                        } else {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tipsPercentageOptions");
                            return;
                        }
                    }
                    // Percentages are encoded without currency data, so rejection has a single
                    // cause, and all three slots share one message.
                    Object tipsPercentage1 = message.get("tipsPercentage1");
                    if (tipsPercentage1 != null) {
                        String encodedTipsPercentage1 = HexUtil.encode(tipsPercentage1, "DF8542");
                        if (encodedTipsPercentage1 == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tips percentage");
                            return;
                        }
                        tlv = tlv + encodedTipsPercentage1;
                    }
                    Object tipsPercentage2 = message.get("tipsPercentage2");
                    if (tipsPercentage2 != null) {
                        String encodedTipsPercentage2 = HexUtil.encode(tipsPercentage2, "DF8543");
                        if (encodedTipsPercentage2 == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tips percentage");
                            return;
                        }
                        tlv = tlv + encodedTipsPercentage2;
                    }
                    Object tipsPercentage3 = message.get("tipsPercentage3");
                    if (tipsPercentage3 != null) {
                        String encodedTipsPercentage3 = HexUtil.encode(tipsPercentage3, "DF8544");
                        if (encodedTipsPercentage3 == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid tips percentage");
                            return;
                        }
                        tlv = tlv + encodedTipsPercentage3;
                    }
                    // The cashback options use the same rewrite as the tips arrays. Their accepted
                    // entries become cashback1-3, replacing any such keys already in the message.
                    if (message.containsKey("cashbackAmountOptions")) {
                        Object cashbackAmountOptions = message.get("cashbackAmountOptions");
                        if (cashbackAmountOptions.getClass().isArray()) {
                            Object[] cashbackAmountOptionsArray = (Object[]) cashbackAmountOptions;
                            if (cashbackAmountOptionsArray.length == 0) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid cashbackAmountOptions");
                                return;
                            }
                            // The numbered keys are removed so that stale cashback values are not
                            // encoded together with the array's values.
                            message.remove("cashback1");
                            message.remove("cashback2");
                            message.remove("cashback3");
                            int count = 0;
                            for (int i = 0; i < cashbackAmountOptionsArray.length; i++) {
                                if (cashbackAmountOptionsArray[i] == null || !(cashbackAmountOptionsArray[i] instanceof String) || !((String) cashbackAmountOptionsArray[i]).equalsIgnoreCase("")) {
                                    if (count == 0) {
                                        message.put("cashback1", cashbackAmountOptionsArray[i]);
                                        count++;
                                    } else if (count == 1) {
                                        message.put("cashback2", cashbackAmountOptionsArray[i]);
                                        count++;
                                    } else if (count == 2) {
                                        message.put("cashback3", cashbackAmountOptionsArray[i]);
                                        count++;
                                    }
                                }
                            }
                            if (count == 0) {
                                this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid cashbackAmountOptions");
                                return;
                            }
                        } else {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid cashbackAmountOptions");
                            return;
                        }
                    }
                    // Cashback options carry currency data like tip amounts and map the same
                    // status codes 2, 4, 5 and 6. The cashback CASHBACK_NOT_SUPPORTED check
                    // applies only to the main cashbackAmount above, not to these options.
                    Object cashback1 = message.get("cashback1");
                    if (cashback1 != null) {
                        int[] cashback1Status = new int[1];
                        String encodedCashback1 = HexUtil.encode(cashback1, "DF8558", message.get("currencyCode"), message.get("currencyExponent"), cashback1Status);
                        if (encodedCashback1 == null && cashback1Status[0] == 2) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                            return;
                        } else if (encodedCashback1 == null && cashback1Status[0] == 4) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                            return;
                        } else if (encodedCashback1 == null && cashback1Status[0] == 5) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                            return;
                        } else if (encodedCashback1 == null && cashback1Status[0] == 6) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid cashback pattern");
                            return;
                        } else if (encodedCashback1 == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid cashback");
                            return;
                        } else {
                            tlv = tlv + encodedCashback1;
                        }
                    }
                    // cashback2 is handled independently of cashback1 with its own tag.
                    Object cashback2 = message.get("cashback2");
                    if (cashback2 != null) {
                        int[] cashback2Status = new int[1];
                        String encodedCashback2 = HexUtil.encode(cashback2, "DF8559", message.get("currencyCode"), message.get("currencyExponent"), cashback2Status);
                        if (encodedCashback2 == null && cashback2Status[0] == 2) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                            return;
                        } else if (encodedCashback2 == null && cashback2Status[0] == 4) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                            return;
                        } else if (encodedCashback2 == null && cashback2Status[0] == 5) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                            return;
                        } else if (encodedCashback2 == null && cashback2Status[0] == 6) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid cashback pattern");
                            return;
                        } else if (encodedCashback2 == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid cashback");
                            return;
                        } else {
                            tlv = tlv + encodedCashback2;
                        }
                    }
                    // cashback3 is the last cashback slot. The rewrite above never fills more than
                    // three.
                    Object cashback3 = message.get("cashback3");
                    if (cashback3 != null) {
                        int[] cashback3Status = new int[1];
                        String encodedCashback3 = HexUtil.encode(cashback3, "DF855A", message.get("currencyCode"), message.get("currencyExponent"), cashback3Status);
                        if (encodedCashback3 == null && cashback3Status[0] == 2) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                            return;
                        } else if (encodedCashback3 == null && cashback3Status[0] == 4) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                            return;
                        } else if (encodedCashback3 == null && cashback3Status[0] == 5) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                            return;
                        } else if (encodedCashback3 == null && cashback3Status[0] == 6) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid cashback pattern");
                            return;
                        } else if (encodedCashback3 == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid cashback");
                            return;
                        } else {
                            tlv = tlv + encodedCashback3;
                        }
                    }
                    // otherAmountOption is the last optional field and is encoded just before the
                    // trailer.
                    Object otherAmountOption = message.get("otherAmountOption");
                    if (otherAmountOption != null) {
                        String encodedOtherAmountOption = HexUtil.encode(otherAmountOption, "DF856E");
                        if (encodedOtherAmountOption == null) {
                            this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "invalid otherAmountOption");
                            return;
                        }
                        tlv = tlv + encodedOtherAmountOption;
                    }
                    // The trailer is appended only after every field has been accepted, and it
                    // always comes last. Any field added later must be appended before this line.
                    tlv = tlv + this.listener.getTrailer();
                } catch (Exception e) {
                    this.listener.onError(DeviceCallback.ErrorCode.INPUT_INVALID, "");
                    return;
                }
                // The state machine is notified only once the TLV is complete. Rejected input
                // therefore never moves it to the START_EMV event.
                this.listener.device.notifyEvent(EmvStateMachine.EmvEvent.START_EMV);
                // The abort and online flags are reset for the new transaction, so values left by
                // a previous one do not carry over.
                DeviceState.aborted = false;
                DeviceState.online = false;
                // The buffer is emptied on every successful start, including one that took its
                // amount from the buffer. A later start then has no buffered amount to reuse.
                DeviceState.amountBuffer = "";
                // The channel is reset before the new command goes out, so that nothing from a
                // previous exchange on this channel remains.
                this.channel.reset();
                // retryCount is zeroed together with replacing pendingApdu, so the count always
                // refers to the command stored next.
                DeviceState.retryCount = 0;
                // The whole hex string becomes the payload of a START_EMV command with two zero
                // bytes. It is kept in DeviceState.pendingApdu so that other code can reach the
                // command in flight.
                DeviceState.pendingApdu = new ApduCommand(CommandCodes.START_EMV, (byte) 0, (byte) 0, HexUtil.hexToBytes(tlv));
                // Sending is the final step. Every DeviceState update above is already in place
                // when the command leaves.
                this.channel.send(DeviceState.pendingApdu);
            }
        }
    }
}
