package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;

import com.ct108.plugin.callback.GamePayCallback;
import com.ct108.plugin.callback.LogoutCallback;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/** Stand-in for the platform SDK's channel plug-in contract (the platform SDK that loads the plug-ins is not to be had). */
public abstract class PluginProtocol {
    public abstract void InitInActivity(Context context, ConfigInfo configInfo);

    public abstract void InitInStartActivity(Activity activity, ConfigInfo configInfo);

    public abstract void destroy();

    public abstract String getUserId();

    public abstract String getUserName();

    public abstract boolean isLogined();

    public abstract void login();

    public abstract void logout();

    public abstract void accountSwitch();

    public abstract void moreGame();

    public abstract String getSessionID();

    public abstract void OnPayOrder(Hashtable<String, String> orderInfo);

    public abstract void startChannelPay(JSONObject paymentParams, GamePayCallback callback);

    public abstract void modifyName();

    public abstract void enterPlatform();

    public abstract void modifyPassword();

    public abstract void modifySex();

    public abstract void bindunbindPhone();

    public abstract void unbindPhone();

    public abstract HashMap<String, String> getPayExtraUrl();

    public abstract boolean isMusicEnabled();

    public abstract String getLoginExtraUrl();

    public abstract void waitingForExit(LogoutCallback logoutCallback);

    public abstract String getPaywayVersion();

    /** The platform's own handling of a failed trade: nothing that a stand-in needs. */
    public void onCreateTradeFailed(int errorCode, String errorMsg) {
    }

    public abstract boolean isNeedToReturnPayResultToServer();

    public abstract JSONObject getPayParms(int type);
}
