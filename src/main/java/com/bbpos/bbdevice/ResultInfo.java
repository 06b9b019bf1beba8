/*
 * Holds a result code (success, fail or skip) with a message; the constructor turns a null message
 * into an empty string, while setMessage stores null as given.
 */
package com.bbpos.bbdevice;

class ResultInfo {

    enum ResultCode {
        SUCCESS, FAIL, SKIP
    }

    private ResultCode code;
    private String message;

    ResultInfo(ResultCode code, String message) {
        this.code = code;
        if (message == null) {
            this.message = "";
        } else {
            this.message = message;
        }
    }

    ResultCode getCode() {
        return this.code;
    }

    String getMessage() {
        return this.message;
    }

    void setCode(ResultCode code) {
        this.code = code;
    }

    void setMessage(String message) {
        this.message = message;
    }
}
