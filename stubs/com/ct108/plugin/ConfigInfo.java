package com.ct108.plugin;

/** Stand-in for the platform SDK's plug-in settings, which the host fills (the platform SDK that loads the plug-ins is not to be had). */
public class ConfigInfo {
    private final String appId;

    public ConfigInfo(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
