package com.qq.e.comm.util;

/** Stand-in for the ad SDK's error (that SDK is not to be had). */
public class AdError {
    /**
     * No error code here, unlike the ad SDK's AdError, which has getErrorCode.
     */
    private final String errorMsg;

    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
