/*
 * Static, publicly writable holders for the YSDK user, pay and bugly listeners, plus a hasListener
 * flag, shared as global state.
 */
package com.ct108.sdk.msdk;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;

public class CTYSDKApi {

    public static boolean hasListener;
    /**
     * 用户回调监听器
     */
    public static UserListener sUserListener;
    /**
     * 支付回调监听器
     */
    public static PayListener sPayListener;
    /**
     * bugly上报监听
     */
    public static BuglyListener sBuglyListener;
}
