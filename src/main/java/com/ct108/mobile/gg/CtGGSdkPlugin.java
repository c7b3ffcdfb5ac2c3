/*
 * Adapts a splash-ad SDK to CtGGProtocol, and ad type 7 is the only type it handles.
 * initWithCallback stores the activity and listener, which fetchSplashAD and channelAdResult both
 * read. loadCtGG(7) places a full-screen container over the activity and asks SplashAD to fetch
 * and show into it. The SDK's callbacks become numeric states passed to the listener through
 * channelAdResult. onActivityDestory clears both fields, so later loads return early and later
 * callbacks reach no listener.
 */
package com.ct108.mobile.gg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ct108.mobile.CtGGCallbackListener;
import com.ct108.mobile.CtGGProtocol;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Hashtable;

public class CtGGSdkPlugin extends CtGGProtocol {

    private Activity activity;
    private CtGGCallbackListener listener;
    private SplashAD splashAD;

    private static final String SKIP_TEXT = "点击跳过 %d";


    @Override
    public void initWithCallback(Context context, CtGGCallbackListener listener) {
        // The cast requires an Activity; any other Context throws ClassCastException here, before
        // the listener is stored.
        this.activity = (Activity) context;
        this.listener = listener;
        onActivityCreate(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        try {
            super.onApplicationCreate(application.getApplicationContext());
        } catch (Exception e) {
            showDebugLog("初始化失敗");
        }
    }

    @Override
    public void onActivityCreate(Context context) {
        try {
            // The activity context goes through the parent's application-init path, the same one
            // onApplicationCreate uses. A failure is only logged, so later ad loads still run.
            super.onApplicationCreate(context);
        } catch (Exception e) {
            showDebugLog("初始化失敗");
        }
    }

    @Override
    public void onActivityResume(Context context) {

    }

    @Override
    public void onActivityPause(Context context) {

    }

    @Override
    public void onActivityStart(Context context) {

    }

    @Override
    public void onActivityStop(Context context) {

    }

    @Override
    public void onActivityDestory(Context context) {
        showDebugLog("invoke onActivityDestory");

        activity = null;
        listener = null;
    }

    @Override
    public void loadCtGG(int adType, Hashtable<String, String> money) {
        // Only type 7 does anything, which matches isSupportAdtype; any other type is ignored
        // without a callback.
        switch (adType) {

            // splash ad
            case 7:
                fetchSplashAD();
                break;

            default:
                break;
        }
    }

    @Override
    public void showCtGG(int adType, Hashtable<String, String> money) {

    }

    @Override
    public void destoryCtGG(int adType, Hashtable<String, String> money) {

    }


    private void fetchSplashAD() {
        if (activity == null ){
            return;
        }

        try {
            // A match-parent RelativeLayout is added on top of the activity's existing content.
            // The LinearLayout inside it, also match-parent, is the view the ad is drawn into.
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(relativeLayout, rp);
            LinearLayout containerViews = new LinearLayout(activity);
            relativeLayout.addView(containerViews, rp);

            // appid and splashID are not declared in this class, so their values come from the
            // superclass.
            splashAD = new SplashAD(activity, appid, splashID, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    channelAdResult(5, 7, "AD CLOSE", null);
                }

                @Override
                public void onNoAD(AdError adError) {
                    // The fallback text is used when the SDK gives no AdError; otherwise the SDK's
                    // message is reported.
                    String err= "ad falied";
                    if (adError != null){
                        err= adError.getErrorMsg();
                    }
                    Log.e("lwj_ysdk_ad",err);
                    channelAdResult(2, 7, err, null);
                }

                @Override
                public void onADPresent() {
                    channelAdResult(1, 7, "AD ready", null);
                }

                @Override
                public void onADClicked() {
                    channelAdResult(4, 7, "AD click", null);
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                }

                @Override
                public void onADExposure() {
                    Log.i("lwj_ysdk_ad", "SplashADExposure");
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    // States sent to the listener: 1 when presented, 2 on failure, 3 when loaded,
                    // 4 on click and 5 when dismissed, each with ad type 7.
                    channelAdResult(3, 7, "AD SHOW", null);
                }
            }, 4000);
            splashAD.fetchAndShowIn(containerViews);
        } catch (Exception e) {
            // Any exception while building the views or the SDK request counts as failure state 2,
            // the same as onNoAD.
            channelAdResult(2, 7, "ad falied", null);
        }

    }


    /**
     * The award table is ignored; only state, type and tag reach the listener.
     */
    private void channelAdResult(int state, int adType, String adTag, Hashtable<String, String> award) {
        if (listener != null) {
            listener.onAdCallBack(state, adType, adTag);
        }
        // A failed splash drops the listener after notifying it. For example, onNoAD sends (2, 7,
        // msg) and sets listener to null, so a later onADDismissed for that ad reaches no one
        // until initWithCallback runs again.
        if (state == 2 && adType == 7) {
            listener = null;
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isSupportAdtype(int adType) {
        return adType == 7;
    }

}
