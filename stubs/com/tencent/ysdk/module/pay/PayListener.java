package com.tencent.ysdk.module.pay;

/** Stand-in for the Tencent game SDK's pay listener (that SDK is not to be had). */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
