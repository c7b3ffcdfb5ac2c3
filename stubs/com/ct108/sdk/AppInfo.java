package com.ct108.sdk;

/** Stand-in for the platform SDK's app info, which the host fills (the platform SDK that loads the plug-ins is not to be had). */
public class AppInfo {
    private int cooperateWayId;

    public int getCooperateWayId() {
        return cooperateWayId;
    }

    public void setCooperateWayId(int cooperateWayId) {
        this.cooperateWayId = cooperateWayId;
    }
}
