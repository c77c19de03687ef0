// Stand-in for the EZVIZ/Oblatix open SDK's error detail (com.videogo, vendor AAR, not served).
package com.videogo.exception;

public class ErrorInfo {

    public int errorCode;
    public String description;

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
