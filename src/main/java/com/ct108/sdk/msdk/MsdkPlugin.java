/*
 * Connects the plugin protocol to the YSDK channel SDK for login, account switching and payment.
 * Initialisation stores the app id in the MsdkData singleton and registers one MsdkCallback as the
 * SDK's user, Bugly and anti-addiction listener. Login either auto-logs in through the user center
 * or opens a QQ, WeChat or generic login dialog, chosen from stored login data. Payments call
 * YSDKApi.buyGoods with a PayCallback that reports the result either to the caller's
 * GamePayCallback or to TcyPlugin. The static isLogined and isInitialed flags are shared with
 * MsdkPluginActivity, which sets isInitialed on the splash screen.
 */
package com.ct108.sdk.msdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.PluginProtocol;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.GamePayCallback;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.ct108.sdk.channelutils.JsonUtil;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class MsdkPlugin extends PluginProtocol {
    /**
     * Set by the login paths; once true, accomplishLogin stops showing the dialog in
     * non-aggregation games. isLogined() reads AppProtocol instead of this field.
     */
    public static boolean isLogined = false;
    /**
     * Set by MsdkPluginActivity when the splash activity is created; until then, lifecycle calls
     * other than onCreate are not forwarded to YSDK.
     */
    public static boolean isInitialed = false;
    public static final String KEY_AGREEWITH_PRIVACY_TCYCHANNEL = "key_agreewith_privacy_tcychannel";

    @Override
    public void InitInActivity(Context context, ConfigInfo configInfo) {
        // A failure here is only logged, so listeners are still registered after a bad config.
        try {
            MsdkData.gettheOnly().setThirdAppid(configInfo.getAppId());
        } catch (Exception e) {
            Log.e("MSDK", "init failed", e);
        }
        setListener();
    }


    @Override
    public void InitInStartActivity(Activity activity, ConfigInfo configInfo) {

    }

    @Override
    public void destroy() {
    }

    @Override
    public String getUserId() {
        // The empty-string concatenation turns the numeric user id into a String.
        return "" + ProfileManager.getInstance().getUserProfile().getUserId();
    }

    @Override
    public String getUserName() {
        return ProfileManager.getInstance().getUserProfile().getUsername();
    }

    @Override
    public boolean isLogined() {
        return AppProtocol.getInstance().isLogined();
    }

    /**
     * Created lazily by getCtSharedPreferencesHelper over the "hallhome" store.
     */
    private CtSharedPreferencesHelper ctSharedPreferencesHelper;

    @Override
    public void login() {
        // H5 games skip the privacy check and every channel dialog.
        if (GameAggregationUtils.isInH5Game()) {
            Ct108UserSdk.AutoLogin();
            isLogined = true;
        } else {
            if (getCtSharedPreferencesHelper().getBooleanValue(KEY_AGREEWITH_PRIVACY_TCYCHANNEL, false)) {
                accomplishLogin();
            } else {
                // Without agreement, the flag is written as false and login is reported as failed
                // (state 2) without showing any channel UI.
                getCtSharedPreferencesHelper().setBooleanValue(KEY_AGREEWITH_PRIVACY_TCYCHANNEL, false);
                TcyPlugin.getInstance().onChannelLogined(2, "未同意隐私政策", null);
            }
        }
    }

    /**
     * In aggregation games, a login saved within the last two days allows auto login. Otherwise
     * the platform of the most recent YSDK login record picks the QQ or WeChat login, and any
     * other platform opens the generic dialog. Non-aggregation games pick the platform from the
     * stored last login type, which defaults to WX.
     */
    private void accomplishLogin() {
        boolean isOverDue = MsdkSharedPreference.getInstance().isOverDue();
        if (GameAggregationUtils.isInAggregationGame()) {
            if (!isOverDue) {
                Ct108UserSdk.AutoLogin();
            } else {
                UserLoginRet ret = new UserLoginRet();
                YSDKApi.getLoginRecord(ret);    //确保最终显示的是最近登录的登录界面
                switch (ePlatform.getEnum(ret.platform)) {
                    case QQ:
                        LoginDialog.login(ePlatform.QQ);
                        break;
                    case WX:
                        LoginDialog.login(ePlatform.WX);
                        break;
                    default:
                        LoginDialog.getInstance(TcyPluginWrapper.getTopContext());
                        break;
                }
                // Both aggregation branches return here, so the trailing record fetch and the
                // isLogined update run only for non-aggregation games.
                return;
            }
            return;
        } else {
            // Once this process has logged in, later calls skip the dialog.
            if (!isLogined) {
                int lastLoginType = MsdkSharedPreference.getInstance().getLastLoginType();
                switch (ePlatform.getEnum(lastLoginType)) {
                    case QQ:
                        LoginDialog.login(ePlatform.QQ);
                        break;
                    case WX:
                        LoginDialog.login(ePlatform.WX);
                        break;
                    default:
                        LoginDialog.getInstance(TcyPluginWrapper.getTopContext());
                        break;
                }
            }
        }
        // The record is fetched into a throwaway object and its content is not read.
        YSDKApi.getLoginRecord(new UserLoginRet());
        isLogined = true;
    }


    @Override
    public void logout() {
        YSDKApi.logout();
    }

    /**
     * Logs out of YSDK, reports callback code 4, then reopens the login dialog so the user can
     * sign in with another account.
     */
    @Override
    public void accountSwitch() {
        Log.i("phenix", "login");
        YSDKApi.logout();
        TcyListenerWrapper.getInstance().onCallback(4, "原帐号登出成功，请重新登录新帐号", null);
        LoginDialog.getInstance(TcyPluginWrapper.getTopContext());
    }

    @Override
    public void moreGame() {

    }

    @Override
    public String getSessionID() {
        return MsdkData.gettheOnly().getaccesstoken();
    }

    /**
     * No GamePayCallback is passed, so PayCallback reports through TcyPlugin.onChannelPayed.
     */
    @Override
    public void OnPayOrder(Hashtable<String, String> orderInfo) {
        try {
            YSDKApi.buyGoods("1", orderInfo.get("res_client_token_url"), null, "ysdkext", new PayCallback());
        } catch (Exception e) {
            e.printStackTrace();
            TcyPlugin.getInstance().onChannelPayed(2, "调用渠道支付失败", null);
        }
    }

    /**
     * Expects paymentParams.PayInfo.OrderInfo to be a JSON object string. If PayInfo is missing,
     * the null result throws inside the try block. If OrderInfo is missing, optString yields ""
     * and new JSONObject("") throws. Both cases report "parse failed" with state 2, sent to the
     * callback when it is non-null and to TcyPlugin otherwise.
     */
    @Override
    public void startChannelPay(JSONObject paymentParams, GamePayCallback callback) {
        Hashtable<String, String> orderInfo;
        try {
            String strOrderInfo = paymentParams.optJSONObject("PayInfo").optString("OrderInfo");
            JSONObject jsonOrderInfo = new JSONObject(strOrderInfo);
            orderInfo = JsonUtil.converToHashTable(jsonOrderInfo);
        } catch (Exception e) {
            if (callback != null) {
                callback.OnActionResult(2, "订单参数解析失败", null);
            } else {
                TcyPlugin.getInstance().onChannelPayed(2, "订单参数解析失败", null);
            }
            return;
        }

        // An OrderInfo of "{}" parses successfully but gives an empty table, so it is rejected
        // here.
        if (orderInfo.isEmpty()) {
            if (callback != null) {
                callback.OnActionResult(2, "订单参数缺少", null);
            } else {
                TcyPlugin.getInstance().onChannelPayed(2, "订单参数缺少", null);
            }
            return;
        }

        try {
            // Only res_client_token_url from the order is passed to YSDK; the other fields are
            // used only for the emptiness check.
            YSDKApi.buyGoods("1", orderInfo.get("res_client_token_url"), null, "ysdkext", new PayCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.OnActionResult(2, "调用渠道支付失败", null);
            } else {
                TcyPlugin.getInstance().onChannelPayed(2, "调用渠道支付失败", null);
            }
        }
    }

    @Override
    public void modifyName() {
        Ct108UserSdk.ShowModifyNameDialog();
    }

    @Override
    public void enterPlatform() {
        Ct108UserSdk.ShowUserCenter();
    }

    @Override
    public void modifyPassword() {
        Ct108UserSdk.ShowModifyPasswordDialog();
    }

    @Override
    public void modifySex() {
        Ct108UserSdk.ShowModifySexDialog();
    }

    @Override
    public void bindunbindPhone() {
        Ct108UserSdk.ShowBindUnbindPhoneDialog();
    }

    @Override
    public void unbindPhone() {
        Ct108UserSdk.ShowUnbindPhoneDialog();
    }

    @Override
    public HashMap<String, String> getPayExtraUrl() {
        return MsdkData.gettheOnly().getpayextraurl();
    }

    @Override
    public boolean isMusicEnabled() {
        return true;
    }

    @Override
    public String getLoginExtraUrl() {
        // With openid "abc", expiry 7200 and login type 1, the result is
        // "&openid=abc&expires=7200&refreshtoken=&ut=1". The refreshtoken parameter is always sent
        // empty.
        return "&openid=" + MsdkData.gettheOnly().getopenid() + "&expires=" + MsdkData.gettheOnly().getaccesstokenexpire()
                + "&refreshtoken=&ut=" + MsdkData.gettheOnly().getLogintype();
    }

    @Override
    public void waitingForExit(LogoutCallback logoutCallback) {

    }

    @Override
    public String getPaywayVersion() {
        return "1.1";
    }

    @Override
    public void onCreateTradeFailed(int errorCode, String errorMsg) {
        // Error code 101024 triggers an account switch before the base class handles the failure.
        if (errorCode == 101024) {
            accountSwitch();
        }
        super.onCreateTradeFailed(errorCode, errorMsg);
    }

    @Override
    public boolean isNeedToReturnPayResultToServer() {
        return true;
    }

    @Override
    public JSONObject getPayParms(int type) {
        return MsdkData.gettheOnly().getParams();
    }


    /**
     * Returns early when CTYSDKApi.hasListener is set. Otherwise a single MsdkCallback instance
     * serves as the user, Bugly, anti-addiction and anti-register-window listener. It is also
     * stored in the CTYSDKApi statics together with a callback-less PayCallback.
     */
    private void setListener() {
        if (CTYSDKApi.hasListener) {
            return;
        }
        MsdkCallback callback = MsdkCallback.newMsdkCallback();
        CTYSDKApi.sUserListener = callback;
        CTYSDKApi.sBuglyListener = callback;
        CTYSDKApi.sPayListener = new PayCallback();

        YSDKApi.setBuglyListener(callback);
        YSDKApi.setUserListener(callback);
        YSDKApi.setAntiAddictListener(callback);
        YSDKApi.setAntiRegisterWindowCloseListener(callback);
        YSDKApi.setAntiAddictLogEnable(true);
    }

    /**
     * Creates the helper on first use and reuses it afterwards.
     */
    private CtSharedPreferencesHelper getCtSharedPreferencesHelper() {
        if (ctSharedPreferencesHelper == null) {
            ctSharedPreferencesHelper = new CtSharedPreferencesHelper("hallhome");
        }
        return ctSharedPreferencesHelper;
    }
}
