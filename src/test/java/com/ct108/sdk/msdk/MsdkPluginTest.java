/*
 * Tests MsdkPlugin, MsdkPluginActivity, MsdkCallback, LoginDialog and MsdkSharedPreference
 * together by driving them the way the host and YSDK would. Outgoing calls are checked in
 * YSDKApi.calls and Ct108UserSdk.calls. States reported back are checked in TcyPlugin and
 * TcyListenerWrapper, and toasts, dialogs and popups through Robolectric shadows. Since all of
 * these are statics or singletons, setUp resets each one before every test, then initialises the
 * plug-in on a fresh activity that is both the top context and the splash. Login answers arrive as
 * intents through MsdkPluginActivity.onActivityResult, and anti-addiction instructions through the
 * listener the plug-in registered on YSDKApi.
 */
package com.ct108.sdk.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPlugin;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.profile.UserProfile;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsdkPluginTest {
    /**
     * Its class differs from the splash class set in setUp; the lifecycle test expects onCreate
     * from such an activity to leave isInitialed false and to forward nothing else until the
     * splash's onCreate runs.
     */
    public static class GameActivity extends Activity {
    }

    private Activity activity;
    private MsdkPlugin plugin;
    private MsdkPluginActivity splash;

    @Before
    public void setUp() throws Exception {
        // Clears each singleton's private static instance by reflection so the next getInstance
        // builds a fresh one. Without this, a saved token, a last login type or an open dialog
        // from an earlier test would leak into this one.
        for (Class<?> singleton : new Class<?>[]{MsdkSharedPreference.class, LoginDialog.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MsdkData.clear();
        // States are reset to -1, a value the plug-in never reports in these tests, so an
        // assertion of -1 proves nothing was reported.
        MsdkPlugin.isLogined = false;
        MsdkPlugin.isInitialed = false;
        MsdkCallback.mAntiAddictExecuteState = false;
        MsdkPluginActivity.mActivities.clear();
        // logout comes before the log is cleared, so no session survives from an earlier test and
        // the logout itself is not in the log.
        YSDKApi.logout();
        YSDKApi.calls.clear();
        Ct108UserSdk.calls.clear();
        TcyPlugin.getInstance().loginState = -1;
        TcyPlugin.getInstance().payState = -1;
        TcyListenerWrapper.getInstance().state = -1;

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The top context must be set before InitInActivity, which registers the callbacks on
        // YSDKApi that initStoresAppIdsAndRegistersListeners checks. The splash hooks are created
        // afterwards on the same activity.
        CT108SDKManager.getInstance().setTopContext(activity);
        GameAggregationUtils.setGame(false, false);
        GameAggregationUtils.setSplashActivity(Activity.class);
        plugin = new MsdkPlugin();
        plugin.InitInActivity(activity, new ConfigInfo("qq1;wx2"));
        splash = new MsdkPluginActivity(activity);
    }

    /**
     * open_id is derived from the platform, so ePlatform.WX gives open-WX, which the tests then
     * expect back from MsdkData and getLoginExtraUrl.
     */
    private static Intent answer(int flag, ePlatform platform, String token) {
        return new Intent().putExtra("flag", flag).putExtra("platform", platform.val())
                .putExtra("open_id", "open-" + platform).putExtra("access_token", token)
                .putExtra("pay_token", "pay").putExtra("refresh_token", "7200")
                .putExtra("pf", "pf").putExtra("pf_key", "pfkey");
    }

    /**
     * Consent must be stored before login, or login stops with state 2. splash.onCreate marks the
     * plug-in initialised, and idling the main looper runs the work the answer posted before the
     * caller asserts.
     */
    private void consentAndLogin(Intent answer) {
        new CtSharedPreferencesHelper("hallhome").setBooleanValue(MsdkPlugin.KEY_AGREEWITH_PRIVACY_TCYCHANNEL, true);
        splash.onCreate();
        plugin.login();
        splash.onActivityResult(1, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
    }

    /**
     * ret is left as constructed; the alert test sets it to 1 to show that a refused instruction
     * brings up no prompt.
     */
    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.ruleFamily = "xg_work_tip";
        ret.title = "健康游戏";
        ret.content = "今日游戏时间已到";
        ret.url = "http://localhost/anti";
        return ret;
    }

    /**
     * Counts the reportAntiAddictExecute entries; each prompt actually shown is expected to add
     * exactly one.
     */
    private int reports() {
        return (int) YSDKApi.calls.stream().filter(c -> c.startsWith("reportAntiAddictExecute")).count();
    }

    @Test
    public void initStoresAppIdsAndRegistersListeners() {
        // newMsdkCallback must return the very object registered in all four YSDK listener slots
        // and in CTYSDKApi. Before any login, partner_app_id is the first part of "qq1;wx2".
        MsdkCallback callback = MsdkCallback.newMsdkCallback();
        assertSame(callback, YSDKApi.userListener);
        assertSame(callback, YSDKApi.buglyListener);
        assertSame(callback, YSDKApi.antiAddictListener);
        assertSame(callback, YSDKApi.antiRegisterWindowCloseListener);
        assertSame(callback, CTYSDKApi.sUserListener);
        assertTrue(CTYSDKApi.sPayListener instanceof PayCallback);
        assertEquals("qq1", plugin.getPayExtraUrl().get("partner_app_id"));
    }

    @Test
    public void loginWithoutPrivacyConsentReportsState2() {
        // No consent was stored in setUp, so login reports state 2 with the privacy message and
        // makes no YSDK call.
        plugin.login();
        assertEquals(2, TcyPlugin.getInstance().loginState);
        assertEquals("未同意隐私政策", TcyPlugin.getInstance().loginMessage);
        assertTrue(YSDKApi.calls.isEmpty());
    }

    @Test
    public void loginGoesByGameKindLastTypeAndRecord() {
        // With the first game flag set, login goes to Ct108UserSdk.AutoLogin instead of YSDK.
        GameAggregationUtils.setGame(true, false);
        plugin.login();
        assertEquals(List.of("AutoLogin"), Ct108UserSdk.calls);
        assertTrue(YSDKApi.calls.isEmpty());

        MsdkPlugin.isLogined = false;
        GameAggregationUtils.setGame(false, false);
        // Nothing is saved yet, so the default last type, WeChat, is used even though the answer
        // is a QQ one.
        consentAndLogin(answer(0, ePlatform.QQ, "tok"));
        assertTrue(YSDKApi.calls.contains("login WX"));

        // With the second flag set and a recent login record, login again uses AutoLogin.
        GameAggregationUtils.setGame(false, true);
        YSDKApi.calls.clear();
        plugin.login();
        assertEquals(List.of("AutoLogin", "AutoLogin"), Ct108UserSdk.calls);
        assertTrue(YSDKApi.calls.isEmpty());

        // saveTime(0) makes the record overdue, so login goes to YSDK with the last type, which
        // the QQ answer above set.
        MsdkSharedPreference.getInstance().saveTime(0);
        plugin.login();
        assertEquals(List.of("onCreate", "login QQ"), YSDKApi.calls);

        // Once the YSDK session is also gone, the same overdue login shows the login dialog
        // instead.
        YSDKApi.logout();
        MsdkSharedPreference.getInstance().saveTime(0);
        plugin.login();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginAnswerStoresDataAndReportsSuccess() {
        // A flag of 0 reports state 0 with a success toast, stores the open id and token, records
        // WeChat as the last type, starts anti-addiction timing and dismisses the login dialog.
        consentAndLogin(answer(0, ePlatform.WX, "tok"));
        assertEquals(0, TcyPlugin.getInstance().loginState);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("open-WX", MsdkData.gettheOnly().getopenid());
        assertEquals("tok", MsdkSharedPreference.getInstance().getAccessToken());
        assertEquals(ePlatform.WX.val(), MsdkSharedPreference.getInstance().getLastLoginType());
        assertTrue(YSDKApi.calls.contains("setAntiAddictGameStart"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginFailuresToastAndShowTheDialogAgain() {
        // Flags 1004 and 2002 each toast their own message and show the dialog again. An unlisted
        // flag such as 42 toasts a generic failure. None of these reports a state, so loginState
        // stays -1.
        consentAndLogin(answer(1004, ePlatform.QQ, ""));
        assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        splash.onActivityResult(1, Activity.RESULT_OK, answer(2002, ePlatform.WX, ""));
        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
        splash.onActivityResult(1, Activity.RESULT_OK, answer(42, ePlatform.None, ""));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, TcyPlugin.getInstance().loginState);

        // This answer, even with a token, reports state 2 and logs YSDK out.
        splash.onActivityResult(1, Activity.RESULT_OK, answer(3103, ePlatform.QQ, "tok"));
        assertEquals(2, TcyPlugin.getInstance().loginState);
        assertEquals("登录失败", TcyPlugin.getInstance().loginMessage);
        assertTrue(YSDKApi.calls.contains("logout"));

        MsdkPlugin.isLogined = false;
        // The test expects loginState to read 2 here as well, even with a flag-0 answer after
        // isLogined is reset.
        splash.onActivityResult(1, Activity.RESULT_OK, answer(0, ePlatform.QQ, "tok"));
        assertEquals(2, TcyPlugin.getInstance().loginState);
    }

    @Test
    public void loginDialogButtonsLoginOrCancel() {
        // The application context can't host the dialog; asking twice must not crash.
        LoginDialog.getInstance(activity.getApplication());
        LoginDialog.getInstance(activity.getApplication());
        LoginDialog.getInstance(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each button calls YSDK onCreate and then login for its own platform, in click order.
        dialog.findViewById(R.id.qq_button).performClick();
        dialog.findViewById(R.id.wx_button).performClick();
        assertEquals(List.of("onCreate", "login QQ", "onCreate", "login WX"), YSDKApi.calls);
        // Close reports state 2 with the cancel message and dismisses the dialog.
        dialog.findViewById(R.id.close_button).performClick();
        assertEquals(2, TcyPlugin.getInstance().loginState);
        assertEquals("取消登录", TcyPlugin.getInstance().loginMessage);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutAndAccountSwitch() {
        plugin.logout();
        assertEquals(List.of("logout"), YSDKApi.calls);
        // Only code 101024 acts: it logs out again, tells the game state 4 and reopens the login
        // dialog. Code 1 leaves the listener state at -1.
        plugin.onCreateTradeFailed(1, "other");
        assertEquals(-1, TcyListenerWrapper.getInstance().state);
        plugin.onCreateTradeFailed(101024, "token expired");
        assertEquals(4, TcyListenerWrapper.getInstance().state);
        assertEquals("原帐号登出成功，请重新登录新帐号", TcyListenerWrapper.getInstance().message);
        assertEquals(List.of("logout", "logout"), YSDKApi.calls);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payGoesThroughBuyGoods() throws Exception {
        Hashtable<String, String> order = new Hashtable<>();
        order.put("res_client_token_url", "token-url");
        // With no answer queued, buyGoods gets the order's token URL and the host is told state 2,
        // payment failed.
        plugin.OnPayOrder(order);
        assertEquals(List.of("buyGoods token-url"), YSDKApi.calls);
        assertEquals(2, TcyPlugin.getInstance().payState);
        assertEquals("支付失败", TcyPlugin.getInstance().payMessage);

        String[] got = new String[1];
        // OrderInfo is itself a JSON string inside the JSON, hence the double escaping.
        // setNextPayAnswerForTest decides what buyGoods answers: a default PayRet gives 1 with
        // success, and ret 1 with flag 4001 gives 4 with cancelled.
        JSONObject params = new JSONObject("{\"PayInfo\":{\"OrderInfo\":\"{\\\"res_client_token_url\\\":\\\"u\\\"}\"}}");
        PayRet paid = new PayRet();
        YSDKApi.setNextPayAnswerForTest(paid);
        plugin.startChannelPay(params, (state, message, extra) -> got[0] = state + message);
        assertEquals("1支付成功", got[0]);
        PayRet cancelled = new PayRet();
        cancelled.ret = 1;
        cancelled.flag = 4001;
        YSDKApi.setNextPayAnswerForTest(cancelled);
        plugin.startChannelPay(params, (state, message, extra) -> got[0] = state + message);
        assertEquals("4支付取消", got[0]);
    }

    @Test
    public void badOrdersAreRejected() throws Exception {
        String[] got = new String[1];
        // An order without PayInfo reaches the callback as 2 with a parse-failure message.
        plugin.startChannelPay(new JSONObject("{}"), (state, message, extra) -> got[0] = state + message);
        assertEquals("2订单参数解析失败", got[0]);
        // An OrderInfo lacking res_client_token_url, with a null callback, reports the
        // missing-parameter message to the host instead. Neither bad order reaches YSDK.
        plugin.startChannelPay(new JSONObject("{\"PayInfo\":{\"OrderInfo\":\"{}\"}}"), null);
        assertEquals("订单参数缺少", TcyPlugin.getInstance().payMessage);
        assertTrue(YSDKApi.calls.isEmpty());
    }

    @Test
    public void parametersForThePlatform() throws Exception {
        ProfileManager.getInstance().setUserProfile(new UserProfile(123, "player"));
        CT108SDKManager.getInstance().getAppInfo().setCooperateWayId(7);
        CtChannelInfoSDK.getInstance().setChannels("channel", "pay-channel");
        consentAndLogin(answer(0, ePlatform.WX, "tok"));
        // After a WeChat login, partner_app_id switches to the second config id, and the user type
        // reads 11. The login extra string takes openid from open-WX and expires from the 7200
        // refresh_token extra, while refreshtoken stays empty. The pay parameters come from the
        // app info and the channels set above.
        assertEquals("wx2", plugin.getPayExtraUrl().get("partner_app_id"));
        assertEquals("11", plugin.getPayExtraUrl().get("user_type"));
        assertEquals("&openid=open-WX&expires=7200&refreshtoken=&ut=11", plugin.getLoginExtraUrl());
        JSONObject parms = plugin.getPayParms(0);
        assertEquals("wx2", parms.getString("PartnerAppId"));
        assertEquals(7, parms.getInt("CooperateWayId"));
        assertEquals("pay-channel", parms.getString("ClientChannelId"));
        assertEquals("channel", parms.getString("PublishChannel"));
        // The session id is the saved access token; the user id and name come from ProfileManager,
        // with the id as a string.
        assertEquals("tok", plugin.getSessionID());
        assertEquals("123", plugin.getUserId());
        assertEquals("player", plugin.getUserName());
        assertTrue(plugin.isLogined());
    }

    @Test
    public void userCentreCallsReachThePlatform() {
        plugin.modifyName();
        plugin.enterPlatform();
        plugin.modifyPassword();
        plugin.modifySex();
        plugin.bindunbindPhone();
        plugin.unbindPhone();
        // Each user-centre method maps to one Ct108UserSdk call, recorded in call order.
        assertEquals(Arrays.asList("ShowModifyNameDialog", "ShowUserCenter", "ShowModifyPasswordDialog",
                "ShowModifySexDialog", "ShowBindUnbindPhoneDialog", "ShowUnbindPhoneDialog"), Ct108UserSdk.calls);
    }

    @Test
    public void lifecycleIsForwardedOnceInitialised() {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        MsdkPluginActivity gamePlugin = new MsdkPluginActivity(game);
        // Before initialisation, only onCreate is forwarded; onResume is dropped and isInitialed
        // stays false.
        gamePlugin.onCreate();
        gamePlugin.onResume();
        assertEquals(List.of("onCreate"), YSDKApi.calls);
        assertFalse(MsdkPlugin.isInitialed);

        // The splash's onCreate sets isInitialed, and from then on every callback from either
        // activity is forwarded in this exact order. Only the splash activity is recorded in
        // mActivities.
        splash.onCreate();
        assertTrue(MsdkPlugin.isInitialed);
        gamePlugin.onResume();
        gamePlugin.onPause();
        gamePlugin.onStop();
        gamePlugin.onRestart();
        gamePlugin.onNewIntent(new Intent());
        splash.onNewIntent(new Intent());
        gamePlugin.onActivityResult(1, 0, null);
        gamePlugin.onDestroy();
        assertEquals(Arrays.asList("onCreate", "onCreate", "handleIntent", "onResume", "onPause", "onStop",
                "onRestart", "handleIntent", "onActivityResult", "onDestroy"), YSDKApi.calls);
        assertEquals(List.of(activity), MsdkPluginActivity.mActivities);

        // exitAllActivity finishes the recorded activities and kills the process, which
        // ShadowProcess records instead of ending the test run.
        MsdkPluginActivity.exitAllActivity();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void wakeupFlagsLogoutOrSwitchUser() {
        splash.onCreate();
        int[] flags = {3301, 3302, 3303, 1};
        for (int flag : flags) {
            splash.onNewIntent(new Intent().putExtra("wakeup_flag", flag));
        }
        // The expected list fixes exactly how handleIntent interleaves with the logout and
        // switchUser calls the wake-up flags trigger.
        assertEquals(Arrays.asList("onCreate", "handleIntent", "handleIntent", "logout", "handleIntent",
                "switchUser true", "handleIntent", "switchUser true", "handleIntent", "logout"), YSDKApi.calls);
    }

    @Test
    public void crashReportExtras() {
        // The message must end in a yyyy-MM-dd HH:mm:ss timestamp, and the extra data must be
        // null.
        assertTrue(YSDKApi.buglyListener.OnCrashExtMessageNotify()
                .matches("new Upload extra crashing message for bugly on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNull(YSDKApi.buglyListener.OnCrashExtDataNotify());
    }

    @Test
    public void antiAddictionAlertShowsOnePromptAtATime() {
        AntiAddictRet refused = instruction(1, 0);
        refused.ret = 1;
        YSDKApi.antiAddictListener.onTimeLimitNotify(refused);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // While the first alert is showing, the second instruction is neither shown nor reported,
        // so the alert keeps the first instruction's message and its button, and only one report
        // is counted.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 0));
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(2, 1));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("今日游戏时间已到", shadowOf(alert).getMessage().toString());
        assertEquals("知道了", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(1, reports());
        // The dismissal runs on the main looper, which must be idled before the execute state
        // reads false again.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(MsdkCallback.mAntiAddictExecuteState);

        // Once an activity is recorded for exit, the same instruction offers to leave the game;
        // clicking logs out of YSDK and finishes that activity, adding the second report.
        MsdkPluginActivity.mActivities.add(activity);
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(2, 1));
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(YSDKApi.calls.contains("logout"));
        assertTrue(activity.isFinishing());
        assertEquals(2, reports());
    }

    @Test
    public void antiAddictionWebPromptClosesByItsButton() {
        // Type 3 shows a popup whose web view loads the instruction URL. While the popup is open,
        // a type 1 instruction shows no alert. The popup's own close button dismisses it and
        // clears the execute state, and only the popup was reported.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(3, 0));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView web = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("http://localhost/anti", shadowOf(web).getLastLoadedUrl());
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());
        assertFalse(MsdkCallback.mAntiAddictExecuteState);
        assertEquals(1, reports());
    }

    @Test
    public void sharedPreferenceRules() {
        MsdkSharedPreference preference = MsdkSharedPreference.getInstance();
        // A fresh preference reports WeChat as the last login type and is overdue.
        assertEquals(ePlatform.WX.val(), preference.getLastLoginType());
        assertTrue(preference.isOverDue());
        // The overdue window is two days: a minute inside it is not overdue, one millisecond past
        // it is.
        preference.saveTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L + 60000);
        assertFalse(preference.isOverDue());
        preference.saveTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L - 1);
        assertTrue(preference.isOverDue());

        // An empty token never matches. Before any token is saved, any non-empty token counts as
        // the same; after "a" is saved, only "a" matches.
        assertFalse(preference.isTokenSame(""));
        assertTrue(preference.isTokenSame("a"));
        preference.saveAccessToken("a");
        assertTrue(preference.isTokenSame("a"));
        assertFalse(preference.isTokenSame("b"));
    }
}
