package com.ct108.plugin;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;

/** Stand-in for the platform SDK's plug-in wrapper (the platform SDK that loads the plug-ins is not to be had): the top context is the host's. */
public class TcyPluginWrapper {
    public static Context getTopContext() {
        return CT108SDKManager.getInstance().getTopContext();
    }
}
