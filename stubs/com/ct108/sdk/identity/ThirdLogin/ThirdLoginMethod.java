package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform SDK's third-party login method (the platform SDK that loads the plug-ins is not to be had): the host sets each app id. */
public abstract class ThirdLoginMethod {
    private static final Map<Integer, String> appIds = new HashMap<>();
    private final Context context;

    public ThirdLoginMethod(Context context) {
        this.context = context;
    }

    public static void setAppID(int thirdLoginWayID, String appID) {
        appIds.put(thirdLoginWayID, appID);
    }

    public Context getContext() {
        return context;
    }

    public String getAppID() {
        return appIds.get(getThirdLoginWayID());
    }

    public abstract int getThirdLoginWayID();

    public abstract boolean isSupported();

    public abstract void login(ThirdLoginListener listener);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
