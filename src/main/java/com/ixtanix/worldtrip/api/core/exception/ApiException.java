/*
 * Carries an API failure as an IOException with three strings set only in the constructor: an
 * error code, an error message and the raw response body, each read back through its own getter.
 */
package com.ixtanix.worldtrip.api.core.exception;

import java.io.IOException;

public class ApiException extends IOException {

    private String mErrorCode;
    private String mErrorMsg;
    private String mResponseBody;

    public ApiException(String errorCode, String errorMsg, String responseBody) {
        this.mErrorCode = errorCode;
        this.mErrorMsg = errorMsg;
        this.mResponseBody = responseBody;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getResponseBody(){
        return mResponseBody;
    }

}
