/*
 * Translates values between the public BBDeviceController types and the internal
 * EmvSwipeController types, with one static method for each pair of types and no state shared
 * between calls. Most methods switch over an enum and return or assign the constant of the same
 * name on the other side. A few fold several internal constants into one public constant or rename
 * a constant. The enum and CAPK methods return null for a null argument, and the enum methods also
 * return null for any constant their switch does not list, so a null result does not say which of
 * the two happened. The CAPK pair copies seven fields between CAPK and CapkData, and the two map
 * methods walk their keys in sorted order and convert each value through
 * toPublicTerminalSettingStatus.
 */
package com.bbpos.bbdevice;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Mapper class to convert between public BBDeviceController types and internal EmvSwipeController types
 */
final class DeviceTypeMapper {

    /**
     * Converts public BBDeviceController.CheckCardMode to internal EmvSwipeController.CardInputMode
     */
    static EmvSwipeController.CardInputMode toInternalCheckCardMode(
            BBDeviceController.CheckCardMode checkCardMode) {
        // A null mode yields null instead of reaching the switch, which would throw
        // NullPointerException on a null enum; the same guard opens every enum method below.
        if (checkCardMode == null) {
            return null;
        }
        // Each public mode maps to the internal constant of the same name, so INSERT_OR_TAP
        // becomes CardInputMode.INSERT_OR_TAP; toPublicCheckCardMode below maps the same nine
        // constants back the other way.
        switch (checkCardMode) {
            case INSERT:
                return EmvSwipeController.CardInputMode.INSERT;
            case SWIPE:
                return EmvSwipeController.CardInputMode.SWIPE;
            case SWIPE_OR_INSERT:
                return EmvSwipeController.CardInputMode.SWIPE_OR_INSERT;
            case TAP:
                return EmvSwipeController.CardInputMode.TAP;
            case SWIPE_OR_TAP:
                return EmvSwipeController.CardInputMode.SWIPE_OR_TAP;
            case INSERT_OR_TAP:
                return EmvSwipeController.CardInputMode.INSERT_OR_TAP;
            case SWIPE_OR_INSERT_OR_TAP:
                return EmvSwipeController.CardInputMode.SWIPE_OR_INSERT_OR_TAP;
            // Non-card entry methods, manual PAN entry and QR code, travel through the same mode
            // enum as the card readers and are mapped the same way.
            case MANUAL_PAN_ENTRY:
                return EmvSwipeController.CardInputMode.MANUAL_PAN_ENTRY;
            case QR_CODE:
                return EmvSwipeController.CardInputMode.QR_CODE;
            // Reached only by a CheckCardMode constant not listed above, and its null result looks
            // the same as the result for a null argument.
            default:
                return null;
        }
    }

    /**
     * Converts internal EmvSwipeController.CardInputMode to public BBDeviceController.CheckCardMode
     */
    static BBDeviceController.CheckCardMode toPublicCheckCardMode(
            EmvSwipeController.CardInputMode cardInputMode) {
        if (cardInputMode == null) {
            return null;
        }
        // Inverse of toInternalCheckCardMode: for each of the nine listed modes, a round trip
        // through both methods returns the starting constant.
        switch (cardInputMode) {
            case INSERT:
                return BBDeviceController.CheckCardMode.INSERT;
            case SWIPE:
                return BBDeviceController.CheckCardMode.SWIPE;
            case SWIPE_OR_INSERT:
                return BBDeviceController.CheckCardMode.SWIPE_OR_INSERT;
            case TAP:
                return BBDeviceController.CheckCardMode.TAP;
            case SWIPE_OR_TAP:
                return BBDeviceController.CheckCardMode.SWIPE_OR_TAP;
            case INSERT_OR_TAP:
                return BBDeviceController.CheckCardMode.INSERT_OR_TAP;
            case SWIPE_OR_INSERT_OR_TAP:
                return BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP;
            case MANUAL_PAN_ENTRY:
                return BBDeviceController.CheckCardMode.MANUAL_PAN_ENTRY;
            case QR_CODE:
                return BBDeviceController.CheckCardMode.QR_CODE;
            // Any other internal CardInputMode has no public counterpart here and comes back as
            // null.
            default:
                return null;
        }
    }

