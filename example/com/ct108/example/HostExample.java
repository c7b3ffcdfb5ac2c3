/*
 * Drives the MSDK channel plug-in from the host side inside one Robolectric test, and prints what
 * each part returns instead of asserting it. The steps share state through singletons and statics.
 * TcyPlugin and TcyListenerWrapper collect the states reported to the host and to the game.
 * MsdkData and MsdkSharedPreference keep the last login, and YSDKApi.calls logs every call that
 * reached YSDK. Because of this shared state, each step depends on the ones before it and the
 * order can't change. MsdkPluginActivity gets the activity callbacks for the splash activity, and
 * the ad, QQ and WeChat parts run on a second activity at the end.
 */
package com.ct108.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ct108.mobile.CtGGProtocol;
import com.ct108.mobile.gg.CtGGSdkPlugin;
import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPlugin;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginListener;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginMethod;
import com.ct108.sdk.msdk.LoginDialog;
import com.ct108.sdk.msdk.MsdkData;
import com.ct108.sdk.msdk.MsdkPlugin;
import com.ct108.sdk.msdk.MsdkPluginActivity;
import com.ct108.sdk.msdk.MsdkSharedPreference;
import com.ct108.sdk.msdk.R;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.profile.UserProfile;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.mobile.thirdlogin.QqLoginMethod;
import com.uc108.mobile.wechat.CtWXEntryActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which the platform SDK plays in a real app: it sets the host's settings, creates
 * the plug-ins and runs each part once, printing what came back. Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Host singleton whose loginState, loginMessage, payState and payMessage fields receive what
     * the plug-in reports; logins() and the pay step read them back.
     */
    private final TcyPlugin host = TcyPlugin.getInstance();

    private static void print(String part, Object what) {
        System.out.println(part + ": " + what);
    }

    /**
     * Builds a login answer in the extras layout that MsdkPluginActivity.onActivityResult reads.
     * The pay token is derived from the access token, so wx-token gives pay-wx-token. The
     * refresh_token extra of 7200 is what MsdkPluginTest later sees as expires=7200 in the login
     * extra string.
     */
    private static Intent loginAnswer(int flag, ePlatform platform, String openId, String token) {
        return new Intent().putExtra("flag", flag).putExtra("platform", platform.val()).putExtra("open_id", openId)
                .putExtra("access_token", token).putExtra("pay_token", "pay-" + token)
                .putExtra("refresh_token", "7200").putExtra("pf", "desktop_m_qq").putExtra("pf_key", "key");
    }

    /**
     * Builds an anti-addiction instruction for the listener the plug-in registered on YSDKApi.
     * Type and modal decide which prompt appears: an alert for types 1 and 2, a web popup for type
     * 3, as MsdkPluginTest checks. The other fields only fill in the prompt's text and page
     * address.
     */
    private static AntiAddictRet instruction(int type, int modal, String content) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.ruleFamily = "xg_work_tip";
        ret.title = "健康游戏提示";
        ret.content = content;
        ret.url = "http://localhost/anti-addiction";
        return ret;
    }

    /**
     * The latest toast is included because MsdkPluginTest shows failed login answers reporting
     * only through a toast and leaving loginState unchanged.
     */
    private String logins() {
        return "state " + host.loginState + " " + host.loginMessage + ", toast " + ShadowToast.getTextOfLatestToast();
    }

    /**
     * Uses the most recent broadcast from the activity's application; a missing result extra
     * prints as 99, and an empty broadcast list makes get(-1) throw.
     */
    private static String broadcast(Activity activity) {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        return last.getAction() + " result " + last.getIntExtra("result", 99) + " " + last.getExtras();
    }

    @Test
    public void run() throws Exception {
        // The host settings must be in place before the plug-in is created. The top context,
        // cooperation way, channels and profile feed the pay and login parameters. Login checks
        // the privacy consent stored under hallhome; without it, login reports state 2 and never
        // calls YSDK.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().setTopContext(splash);
        CT108SDKManager.getInstance().getAppInfo().setCooperateWayId(3);
        CtChannelInfoSDK.getInstance().setChannels("tcy-100", "pay-200");
        GameAggregationUtils.setGame(false, false);
        GameAggregationUtils.setSplashActivity(Activity.class);
        ProfileManager.getInstance().setUserProfile(new UserProfile(880001, "player1"));
        new CtSharedPreferencesHelper("hallhome").setBooleanValue(MsdkPlugin.KEY_AGREEWITH_PRIVACY_TCYCHANNEL, true);

        // Calling onCreate on hooks built with the splash activity marks the plug-in initialised
        // and records the activity for exitAllActivity. Later lifecycle calls and the exit-game
        // prompt depend on both.
        MsdkPluginActivity hooks = new MsdkPluginActivity(splash);
        hooks.onCreate();
        MsdkPlugin plugin = new MsdkPlugin();
        // The config string holds the QQ id, then the WeChat id, split at the semicolon.
        // partner_app_id reads 1101 here and switches to wx55 once a WeChat login is stored, as
        // MsdkPluginTest shows with qq1 and wx2.
        plugin.InitInActivity(splash, new ConfigInfo("1101;wx55"));
        print("init", "user listener " + YSDKApi.userListener.getClass().getSimpleName()
                + ", QQ partner id " + plugin.getPayExtraUrl().get("partner_app_id"));

        // With no earlier login, the last login type defaults to WeChat, so this starts a WeChat
        // login on YSDK.
        plugin.login();
        print("login", "YSDK calls " + YSDKApi.calls);

        // A flag of 0 is the success answer: it reports loginState 0 with a success toast, stores
        // the open id in MsdkData and saves the access token.
        hooks.onActivityResult(1, Activity.RESULT_OK, loginAnswer(0, ePlatform.WX, "wx-open", "wx-token"));
        print("login answer", "WeChat: " + logins() + ", openid " + MsdkData.gettheOnly().getopenid()
                + ", saved token " + MsdkSharedPreference.getInstance().getAccessToken());

        // Each getInstance call shows the login dialog again; the close button reports state 2
        // with a cancel message.
        LoginDialog.getInstance(splash);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        String closed = logins();
        LoginDialog.getInstance(splash);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.qq_button).performClick();
        // The failed answer is summarised before the next QQ answer replaces it, so both outcomes
        // get printed.
        hooks.onActivityResult(1, Activity.RESULT_OK, loginAnswer(1002, ePlatform.QQ, "qq-open", ""));
        String failed = logins();
        hooks.onActivityResult(1, Activity.RESULT_OK, loginAnswer(0, ePlatform.QQ, "qq-open", "qq-token"));
        print("login dialog", "close: " + closed + "; QQ button, failed answer: " + failed + "; QQ answer: " + logins());

        // Of the trade failure codes, only 101024 makes the plug-in log out again, tell the game
        // state 4 and reopen the login dialog; any other code is ignored.
        plugin.logout();
        plugin.onCreateTradeFailed(101024, "token expired");
        print("logout and switch", "game told " + TcyListenerWrapper.getInstance().state + " "
                + TcyListenerWrapper.getInstance().message + ", dialog showing " + ShadowDialog.getLatestDialog().isShowing());

        Hashtable<String, String> order = new Hashtable<>();
        order.put("res_client_token_url", "https://localhost/token/1");
        // No pay answer is queued on YSDKApi, so buyGoods with the token URL ends with pay state
        // 2, which is read right after.
        plugin.OnPayOrder(order);
        String paid = host.payState + " " + host.payMessage;
        StringBuilder game = new StringBuilder();
        // Two bad orders go to the game callback: the first has OrderInfo without
        // res_client_token_url, the second has no PayInfo at all. Neither reaches YSDK.
        for (String params : new String[]{"{\"PayInfo\":{\"OrderInfo\":\"{}\"}}", "{\"Pay\":1}"}) {
            plugin.startChannelPay(new JSONObject(params), (state, message, extra) -> game.append(state).append(message).append(' '));
        }
        print("pay", "order paid " + paid + "; game orders: " + game);

        print("platform parameters", "pay extra " + plugin.getPayExtraUrl() + ", login extra " + plugin.getLoginExtraUrl()
                + ", pay parms " + plugin.getPayParms(0) + ", session " + plugin.getSessionID() + ", user "
                + plugin.getUserId() + " " + plugin.getUserName() + ", logged in " + plugin.isLogined());

        // User-centre calls don't touch YSDK; each is recorded by name in Ct108UserSdk.calls.
        plugin.enterPlatform();
        plugin.modifyName();
        plugin.bindunbindPhone();
        print("user centre", "calls " + Ct108UserSdk.calls);

        // Clearing the log first leaves only what these four callbacks forward. They are forwarded
        // at all only because hooks.onCreate set isInitialed.
        YSDKApi.calls.clear();
        hooks.onResume();
        hooks.onPause();
        hooks.onStop();
        hooks.onRestart();
        print("lifecycle", "initialised " + MsdkPlugin.isInitialed + ", forwarded " + YSDKApi.calls);

        YSDKApi.calls.clear();
        // Each wake-up intent is handed to YSDK, and its flag decides whether the plug-in also
        // logs out or switches user.
        hooks.onNewIntent(new Intent().putExtra("wakeup_flag", 3302));
        hooks.onNewIntent(new Intent().putExtra("wakeup_flag", 3301));
        print("wake-up", "wake-ups 3302, 3301: " + YSDKApi.calls);

        // The crash message carries the current date and time, and the extra data is null.
        print("crash report", YSDKApi.buglyListener.OnCrashExtMessageNotify() + ", data " + YSDKApi.buglyListener.OnCrashExtDataNotify());

        YSDKApi.calls.clear();
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 0, "您今日已游戏1.5小时"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String first = alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The alert's dismissal runs on the main looper, so the looper is idled before the next
        // instruction; a new prompt is not shown while one is still open.
        ShadowLooper.idleMainLooper();
        // Type 3 opens a popup whose web view loads the instruction URL, and its own close button
        // dismisses it.
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(3, 0, "web"));
        PopupWindow popup = shadowOf(splash.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        // With the splash recorded for exit, this prompt's button offers to leave the game;
        // clicking it logs out of YSDK and finishes the splash.
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(2, 1, "当前时段无法游戏"));
        alert = ShadowAlertDialog.getLatestAlertDialog();
        String last = alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        print("anti-addiction", "buttons " + first + ", " + last + "; YSDK " + YSDKApi.calls + ", splash finishing " + splash.isFinishing());

        // After the QQ login above, the preferences hold QQ as the last login type and qq-token as
        // the saved token.
        MsdkSharedPreference preference = MsdkSharedPreference.getInstance();
        print("login memory", "last type " + preference.getLastLoginType() + ", overdue " + preference.isOverDue()
                + ", same token " + preference.isTokenSame("qq-token") + "/" + preference.isTokenSame("other"));

        // A separate activity hosts the ad because the splash was finished by the anti-addiction
        // step.
        Activity game2 = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder ads = new StringBuilder();
        CtGGProtocol.setAdIds("1200", "8863364436303842593");
        CtGGSdkPlugin ad = new CtGGSdkPlugin();
        ad.initWithCallback(game2, (state, adType, adTag) -> ads.append(state).append(' ').append(adTag).append("; "));
        // CtGGSdkPluginTest shows only type 7 producing callbacks. The ad view clicked below is
        // the first child of the container, which is the first child of the last view added to the
        // content.
        ad.loadCtGG(3, null);
        ad.loadCtGG(7, null);
        ViewGroup content = game2.findViewById(android.R.id.content);
        ViewGroup cover = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ((ViewGroup) cover.getChildAt(0)).getChildAt(0).performClick();
        // Idling lets the ad's timed close run after the click, so the close state is reported
        // too.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        print("splash ad", "ad states " + ads);

        // The QQ id is set before the method is created. login starts an activity for result, and
        // its request code is read back so onActivityResult accepts the JSON response as that
        // answer.
        ThirdLoginMethod.setAppID(1, "1101");
        QqLoginMethod qqMethod = new QqLoginMethod(game2);
        qqMethod.login(new ThirdLoginListener() {
            @Override
            public void onSucceed(HashMap<String, Object> params) {
                print("QQ login", "succeeded " + params + ", broadcast " + broadcast(game2));
            }

            @Override
            public void onFailed(String message) {
                print("QQ login", "failed " + message);
            }

            @Override
            public void onCancel() {
                print("QQ login", "cancelled");
            }
        });
        String response = "{\"openid\":\"qq-open\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}";
        qqMethod.onActivityResult(shadowOf(game2).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new Intent().putExtra("response", response));

        // Builds a successful WeChat auth answer carrying a code and the third_login_wechat
        // transaction; CtWXEntryActivity then broadcasts the result, which broadcast() prints.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-001";
        resp.transaction = "third_login_wechat";
        // WeChat answers through its SDK's message channel, which CtWXEntryActivity checks.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game2.getPackageName();
        args.targetClassName = CtWXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx-app";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(game2, args);
        // The entry activity is built from the intent that MMessageActV2.send started and is only
        // created, so the answer is handled during onCreate and the activity is then checked for
        // finishing.
        CtWXEntryActivity entry = Robolectric.buildActivity(CtWXEntryActivity.class,
                shadowOf(game2).getNextStartedActivity()).create().get();
        print("WeChat entry", "broadcast " + broadcast(entry) + ", finishing " + entry.isFinishing());
    }
}
