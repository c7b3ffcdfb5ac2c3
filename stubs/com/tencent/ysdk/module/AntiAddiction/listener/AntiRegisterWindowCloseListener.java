package com.tencent.ysdk.module.AntiAddiction.listener;

/** Stand-in for the Tencent game SDK's window-close listener (that SDK is not to be had). */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
