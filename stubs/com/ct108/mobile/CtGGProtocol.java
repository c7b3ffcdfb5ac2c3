package com.ct108.mobile;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * Stand-in for the platform SDK's ad plug-in contract (the platform SDK that loads the plug-ins is not to be had). The host sets the ad ids; the
 * application-level create hands them to the plug-in.
 */
public abstract class CtGGProtocol {
    private static String hostAppid;
    private static String hostSplashID;

    protected String appid;
    protected String splashID;

    public static void setAdIds(String appid, String splashID) {
        hostAppid = appid;
        hostSplashID = splashID;
    }

    public void onApplicationCreate(Context context) {
        appid = hostAppid;
        splashID = hostSplashID;
    }

    protected void showDebugLog(String message) {
        Log.d("CtGG", message);
    }

    public abstract void initWithCallback(Context context, CtGGCallbackListener listener);

    public abstract void onApplicationCreate(Application application);

    public abstract void onActivityCreate(Context context);

    public abstract void onActivityResume(Context context);

    public abstract void onActivityPause(Context context);

    public abstract void onActivityStart(Context context);

    public abstract void onActivityStop(Context context);

    public abstract void onActivityDestory(Context context);

    public abstract void loadCtGG(int adType, Hashtable<String, String> money);

    public abstract void showCtGG(int adType, Hashtable<String, String> money);

    public abstract void destoryCtGG(int adType, Hashtable<String, String> money);

    public abstract void onExit();

    public abstract boolean onBackPressed();

    public abstract boolean isSupportAdtype(int adType);
}
