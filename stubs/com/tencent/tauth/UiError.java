package com.tencent.tauth;

/** Stand-in for the QQ connect SDK's error (that SDK is not to be had). */
public class UiError {
    /**
     * Only the message is kept here; the QQ connect SDK's UiError also has errorCode and
     * errorDetail.
     */
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
