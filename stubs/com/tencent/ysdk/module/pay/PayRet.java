package com.tencent.ysdk.module.pay;

/** Stand-in for the Tencent game SDK's pay answer (that SDK is not to be had). */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
}