    /**
     * Converts public BBDeviceController.EmvOption to internal EmvSwipeController.StartMode
     */
    static EmvSwipeController.StartMode toInternalEmvOption(BBDeviceController.EmvOption emvOption) {
        if (emvOption == null) {
            return null;
        }
        // Only two options are mapped: START becomes StartMode.START and START_WITH_FORCE_ONLINE
        // becomes StartMode.START_WITH_FORCE_ONLINE.
        switch (emvOption) {
            case START:
                return EmvSwipeController.StartMode.START;
            case START_WITH_FORCE_ONLINE:
                return EmvSwipeController.StartMode.START_WITH_FORCE_ONLINE;
            default:
                return null;
        }

    }

    /**
     * Converts public BBDeviceController.ReadNdefRecord to internal EmvSwipeController.AidReadMode
     */
    static EmvSwipeController.AidReadMode toInternalReadNdefRecord(
            BBDeviceController.ReadNdefRecord readNdefRecord) {
        if (readNdefRecord == null) {
            return null;
        }
        // The two read positions, first and next, map by name onto AidReadMode; any other value
        // yields null.
        switch (readNdefRecord) {
            case READ_1ST:
                return EmvSwipeController.AidReadMode.READ_1ST;
            case READ_NEXT:
                return EmvSwipeController.AidReadMode.READ_NEXT;
            default:
                return null;
        }
    }

    /**
     * Converts internal EmvSwipeController.VasResult to public BBDeviceController.VASResult
     */
    static BBDeviceController.VASResult toPublicVasResult(EmvSwipeController.VasResult vasResult) {
        // The guard matters because the switch below cannot take null; a null VasResult gives a
        // null VASResult.
        if (vasResult == null) {
            return null;
        }

        // Seven result codes pass through by name into VASResult, whose name differs from the
        // internal VasResult only in capitalisation, so the qualifier is what tells the two apart
        // here.
        switch (vasResult) {
            case SUCCESS:
                return BBDeviceController.VASResult.SUCCESS;
            case VAS_DATA_NOT_FOUND:
                return BBDeviceController.VASResult.VAS_DATA_NOT_FOUND;
            case VAS_DATA_NOT_ACTIVATED:
                return BBDeviceController.VASResult.VAS_DATA_NOT_ACTIVATED;
            case USER_INTERVENTION_REQUIRED:
                return BBDeviceController.VASResult.USER_INTERVENTION_REQUIRED;
            case INCORRECT_COMMAND_DATA:
                return BBDeviceController.VASResult.INCORRECT_COMMAND_DATA;
            case UNSUPPORTED_APP_VERSION:
                return BBDeviceController.VASResult.UNSUPPORTED_APP_VERSION;
            case NON_VAS_CARD_DETECTED:
                return BBDeviceController.VASResult.NON_VAS_CARD_DETECTED;
            default:
                return null;
        }
    }


