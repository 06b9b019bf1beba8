package com.bbpos.bbdevice;

import java.util.Hashtable;

/**
 * Extends the controller listener with card-check results and untyped boolean, table and byte
 * callbacks.
 */
interface CardDataListener extends BBDeviceController.BBDeviceControllerListener {

    void onCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, byte[] maskedPAN);

    void onBoolResult(boolean b);

    void onBoolTableResult(boolean b, Hashtable<String, String> table);

    void onBytesResult(byte[] bytes);

    void onBoolTableResultTwo(boolean b, Hashtable<String, String> table);

    void onBytesResultTwo(byte[] bytes);

    void onBytesResultThree(byte[] bytes);
}
