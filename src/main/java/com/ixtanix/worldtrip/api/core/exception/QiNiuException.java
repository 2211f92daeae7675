/*
 * Checked exception that carries one error message, set in the constructor and read back through
 * getErrorMsg.
 */
package com.ixtanix.worldtrip.api.core.exception;

public class QiNiuException extends Exception {

    private String mErrorMsg;

    public QiNiuException(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
