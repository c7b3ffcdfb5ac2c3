package com.ct108.plugin;

/**
 * Stand-in for the platform SDK's app state (the platform SDK that loads the plug-ins is not to be had): logged in once the channel last reported a
 * login with state 0.
 */
public class AppProtocol {
    private static final AppProtocol instance = new AppProtocol();
    boolean logined;

    public static AppProtocol getInstance() {
        return instance;
    }

    public boolean isLogined() {
        return logined;
    }
}
