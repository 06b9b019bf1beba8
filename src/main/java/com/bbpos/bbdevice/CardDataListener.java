package com.bbpos.bbdevice;

import java.util.Hashtable;

/**
 * Extends the controller listener with card-check results, the integrity check, key exchange and
 * settings results, and the byte-array forms of batch, online process and reversal data.
 */
interface CardDataListener extends BBDeviceController.BBDeviceControllerListener {

    void onCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, byte[] maskedPAN);

    void onReturnIntegrityCheckResult(boolean isSuccess);

    void onReturnKeyExchangeResult(boolean isSuccess, Hashtable<String, String> data);

    void onReturnBatchDataByteArray(byte[] tlv);

    void onReturnSettingsResult(boolean isSuccess, Hashtable<String, String> data);

    void onRequestOnlineProcessByteArray(byte[] tlv);

    void onReturnReversalDataByteArray(byte[] tlv);
}
