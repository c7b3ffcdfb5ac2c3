package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent game SDK (sign-in, billing, anti-addiction), which is not to be had.
 * It keeps the listeners it is given and the platform of the last successful login, reads the
 * QQ/WeChat app's login answer out of a result intent and a wake-up flag out of a launch intent,
 * and can bill nobody: buyGoods answers unpaid. Each call is written to {@link #calls}.
 */
public class YSDKApi {
    public static final List<String> calls = new ArrayList<>();

    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;

    private static int lastLoginPlatform = ePlatform.None.val();
    private static PayRet nextPayAnswer;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    /** The SDK's own logging: nothing that a stand-in needs. */
    public static void setAntiAddictLogEnable(boolean enable) {
    }

    /**
     * Fills only the platform, unlike YSDK, whose login record also carries the open id and tokens
     * of the last login.
     */
    public static void getLoginRecord(UserLoginRet ret) {
        ret.platform = lastLoginPlatform;
    }

    /** The login itself happens in the QQ or WeChat app; its answer comes back in onActivityResult. */
    public static void login(ePlatform platform) {
        // Records the call and starts nothing, unlike YSDK, which opens the QQ or WeChat login
        // itself.
        calls.add("login " + platform);
    }

    public static void logout() {
        calls.add("logout");
        lastLoginPlatform = ePlatform.None.val();
    }

    public static void switchUser(boolean switchToLaunchUser) {
        calls.add("switchUser " + switchToLaunchUser);
    }

    public static void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    /** A result intent with a "flag" extra is a login answer: flag, platform, open id and tokens. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
        if (data == null || !data.hasExtra("flag") || userListener == null) {
            return;
        }
        UserLoginRet ret = new UserLoginRet();
        ret.flag = data.getIntExtra("flag", -1);
        ret.platform = data.getIntExtra("platform", ePlatform.None.val());
        ret.open_id = data.getStringExtra("open_id");
        ret.pf = data.getStringExtra("pf");
        ret.pf_key = data.getStringExtra("pf_key");
        ret.access_token = data.getStringExtra("access_token");
        ret.pay_token = data.getStringExtra("pay_token");
        ret.refresh_token = data.getStringExtra("refresh_token");
        if (ret.flag == 0) {
            lastLoginPlatform = ret.platform;
        }
        userListener.OnLoginNotify(ret);
    }

    /** A launch intent with a "wakeup_flag" extra wakes the game up for that flag. */
    public static void handleIntent(Intent intent) {
        calls.add("handleIntent");
        if (intent == null || !intent.hasExtra("wakeup_flag") || userListener == null) {
            return;
        }
        WakeupRet ret = new WakeupRet();
        ret.flag = intent.getIntExtra("wakeup_flag", -1);
        userListener.OnWakeupNotify(ret);
    }

    /** Nothing can be billed here: the answer is unpaid unless a test set the next answer. */
    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] appResData, String ysdkExt,
                                PayListener listener) {
        // Answers at once, unlike YSDK, which first opens its payment screen.
        calls.add("buyGoods " + goodsTokenUrl);
        PayRet ret = nextPayAnswer;
        nextPayAnswer = null;
        if (ret == null) {
            ret = new PayRet();
            ret.ret = 1;
        }
        listener.OnPayNotify(ret);
    }

    /** For tests only: the answer that the next buyGoods gives. */
    public static void setNextPayAnswerForTest(PayRet ret) {
        nextPayAnswer = ret;
    }

    public static void setAntiAddictGameStart() {
        calls.add("setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        calls.add("reportAntiAddictExecute " + ret.type);
    }
}
