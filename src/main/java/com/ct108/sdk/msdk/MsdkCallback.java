/*
 * Receives login, wakeup, crash-report and anti-addiction callbacks from YSDK and turns them into
 * toasts, dialogs and login results for TcyPlugin. OnLoginNotify passes a login result on only
 * while MsdkPlugin.isLogined is true. onLoginNotify then routes it, by platform and token or by
 * error-code range, to a QQ handler, a WeChat handler or a fallback handler. On flag 0 the QQ and
 * WeChat handlers store the session in the MsdkData singleton, save the access token in
 * MsdkSharedPreference, start anti-addiction timing and report success. Time-limit and login-limit
 * notices both end in executeInstruction, whose static mAntiAddictExecuteState flag skips a new
 * instruction while an earlier one is still open.
 */
package com.ct108.sdk.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.channelutils.ToastUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One object serves all four YSDK listener interfaces, and callers reach it through
 * newMsdkCallback.
 */
public class MsdkCallback implements UserListener, BuglyListener, AntiAddictListener, AntiRegisterWindowCloseListener {
    /**
     * Created on the first call to newMsdkCallback and reused after that.
     */
    private static         MsdkCallback                  callback;
    /**
     * Set to true just before executeInstruction shows a dialog or popup. Only that dialog's
     * button or the popup's close button resets it to false, so until then every later instruction
     * of type 1, 2 or 3 returns without showing anything.
     */
    public static boolean mAntiAddictExecuteState;

    private MsdkCallback() {
    }

    /**
     * Builds the instance on the first call, and every later call returns that same object.
     */
    public static MsdkCallback newMsdkCallback() {
        if (callback == null) {
            callback = new MsdkCallback();
        }
        return callback;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        // Uses the device's default locale and time zone, so the extra crash text carries the
        // local time to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on " + dateFormat.format(new Date());
    }

    @Override
    public byte[] OnCrashExtDataNotify() {

        // No extra binary data is attached to crash reports.
        return null;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // A result is dropped unless MsdkPlugin.isLogined is already true, while callers of the
        // public onLoginNotify bypass this check.
        if(!MsdkPlugin.isLogined){
            return;
        }
        onLoginNotify(ret);
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        // Flags 3302 and 3303 both call switchUser(true), while 3301 and every other flag log out.
        if (3302 == ret.flag) {
            YSDKApi.switchUser(true);
        } else if (ret.flag == 3303) {
            YSDKApi.switchUser(true);
        } else if (ret.flag == 3301) {
            YSDKApi.logout();
        } else {
            YSDKApi.logout();
        }
    }

    /**
     * A QQ or WeChat result with a non-empty access token records its platform and goes to that
     * platform's handler. Otherwise flags 1001–1005 go to the QQ handler, 2000–2004 go to the
     * WeChat handler, and the rest go to dealWithNone. Example: a QQ result with flag 1004 and an
     * empty token fails the first test and reaches dealWithQQLoginCallback by the range check,
     * which shows the "QQ not installed" toast.
     */
    public void onLoginNotify(UserLoginRet ret) {
        String accessToken = ret.getAccessToken();
        Log.e("phenix","UserLoginRet : " + ret.flag);

        ePlatform platform = ePlatform.getEnum(ret.platform);
        if (platform == ePlatform.QQ && !TextUtils.isEmpty(accessToken)) {
            // Only results that carry a token update the stored last login type, so error results
            // leave the stored type as it was.
            MsdkSharedPreference.getInstance().setLastLoginType(ret.platform);
            dealWithQQLoginCallback(ret);
        } else if (platform == ePlatform.WX && !TextUtils.isEmpty(accessToken)) {
            MsdkSharedPreference.getInstance().setLastLoginType(ret.platform);
            dealWithWxLoginCallback(ret);
        } else {
            // 1001~1005: QQ 登录相关错误码
            if ( ret.flag == 1002 || ret.flag   == 1003
                    || ret.flag   == 1004 || ret.flag  == 1005
                    || ret.flag   == 1001) {
                dealWithQQLoginCallback(ret);
            // 2000~2004: 微信登录相关错误码
            } else  if (ret.flag == 2004 || ret.flag == 2000
                    ||  ret.flag == 2001 ||  ret.flag == 2002
                    || ret.flag == 2003) {
                dealWithWxLoginCallback(ret);
            } else {
                dealWithNone(ret);
            }
        }
    }