    /**
     * Converts Internal DisplayMessage to public DisplayText
     */
    static BBDeviceController.DisplayText toPublicDisplayText(
            EmvSwipeController.DisplayMessage internalDisplayMessage) {
        if (internalDisplayMessage == null) {
            return null;
        }
        // Built up in result instead of being returned from each case; a constant that reaches
        // default leaves it null, so an unlisted message comes back as null.
        BBDeviceController.DisplayText result = null;
        // Most messages keep their name; the two exceptions are INSERT_OR_TAP_CARD, shown as
        // PRESENT_CARD, and TAP_CARD_AGAIN, shown as PRESENT_CARD_AGAIN.
        switch (internalDisplayMessage) {
            case APPROVED:
                result = BBDeviceController.DisplayText.APPROVED;
                break;
            case APPROVED_PLEASE_SIGN:
                result = BBDeviceController.DisplayText.APPROVED_PLEASE_SIGN;
                break;
            case AUTHORISING:
                result = BBDeviceController.DisplayText.AUTHORISING;
                break;
            case CALL_YOUR_BANK:
                result = BBDeviceController.DisplayText.CALL_YOUR_BANK;
                break;
            case CARD_ERROR:
                result = BBDeviceController.DisplayText.CARD_ERROR;
                break;
            case DECLINED:
                result = BBDeviceController.DisplayText.DECLINED;
                break;
            case ENTER_AMOUNT:
                result = BBDeviceController.DisplayText.ENTER_AMOUNT;
                break;
            case ENTER_PIN:
                result = BBDeviceController.DisplayText.ENTER_PIN;
                break;
            case INCORRECT_PIN:
                result = BBDeviceController.DisplayText.INCORRECT_PIN;
                break;
            case INSERT_CARD:
                result = BBDeviceController.DisplayText.INSERT_CARD;
                break;
            case INSERT_OR_SWIPE_CARD:
                result = BBDeviceController.DisplayText.INSERT_OR_SWIPE_CARD;
                break;
            case INSERT_SWIPE_OR_TRY_ANOTHER_CARD:
                result = BBDeviceController.DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD;
                break;
            // Renamed: a caller matching on DisplayText receives PRESENT_CARD for the internal
            // insert-or-tap prompt.
            case INSERT_OR_TAP_CARD:
                result = BBDeviceController.DisplayText.PRESENT_CARD;
                break;
            case LAST_PIN_TRY:
                result = BBDeviceController.DisplayText.LAST_PIN_TRY;
                break;
            case MULTIPLE_CARDS_DETECTED:
                result = BBDeviceController.DisplayText.MULTIPLE_CARDS_DETECTED;
                break;
            case NOT_ACCEPTED:
                result = BBDeviceController.DisplayText.NOT_ACCEPTED;
                break;
            case PIN_OK:
                result = BBDeviceController.DisplayText.PIN_OK;
                break;
            case PLEASE_WAIT:
                result = BBDeviceController.DisplayText.PLEASE_WAIT;
                break;
            case PROCESSING:
                result = BBDeviceController.DisplayText.PROCESSING;
                break;
            case REFER_TO_YOUR_PAYMENT_DEVICE:
                result = BBDeviceController.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE;
                break;
            case REMOVE_CARD:
                result = BBDeviceController.DisplayText.REMOVE_CARD;
                break;
            case SELECT_ACCOUNT:
                result = BBDeviceController.DisplayText.SELECT_ACCOUNT;
                break;
            // Renamed the same way: the internal request to tap again is reported as
            // PRESENT_CARD_AGAIN.
            case TAP_CARD_AGAIN:
                result = BBDeviceController.DisplayText.PRESENT_CARD_AGAIN;
                break;
            case TRANSACTION_TERMINATED:
                result = BBDeviceController.DisplayText.TRANSACTION_TERMINATED;
                break;
            case TRY_AGAIN:
                result = BBDeviceController.DisplayText.TRY_AGAIN;
                break;
            case USE_MAG_STRIPE:
                result = BBDeviceController.DisplayText.USE_MAG_STRIPE;
                break;
            case NOT_ICC_CARD:
                result = BBDeviceController.DisplayText.NOT_ICC_CARD;
                break;
            case CARD_INSERTED:
                result = BBDeviceController.DisplayText.CARD_INSERTED;
                break;
            case CARD_REMOVED:
                result = BBDeviceController.DisplayText.CARD_REMOVED;
                break;
            case NO_EMV_APPS:
                result = BBDeviceController.DisplayText.NO_EMV_APPS;
                break;
            case TIMEOUT:
                result = BBDeviceController.DisplayText.TIMEOUT;
                break;
            case APPLICATION_EXPIRED:
                result = BBDeviceController.DisplayText.APPLICATION_EXPIRED;
                break;
            case FINAL_CONFIRM:
                result = BBDeviceController.DisplayText.FINAL_CONFIRM;
                break;
            case SHOW_THANK_YOU:
                result = BBDeviceController.DisplayText.SHOW_THANK_YOU;
                break;
            case PIN_TRY_LIMIT_EXCEEDED:
                result = BBDeviceController.DisplayText.PIN_TRY_LIMIT_EXCEEDED;
                break;
            // The CTL_ messages are kept apart from the plain ones, so NO_EMV_APPS and
            // CTL_NO_EMV_APPS stay separate public values.
            case CTL_NO_EMV_APPS:
                result = BBDeviceController.DisplayText.CTL_NO_EMV_APPS;
                break;
            case CTL_APP_NOT_SUPPORTED:
                result = BBDeviceController.DisplayText.CTL_APP_NOT_SUPPORTED;
                break;
            case CTL_TRANSACTION_LIMIT_EXCEEDED:
                result = BBDeviceController.DisplayText.CTL_TRANSACTION_LIMIT_EXCEEDED;
                break;
            case INVALID_INPUT:
                result = BBDeviceController.DisplayText.INVALID_INPUT;
                break;
            case TOO_MANY_TAPS:
                result = BBDeviceController.DisplayText.TOO_MANY_TAPS;
                break;
            default:
                break;
        }
        // Null here means the message was not one of the listed cases.
        return result;
    }

