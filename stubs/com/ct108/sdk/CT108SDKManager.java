package com.ct108.sdk;

import android.content.Context;

/** Stand-in for the platform SDK's manager (the platform SDK that loads the plug-ins is not to be had): the host sets the top activity and app info. */
public class CT108SDKManager {
    private static final CT108SDKManager instance = new CT108SDKManager();
    private final AppInfo appInfo = new AppInfo();
    private Context topContext;

    public static CT108SDKManager getInstance() {
        return instance;
    }

    public void setTopContext(Context topContext) {
        this.topContext = topContext;
    }

    public Context getTopContext() {
        return topContext;
    }

    public Context getApplicationContext() {
        return topContext.getApplicationContext();
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