    /**
     * The switch picks a toast per flag, and only flag 0 records session data and sets
     * isLoginSuccess. After the switch the login dialog is closed and the toast is shown. Then
     * flag 3103 reports code 2 to TcyPlugin, while success starts anti-addiction timing and
     * reports code 0. Any other failure sends no result to TcyPlugin.
     */
    private void dealWithQQLoginCallback(UserLoginRet ret) {
        boolean isLoginSuccess = false;
        String toastMsg = "";
        switch (ret.flag) {
            case 3100:
                toastMsg = "您尚未登录或者之前的登录已过期，请重试";
                break;
            case 3101:
                toastMsg = "您的账号没有进行实名认证，请实名认证后重试";
                break;
            case 1002:
                toastMsg = "QQ登录失败，请重试";
                break;
            case 1004:
                toastMsg = "手机未安装手Q，请安装后重试";
                break;
            case 1005:
                toastMsg = "手机手Q版本太低，请升级后重试";
                break;
            case 1001:
                toastMsg = "用户取消授权，请重试";
                break;
            case 1003:
                toastMsg = "QQ登录异常，请重试";
                break;
            case 3103:
                toastMsg = "您的账号没有进行实名认证，请完成实名认证后重试";
                // 3103 also ends the YSDK session here, before the failure is reported with code 2
                // below.
                YSDKApi.logout();//退出登录
                break;
            case 0:
                toastMsg = "登录成功";
                // setlogininfo gets the refresh token as its second argument, which MsdkData keeps
                // as accesstokenexpire.
                MsdkData.gettheOnly().setbasicinfo(ret.open_id, ret.pf, ret.pf_key);
                MsdkData.gettheOnly().setlogininfo(ret.getAccessToken(), ret.getRefreshToken());
                MsdkData.gettheOnly().setpayinfo(ret.getPayToken());
                MsdkData.gettheOnly().setLogintype(ret.platform);
                MsdkSharedPreference.getInstance().saveAccessToken(ret.getAccessToken());
                isLoginSuccess = true;
                LoginDialog dialog = LoginDialog.getInstanceNotShow();
                // The pending dialog is closed only when getInstanceNotShow returns one, and the
                // shared close after the switch runs anyway.
                if (null != dialog){
                    dialog.close(false);
                }
                break;
            default:
                toastMsg = "登录失败";
                break;
        }

        // Runs on every path, success or failure, so the login dialog is always closed before the
        // toast appears.
        LoginDialog mAuthDialog = LoginDialog.getInstance(TcyPluginWrapper.getTopContext());
        mAuthDialog.close(false);
        ToastUtils.showLongToastNoRepeat(toastMsg);
        // 3103 is tested first, and because isLoginSuccess is set only for flag 0, the two
        // branches never overlap.
        if (ret.flag == 3103) {
            TcyPlugin.getInstance().onChannelLogined(2, "登录失败", null);
        } else if (isLoginSuccess) {
            // Anti-addiction timing starts before the plugin is told that login succeeded.
            YSDKApi.setAntiAddictGameStart();
            TcyPlugin.getInstance().onChannelLogined(0, toastMsg, null);
        } else {
            LoginDialog.getInstance(TcyPluginWrapper.getTopContext());
        }
    }

    /**
     * Follows the same flow as the QQ handler but with the WeChat codes 2000–2004. isLoginSuccess
     * is set after the pending dialog is closed, which does not change the outcome.
     */
    private void dealWithWxLoginCallback(UserLoginRet ret) {
        boolean isLoginSuccess = false;
        String toastMsg = "";
        switch (ret.flag) {
            case 3100:
                toastMsg = "您尚未登录或者之前的登录已过期，请重试";
                break;
            case 3101:
                toastMsg = "您的账号没有进行实名认证，请实名认证后重试";
                break;
            case 2004:
                toastMsg = "微信登录失败，请重试";
                break;
            case 2000:
                toastMsg = "手机未安装微信，请安装后重试";
                break;
            case 2001:
                toastMsg = "手机微信版本太低，请升级后重试";
                break;
            case 2002:
                toastMsg = "用户取消授权，请重试";
                break;
            case 2003:
                toastMsg = "用户拒绝了授权，请重试";
                break;
            case 3103:
                toastMsg = "您的账号没有进行实名认证，请完成实名认证后重试";
                YSDKApi.logout();//退出登录
                break;
            case 0:
                toastMsg = "登录成功";
                MsdkData.gettheOnly().setbasicinfo(ret.open_id, ret.pf, ret.pf_key);
                MsdkData.gettheOnly().setlogininfo(ret.getAccessToken(), ret.getRefreshToken());
                MsdkData.gettheOnly().setpayinfo(ret.getPayToken());
                MsdkData.gettheOnly().setLogintype(ret.platform);
                MsdkSharedPreference.getInstance().saveAccessToken(ret.getAccessToken());
                LoginDialog dialog = LoginDialog.getInstanceNotShow();
                if (null != dialog){
                    dialog.close(false);
                }
                isLoginSuccess = true;
                break;
            default:
                toastMsg = "登录失败";
                break;
        }

        LoginDialog mAuthDialog = LoginDialog.getInstance(TcyPluginWrapper.getTopContext());
        mAuthDialog.close(false);
        ToastUtils.showLongToastNoRepeat(toastMsg);
        if (ret.flag == 3103) {
            TcyPlugin.getInstance().onChannelLogined(2, "登录失败", null);
        } else if (isLoginSuccess) {
            YSDKApi.setAntiAddictGameStart();
            TcyPlugin.getInstance().onChannelLogined(0, toastMsg, null);
        } else {
            LoginDialog.getInstance(TcyPluginWrapper.getTopContext());
        }
    }

