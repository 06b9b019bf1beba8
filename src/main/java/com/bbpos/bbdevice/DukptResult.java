package com.bbpos.bbdevice;

/**
 * The outcome of a DUKPT table exchange: success, the data returned, an error message and the
 * public error, if any. A new result is an empty failure.
 */
class DukptResult {
    boolean success;
    String data = "";
    String errorMessage = "";
    /**
     * Null when there is no public error; set replaces all four fields together.
     */
    BBDeviceController.Error error;

    DukptResult() {
    }

    DukptResult(boolean success, String data, String errorMessage, BBDeviceController.Error error) {
        set(success, data, errorMessage, error);
    }

    DukptResult(DukptResult other) {
        copyFrom(other);
    }

    void set(boolean success, String data, String errorMessage, BBDeviceController.Error error) {
        this.success = success;
        this.data = data;
        this.errorMessage = errorMessage;
        this.error = error;
    }

    /**
     * Copies field by field, so a later set on either object leaves the other unchanged.
     */
    void copyFrom(DukptResult other) {
        set(other.success, other.data, other.errorMessage, other.error);
    }
}