    /**
     * Converts public EncryptionKeySource to internal PinKeyMode
     */
    static EmvSwipeController.PinKeyMode toInternalKeySource(
            BBDeviceController.EncryptionKeySource encryptionKeySource) {
        if (encryptionKeySource == null) {
            return null;
        }

        // Six key sources map by name onto PinKeyMode; the byte counts in the names, 8 or 16, are
        // carried only by which constant is chosen, not by any value computed here.
        EmvSwipeController.PinKeyMode result = null;
        switch (encryptionKeySource) {
            case BOTH:
                result = EmvSwipeController.PinKeyMode.BOTH;
                break;
            case BY_DEVICE_16_BYTES_RANDOM_NUMBER:
                result = EmvSwipeController.PinKeyMode.BY_DEVICE_16_BYTES_RANDOM_NUMBER;
                break;
            case BY_DEVICE_8_BYTES_RANDOM_NUMBER:
                result = EmvSwipeController.PinKeyMode.BY_DEVICE_8_BYTES_RANDOM_NUMBER;
                break;
            case BY_SERVER_16_BYTES_WORKING_KEY:
                result = EmvSwipeController.PinKeyMode.BY_SERVER_16_BYTES_WORKING_KEY;
                break;
            case BY_SERVER_8_BYTES_WORKING_KEY:
                result = EmvSwipeController.PinKeyMode.BY_SERVER_8_BYTES_WORKING_KEY;
                break;
            case STORED_IN_DEVICE_16_BYTES_KEY:
                result = EmvSwipeController.PinKeyMode.STORED_IN_DEVICE_16_BYTES_KEY;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Converts public EncryptionKeyUsage to internal KeyType
     */
    static EmvSwipeController.KeyType toInternalKeyUsage(
            BBDeviceController.EncryptionKeyUsage encryptionKeyUsage) {
        if (encryptionKeyUsage == null) {
            return null;
        }

        EmvSwipeController.KeyType result = null;
        // Three key usages map by name onto KeyType: TAK, TEK and TPK; any other usage yields
        // null.
        switch (encryptionKeyUsage) {
            case TAK:
                result = EmvSwipeController.KeyType.TAK;
                break;
            case TEK:
                result = EmvSwipeController.KeyType.TEK;
                break;
            case TPK:
                result = EmvSwipeController.KeyType.TPK;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Converts public EncryptionMethod to internal MacEncryptionMode
     */
    static EmvSwipeController.MacEncryptionMode toInternalEncryptionMethod(
            BBDeviceController.EncryptionMethod encryptionMethod) {
        if (encryptionMethod == null) {
            return null;
        }

        EmvSwipeController.MacEncryptionMode result = null;
        // Nine methods map by name onto MacEncryptionMode, covering AES modes, two ANSI MAC
        // variants, two numbered MAC methods and TDES modes; each keeps its identity, so AES_CBC
        // and TDES_CBC stay distinct.
        switch (encryptionMethod) {
            case AES_CBC:
                result = EmvSwipeController.MacEncryptionMode.AES_CBC;
                break;
            case AES_ECB:
                result = EmvSwipeController.MacEncryptionMode.AES_ECB;
                break;
            case AES_CMAC:
                result = EmvSwipeController.MacEncryptionMode.AES_CMAC;
                break;
            case MAC_ANSI_X9_19:
                result = EmvSwipeController.MacEncryptionMode.MAC_ANSI_X9_19;
                break;
            case MAC_ANSI_X9_9:
                result = EmvSwipeController.MacEncryptionMode.MAC_ANSI_X9_9;
                break;
            case MAC_METHOD_1:
                result = EmvSwipeController.MacEncryptionMode.MAC_METHOD_1;
                break;
            case MAC_METHOD_2:
                result = EmvSwipeController.MacEncryptionMode.MAC_METHOD_2;
                break;
            case TDES_CBC:
                result = EmvSwipeController.MacEncryptionMode.TDES_CBC;
                break;
            case TDES_ECB:
                result = EmvSwipeController.MacEncryptionMode.TDES_ECB;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Converts public EncryptionPaddingMethod to internal PaddingMode
     */
    static EmvSwipeController.PaddingMode toInternalPaddingMethod(
            BBDeviceController.EncryptionPaddingMethod paddingMethod) {
        if (paddingMethod == null) {
            return null;
        }

        EmvSwipeController.PaddingMode result = null;
        // PKCS7 and ZERO_PADDING map by name onto PaddingMode; any other padding method yields
        // null.
        switch (paddingMethod) {
            case PKCS7:
                result = EmvSwipeController.PaddingMode.PKCS7;
                break;
            case ZERO_PADDING:
                result = EmvSwipeController.PaddingMode.ZERO_PADDING;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Converts public VASTerminalMode to internal ServiceMode
     */
    static EmvSwipeController.ServiceMode toInternalVasTerminalMode(
            BBDeviceController.VASTerminalMode vasTerminalMode) {
        if (vasTerminalMode == null) {
            return null;
        }
        EmvSwipeController.ServiceMode result = null;
        // Four terminal modes, VAS, DUAL, SINGLE and PAYMENT, map by name onto the internal
        // ServiceMode.
        switch (vasTerminalMode) {
            case VAS:
                result = EmvSwipeController.ServiceMode.VAS;
                break;
            case DUAL:
                result = EmvSwipeController.ServiceMode.DUAL;
                break;
            case SINGLE:
                result = EmvSwipeController.ServiceMode.SINGLE;
                break;
            case PAYMENT:
                result = EmvSwipeController.ServiceMode.PAYMENT;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Converts public TransactionType to internal TransactionType
     */
    static EmvSwipeController.TransactionType toInternalTransactionType(
            BBDeviceController.TransactionType transactionType) {
        if (transactionType == null) {
            return null;
        }

        EmvSwipeController.TransactionType result = null;
        // Eight transaction types map by name; both sides use the type name TransactionType, so
        // the BBDeviceController and EmvSwipeController qualifiers are what keep the two apart.
        switch (transactionType) {
            case CASHBACK:
                result = EmvSwipeController.TransactionType.CASHBACK;
                break;
            case GOODS:
                result = EmvSwipeController.TransactionType.GOODS;
                break;
            case INQUIRY:
                result = EmvSwipeController.TransactionType.INQUIRY;
                break;
            case PAYMENT:
                result = EmvSwipeController.TransactionType.PAYMENT;
                break;
            case REFUND:
                result = EmvSwipeController.TransactionType.REFUND;
                break;
            case CASH:
                result = EmvSwipeController.TransactionType.CASH;
                break;
            case SERVICES:
                result = EmvSwipeController.TransactionType.SERVICES;
                break;
            case TRANSFER:
                result = EmvSwipeController.TransactionType.TRANSFER;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Converts internal EmvInterruptReason to public BBDeviceController.AudioAutoConfigError
     */
    static BBDeviceController.AudioAutoConfigError toPublicAudioAutoConfigError(
            EmvSwipeController.EmvInterruptReason emvInterruptReason) {
        if (emvInterruptReason == null) {
            return null;
        }

        BBDeviceController.AudioAutoConfigError result = null;

        // Only INTERRUPTED and PHONE_NOT_SUPPORTED become audio auto-config errors; any other
        // interrupt reason yields null, which a caller cannot tell apart from a null argument.
        switch (emvInterruptReason) {
            case INTERRUPTED:
                result = BBDeviceController.AudioAutoConfigError.INTERRUPTED;
                break;
            case PHONE_NOT_SUPPORTED:
                result = BBDeviceController.AudioAutoConfigError.PHONE_NOT_SUPPORTED;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Converts internal SessionError to public SessionError
     */
    static BBDeviceController.SessionError toPublicSessionError(EmvSwipeController.SessionError error) {
        if (error == null) {
            return null;
        }

        BBDeviceController.SessionError result = null;
        // Four session errors map by name onto the public SessionError; any other value yields
        // null.
        switch (error) {
            case FIRMWARE_NOT_SUPPORTED:
                result = BBDeviceController.SessionError.FIRMWARE_NOT_SUPPORTED;
                break;
            case INVALID_SESSION:
                result = BBDeviceController.SessionError.INVALID_SESSION;
                break;
            case INVALID_VENDOR_TOKEN:
                result = BBDeviceController.SessionError.INVALID_VENDOR_TOKEN;
                break;
            case SESSION_NOT_INITIALIZED:
                result = BBDeviceController.SessionError.SESSION_NOT_INITIALIZED;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Converts internal Error to public Error
     */
    static BBDeviceController.Error toPublicError(EmvSwipeController.ErrorCode emvSwipeControllerError) {
        if (emvSwipeControllerError == null) {
            return null;
        }
        BBDeviceController.Error result = null;
        // Mostly one to one, but four input errors collapse into one public value: INPUT_INVALID,
        // INPUT_INVALID_FORMAT, INPUT_OUT_OF_RANGE and INPUT_ZERO_VALUES all become
        // Error.INPUT_INVALID, so the finer reason is not visible on the public side.
        switch (emvSwipeControllerError) {
            case CASHBACK_NOT_SUPPORTED:
                result = BBDeviceController.Error.CASHBACK_NOT_SUPPORTED;
                break;
            case CMD_NOT_AVAILABLE:
                result = BBDeviceController.Error.CMD_NOT_AVAILABLE;
                break;
            case COMM_ERROR:
                result = BBDeviceController.Error.COMM_ERROR;
                break;
            case DEVICE_BUSY:
                result = BBDeviceController.Error.DEVICE_BUSY;
                break;
            case FAIL_TO_START_AUDIO:
                result = BBDeviceController.Error.FAIL_TO_START_AUDIO;
                break;
            case INPUT_INVALID:
                result = BBDeviceController.Error.INPUT_INVALID;
                break;
            case INPUT_INVALID_FORMAT:
                result = BBDeviceController.Error.INPUT_INVALID;
                break;
            case INPUT_OUT_OF_RANGE:
                result = BBDeviceController.Error.INPUT_INVALID;
                break;
            case INPUT_ZERO_VALUES:
                result = BBDeviceController.Error.INPUT_INVALID;
                break;
            case UNKNOWN:
                result = BBDeviceController.Error.UNKNOWN;
                break;
            case VOLUME_WARNING_NOT_ACCEPTED:
                result = BBDeviceController.Error.VOLUME_WARNING_NOT_ACCEPTED;
                break;
            case COMM_LINK_UNINITIALIZED:
                result = BBDeviceController.Error.COMM_LINK_UNINITIALIZED;
                break;
            // Renamed: the public constant spells out that the function is invalid in the current
            // connection mode.
            case INVALID_FUNCTION_IN_CURRENT_MODE:
                result = BBDeviceController.Error.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE;
                break;
            case USB_DEVICE_NOT_FOUND:
                result = BBDeviceController.Error.USB_DEVICE_NOT_FOUND;
                break;
            case USB_DEVICE_PERMISSION_DENIED:
                result = BBDeviceController.Error.USB_DEVICE_PERMISSION_DENIED;
                break;
            case USB_NOT_SUPPORTED:
                result = BBDeviceController.Error.USB_NOT_SUPPORTED;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Converts EmvSwipeController.BatteryLevel to BatteryStatus
     */
    static BBDeviceController.BatteryStatus toPublicBatteryStatus(EmvSwipeController.BatteryLevel batteryLevel) {
        if (batteryLevel == null) {
            return null;
        }

        BBDeviceController.BatteryStatus result = null;
        // Only the two low levels have a public status; any other BatteryLevel yields null, so a
        // null result here does not mean the input was null.
        switch(batteryLevel) {
            case CRITICALLY_LOW:
                result = BBDeviceController.BatteryStatus.CRITICALLY_LOW;
                break;
            case LOW:
                result = BBDeviceController.BatteryStatus.LOW;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Converts CapkData to public CAPK
     */
    static CAPK toCapk(CapkData capkData) {
        if (capkData == null) {
            return null;
        }
        // A new CAPK is created on each call and its seven fields are assigned directly from
        // capkData with no checking or conversion.
        CAPK capk = new CAPK();
        capk.checksum = capkData.checksum;
        capk.exponent = capkData.exponent;
        capk.index = capkData.index;
        capk.location = capkData.location;
        capk.modulus = capkData.modulus;
        capk.rid = capkData.rid;
        capk.size = capkData.size;
        return capk;
    }

    /**
     * Converts public CAPK to CapkData
     */
    static CapkData toCapkData(CAPK capk) {
        if (capk == null) {
            return null;
        }
        // Mirror of toCapk with the same seven fields, so a field added to CAPK and CapkData has
        // to be assigned in both methods for a round trip to keep it.
        CapkData capkData = new CapkData();
        capkData.checksum = capk.checksum;
        capkData.exponent = capk.exponent;
        capkData.index = capk.index;
        capkData.location = capk.location;
        capkData.modulus = capk.modulus;
        capkData.rid = capk.rid;
        capkData.size = capk.size;
        return capkData;
    }

    /**
     * Converts internal TransactionResult to public TransactionResult
     */
    static BBDeviceController.TransactionResult toPublicTransactionResult(
            EmvSwipeController.TransactionResult transactionResult) {
        if (transactionResult == null) {
            return null;
        }

        BBDeviceController.TransactionResult result = null;
        // Mostly by name; DEVICE_ERROR is the one internal result reported under a different
        // public name, DECLINED, so callers receiving DECLINED see both cases as one.
        switch (transactionResult) {
            case APPLICATION_BLOCKED:
                result = BBDeviceController.TransactionResult.APPLICATION_BLOCKED;
                break;
            case APPROVED:
                result = BBDeviceController.TransactionResult.APPROVED;
                break;
            case CANCELED_OR_TIMEOUT:
                result = BBDeviceController.TransactionResult.CANCELED_OR_TIMEOUT;
                break;
            case CAPK_FAIL:
                result = BBDeviceController.TransactionResult.CAPK_FAIL;
                break;
            case CARD_BLOCKED:
                result = BBDeviceController.TransactionResult.CARD_BLOCKED;
                break;
            case CARD_NOT_SUPPORTED:
                result = BBDeviceController.TransactionResult.CARD_NOT_SUPPORTED;
                break;
            case CONDITION_NOT_SATISFIED:
                result = BBDeviceController.TransactionResult.CONDITION_NOT_SATISFIED;
                break;
            case DECLINED:
                result = BBDeviceController.TransactionResult.DECLINED;
                break;
            case DEVICE_ERROR:
                result = BBDeviceController.TransactionResult.DECLINED;
                break;
            case ICC_CARD_REMOVED:
                result = BBDeviceController.TransactionResult.ICC_CARD_REMOVED;
                break;
            case INVALID_ICC_DATA:
                result = BBDeviceController.TransactionResult.INVALID_ICC_DATA;
                break;
            case MISSING_MANDATORY_DATA:
                result = BBDeviceController.TransactionResult.MISSING_MANDATORY_DATA;
                break;
            case NOT_ICC:
                result = BBDeviceController.TransactionResult.NOT_ICC;
                break;
            case NO_EMV_APPS:
                result = BBDeviceController.TransactionResult.NO_EMV_APPS;
                break;
            case TERMINATED:
                result = BBDeviceController.TransactionResult.TERMINATED;
                break;
            case CANCELED:
                result = BBDeviceController.TransactionResult.CANCELED;
                break;
            case TIMEOUT:
                result = BBDeviceController.TransactionResult.TIMEOUT;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Converts EmvSwipeController.SettingResult to TerminalSettingStatus
     */
    static BBDeviceController.TerminalSettingStatus toPublicTerminalSettingStatus(EmvSwipeController.SettingResult settingResult) {
        if (settingResult == null) {
            return null;
        }

        BBDeviceController.TerminalSettingStatus results = null;
        // Nine setting results map by name onto TerminalSettingStatus; any other value yields
        // null.
        switch(settingResult) {
            case LENGTH_INCORRECT:
                results = BBDeviceController.TerminalSettingStatus.LENGTH_INCORRECT;
                break;
            case SUCCESS:
                results = BBDeviceController.TerminalSettingStatus.SUCCESS;
                break;
            case TAG_NOT_FOUND:
                results = BBDeviceController.TerminalSettingStatus.TAG_NOT_FOUND;
                break;
            case TLV_INCORRECT:
                results = BBDeviceController.TerminalSettingStatus.TLV_INCORRECT;
                break;
            case BOOTLOADER_NOT_SUPPORT:
                results = BBDeviceController.TerminalSettingStatus.BOOTLOADER_NOT_SUPPORT;
                break;
            case TAG_NOT_ALLOWED_TO_ACCESS:
                results = BBDeviceController.TerminalSettingStatus.TAG_NOT_ALLOWED_TO_ACCESS;
                break;
            case USER_DEFINED_DATA_NOT_ENALBLED:
                results = BBDeviceController.TerminalSettingStatus.USER_DEFINED_DATA_NOT_ENALBLED;
                break;
            case TAG_NOT_WRITTEN_CORRECTLY:
                results = BBDeviceController.TerminalSettingStatus.TAG_NOT_WRITTEN_CORRECTLY;
                break;
            case INVALID_VALUE:
                results = BBDeviceController.TerminalSettingStatus.INVALID_VALUE;
                break;
            default:
                break;
        }
        return results;
    }

    /**
     * Converts each setting result to a public TerminalSettingStatus, visiting keys in sorted order
     */
    static Hashtable<String, BBDeviceController.TerminalSettingStatus>
    toPublicTerminalSettingsMap(Hashtable<String, EmvSwipeController.SettingResult> swipeSettingResultMap) {
        // settingMap must not be null, and each value must be one of the nine results
        // toPublicTerminalSettingStatus maps: Hashtable rejects null values, so put would throw
        // NullPointerException for any other value.
        Hashtable<String, BBDeviceController.TerminalSettingStatus> results = new Hashtable<>();

        // Keys are copied to an array so they can be sorted; Arrays.sort on Object[] uses natural
        // ordering, which works because the keys are Strings, so "abc" is visited before "abd".
        Object[] keys = swipeSettingResultMap.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            // Each key keeps its name and gets its converted status; an empty input returns an
            // empty table.
            results.put((String) key, toPublicTerminalSettingStatus(swipeSettingResultMap.get(key)));
        }
        return results;
    }

    /**
     * Converts internal CardDetectionState to public NfcDetectCardResult
     */
    static BBDeviceController.NfcDetectCardResult toPublicNfcDetectCardResult(
            EmvSwipeController.CardDetectionState cardDetectionState) {
        if (cardDetectionState == null) {
            return null;
        }

        BBDeviceController.NfcDetectCardResult result = null;
        switch (cardDetectionState) {
            case WAITING_FOR_CARD:
                result = BBDeviceController.NfcDetectCardResult.WAITING_FOR_CARD;
                break;
            case CARD_DETECTED:
                result = BBDeviceController.NfcDetectCardResult.CARD_DETECTED;
                break;
            case WAITING_CARD_REMOVAL:
                result = BBDeviceController.NfcDetectCardResult.WAITING_CARD_REMOVAL;
                break;
            case CARD_REMOVED:
                result = BBDeviceController.NfcDetectCardResult.CARD_REMOVED;
                break;
            case TIMEOUT:
                result = BBDeviceController.NfcDetectCardResult.TIMEOUT;
                break;
            case CARD_NOT_SUPPORTED:
                result = BBDeviceController.NfcDetectCardResult.CARD_NOT_SUPPORTED;
                break;
            case MULTIPLE_CARD_DETECTED:
                result = BBDeviceController.NfcDetectCardResult.MULTIPLE_CARD_DETECTED;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Converts internal SwipeStatus to public CheckCardResult
     */
    static BBDeviceController.CheckCardResult toPublicCheckCardResult(
            EmvSwipeController.SwipeStatus swipeStatus) {
        if (swipeStatus == null) {
            return null;
        }
        BBDeviceController.CheckCardResult result = null;
        // Magnetic-stripe results merge: MCR and TRACK2_ONLY both become MSR, and NONE becomes
        // NO_CARD; the other statuses map by name.
        switch (swipeStatus) {
            case BAD_SWIPE:
                result = BBDeviceController.CheckCardResult.BAD_SWIPE;
                break;
            case INSERTED_CARD:
                result = BBDeviceController.CheckCardResult.INSERTED_CARD;
                break;
            case MAG_HEAD_FAIL:
                result = BBDeviceController.CheckCardResult.MAG_HEAD_FAIL;
                break;
            case MCR:
                result = BBDeviceController.CheckCardResult.MSR;
                break;
            case NONE:
                result = BBDeviceController.CheckCardResult.NO_CARD;
                break;
            case NOT_ICC:
                result = BBDeviceController.CheckCardResult.NOT_ICC;
                break;
            case TAP_CARD_DETECTED:
                result = BBDeviceController.CheckCardResult.TAP_CARD_DETECTED;
                break;
            case TRACK2_ONLY:
                result = BBDeviceController.CheckCardResult.MSR;
                break;
            case USE_ICC_CARD:
                result = BBDeviceController.CheckCardResult.USE_ICC_CARD;
                break;
            case MANUAL_PAN_ENTRY:
                result = BBDeviceController.CheckCardResult.MANUAL_PAN_ENTRY;
                break;
            default:
                break;
        }

        return result;
    }

    // Copies String values as they are and converts SettingResult values to public statuses; other values are dropped
    static Hashtable<String, Object> convertSettings(Hashtable<String, Object> settingMap) {
        // A fresh table is returned and settingMap is only read, never changed; settingMap itself
        // must not be null.
        Hashtable<String, Object> result = new Hashtable<>();

        // Sorted the same way as in toPublicTerminalSettingsMap; the String casts below rely on
        // every key being a String, as the declared key type requires.
        Object[] keys = settingMap.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            // A Hashtable holds no null values, so get returns a non-null value for every key
            // taken from keySet; String values are stored unchanged.
            if (settingMap.get(key) instanceof String) {
                result.put((String) key, settingMap.get(key));
            } else if (settingMap.get(key) instanceof EmvSwipeController.SettingResult) {
                result.put((String) key, toPublicTerminalSettingStatus((EmvSwipeController.SettingResult)settingMap.get(key)));
            }
        }
        return result;
    }
}
