/*
 * Wraps the Tencent QQ SDK as a third-party login method with way ID 1. login saves the caller's
 * listener and starts SDK authorization with the simple user-info scope. The SDK reports to
 * loginListener, either directly or through onActivityResult, which the host activity must
 * forward. On completion the openid, token and expiry are stored on the Tencent instance, and
 * loginSucceed reads them back into the parameter map handed to the listener. Every outcome also
 * broadcasts a result code inside the app, and the context must be an Activity for isSupported and
 * login.
 */
package com.uc108.mobile.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ct108.sdk.identity.ThirdLogin.ThirdLoginData;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginListener;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginMethod;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.util.HashMap;

import org.json.JSONObject;

public class QqLoginMethod extends ThirdLoginMethod {

    private ThirdLoginListener thirdLoginListener;
    private Tencent tencent;
    private static final int LOGIN_QQ_ID = 1;

    public QqLoginMethod(Context context) {
        super(context);

        // getAppID comes from the base class; the application context keeps the SDK instance from
        // holding the Activity passed in.
        tencent = Tencent.createInstance(getAppID(), context.getApplicationContext());
    }

    @Override
    public int getThirdLoginWayID() {
        return LOGIN_QQ_ID;
    }

    @Override
    public boolean isSupported() {
        // The cast throws ClassCastException when the method was built with a non-Activity
        // context.
        return tencent.isSupportSSOLogin((Activity) getContext());
    }

    @Override
    public void login(ThirdLoginListener listener) {
        // Stored before the null check because the failure path reports through it; all later SDK
        // callbacks use this field, so a second login call redirects them to the newer listener.
        thirdLoginListener = listener;
        if (tencent == null) {
            thirdLoginListener.onFailed("初始化失败");
            return;
        }
        tencent.login((Activity) getContext(), "get_simple_userinfo", loginListener);
    }

    private IUiListener loginListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            // Sent before parsing, so receivers see 0 even when parsing then fails and the
            // listener gets onFailed.
            sendQQLoginBroadcast(0);
            try {
                // A missing key or a response that is not a JSONObject throws here and ends in the
                // catch below.
                JSONObject jsonObj = (JSONObject) response;

                String openID = jsonObj.getString("openid");
                String accessToken = jsonObj.getString("access_token");
                String expires = jsonObj.getString("expires_in");
                tencent.setOpenId(openID);
                tencent.setAccessToken(accessToken, expires);

            } catch (Exception e) {
                e.printStackTrace();
                thirdLoginListener.onFailed("数据解析失败");
                return;
            }
            BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR);
            loginSucceed();
        }

        @Override
        public void onError(UiError error) {
            sendQQLoginBroadcast(-1);
            BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR, -1, "授权失败");
            thirdLoginListener.onFailed(error.errorMessage);
        }

        @Override
        public void onCancel() {
            sendQQLoginBroadcast(-4);
            BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_THIRDAUTHOR, -4, "授权取消");
            thirdLoginListener.onCancel();
        }
    };

    private void loginSucceed() {
        HashMap<String, Object> loginParams = new HashMap<String, Object>();
        loginParams.put("OpenID", tencent.getOpenId());
        loginParams.put("AccessToken", tencent.getAccessToken());
        // The SDK expiry value is divided by 1000, so 7776000000 becomes 7776000.
        loginParams.put("TokenExpires", tencent.getExpiresIn() / 1000L);
        loginParams.put("PartnerAppID", getAppID());
        loginParams.put("UserType", getThirdLoginWayID());
        // This flow provides no refresh token, so an empty string is sent.
        loginParams.put("RefreshToken", "");
        // Copied into the shared ThirdLoginData singleton so other code can read the token and
        // openid after login.
        ThirdLoginData.getInstance().setQqAccessToken(tencent.getAccessToken());
        ThirdLoginData.getInstance().setQqOpenID(tencent.getOpenId());
        thirdLoginListener.onSucceed(loginParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding from the host activity, results returned through activity
        // results never reach loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    private void sendQQLoginBroadcast(int result) {
        Intent intent = new Intent();
        // Package name plus ".QQEntry"; setPackage limits delivery to receivers in this app.
        intent.setAction(getContext().getPackageName() + ".QQEntry");
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("result", result);
        getContext().sendBroadcast(intent);
    }

}
