package com.tencent.ysdk.module.user;

/** Stand-in for the Tencent game SDK's wake-up answer (that SDK is not to be had). */
public class WakeupRet {
    public int flag;
}
