package com.tencent.ysdk.module.bugly;

/** Stand-in for the Tencent game SDK's crash-report listener (that SDK is not to be had). */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