    /**
     * Handles results that match neither a platform nor an error range. It shows the same 3100,
     * 3101 and 3103 toasts or a generic failure, and no path here calls TcyPlugin.
     */
    private void dealWithNone(UserLoginRet ret) {
        String toastMsg = "";
        switch (ret.flag) {
            case 3100:
                toastMsg = "您尚未登录或者之前的登录已过期，请重试";
                break;
            case 3101:
                toastMsg = "您的账号没有进行实名认证，请实名认证后重试";
                break;
            case 3103:
                toastMsg = "您的账号没有进行实名认证，请完成实名认证后重试";
                YSDKApi.logout();//退出登录
                break;
            default:
                toastMsg = "登录失败";
                break;
        }

        LoginDialog mAuthDialog = LoginDialog.getInstance(TcyPluginWrapper.getTopContext());
        mAuthDialog.close(false);
        ToastUtils.showLongToastNoRepeat(toastMsg);
        LoginDialog.getInstance(TcyPluginWrapper.getTopContext());
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        // Acts only when ret.ret is 0, and any ruleFamily value then reaches executeInstruction. A
        // null ruleFamily throws NullPointerException in the string switch.
        if(ret.ret == 0) {
            switch (ret.ruleFamily) {
                case "xg_alltime_noplaytime":

                    break;
                case "xg_holiday_noplay":

                    break;
                case "xg_holiday_tip":

                    break;
                case "xg_work_noplay":

                    break;
                case "xg_work_tip":

                    break;
            }
            executeInstruction(ret);
        }
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        // Handles login-limit notices exactly as onTimeLimitNotify handles time-limit ones.
        if (ret.ret == 0) {
            switch (ret.ruleFamily) {
                case "xg_alltime_noplaytime":

                    break;
                case "xg_holiday_noplay":

                    break;
                case "xg_holiday_tip":

                    break;
                case "xg_work_noplay":

                    break;
                case "xg_work_tip":

                    break;
            }

            executeInstruction(ret);
        }
    }


    /**
     * Types 1 and 2 show a non-cancelable AlertDialog, and type 3 shows a popup whose WebView
     * loads ret.url. Any other type shows and reports nothing. For both shown kinds a modal value
     * of 1 makes the button log out and close all activities through MsdkPluginActivity, while
     * other values only close. The execution is reported to YSDK right after showing.
     */
    public static void executeInstruction(final AntiAddictRet ret) {

        // Copied into a final local so that the anonymous listeners below can read it.
        final int modal = ret.modal;
        switch (ret.type) {
            case 1://弹框
            case 2:
                // Returning here also skips reportAntiAddictExecute, so an instruction that
                // arrives while another is open is neither shown nor reported.
                if(mAntiAddictExecuteState)
                    return;
                mAntiAddictExecuteState = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(CT108SDKManager.getInstance().getTopContext());
                builder.setTitle(ret.title);
                builder.setMessage(ret.content);
                // Modal 1 labels the button "exit game", and any other value labels it "got it".
                builder.setPositiveButton(modal == 1 ? "退出游戏" : "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //如果是退出游戏, SDK强制执行退出
                        if(modal == 1) {
                            YSDKApi.logout();
                            MsdkPluginActivity.exitAllActivity();
                        }
                        changeExecuteState(false);
                    }
                });
                // Because the dialog is non-cancelable, back or outside taps cannot close it, and
                // only the button clears mAntiAddictExecuteState.
                builder.setCancelable(false);
                builder.show();
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                break;
            case 3://弹窗页
                if(mAntiAddictExecuteState)
                    return;
                mAntiAddictExecuteState = true;
                // The top context must be an Activity for this cast to succeed.
                View weiMiView = View.inflate((Activity) CT108SDKManager.getInstance().getTopContext(), R.layout.pop_window_web_layout, null);
                WebView webView = weiMiView.findViewById(R.id.pop_window_webview);
                Button close = weiMiView.findViewById(R.id.pop_window_close);
                webView.getSettings().setJavaScriptEnabled(true);
                // A plain WebViewClient keeps page navigation inside this WebView.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(ret.url);
                // The popup has a fixed size of 1000 by 1000 pixels regardless of the screen.
                final PopupWindow popupWindow = new PopupWindow(weiMiView, 1000, 1000);
                popupWindow.setTouchable(true);
                // Outside touches do not dismiss the popup, so only the close button clears
                // mAntiAddictExecuteState.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                //关闭微迷弹窗
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //如果是退出游戏, SDK强制执行退出
                        if(modal == 1) {
                            YSDKApi.logout();
                            MsdkPluginActivity.exitAllActivity();
                        }
                        // Dismisses after any logout, then clears the flag so the next instruction
                        // can be shown.
                        popupWindow.dismiss();
                        changeExecuteState(false);
                    }
                });
                popupWindow.showAtLocation(weiMiView, Gravity.CENTER, 0, 0);
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                break;
        }
    }

    /**
     * 微迷窗口被关闭
     */
    @Override
    public void onWindowClose() {
    }

    /**
     * Called only from the two button listeners to reset the flag.
     */
    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }
}
