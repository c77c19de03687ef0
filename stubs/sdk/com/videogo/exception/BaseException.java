// Stand-in for the EZVIZ/Oblatix open SDK's exception (com.videogo, vendor AAR, not served).
package com.videogo.exception;

public class BaseException extends Exception {

    private final int errorCode;
    private final ErrorInfo errorInfo;

    public BaseException(String message, int errorCode, ErrorInfo errorInfo) {
        super(message);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
