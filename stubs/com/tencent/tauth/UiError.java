package com.tencent.tauth;

/** Stand-in for the QQ connect SDK's error (that SDK is not to be had). */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
