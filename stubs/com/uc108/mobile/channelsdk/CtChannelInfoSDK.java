package com.uc108.mobile.channelsdk;

/** Stand-in for the platform SDK's channel ids, which the host sets (the platform SDK that loads the plug-ins is not to be had). */
public class CtChannelInfoSDK {
    private static final CtChannelInfoSDK instance = new CtChannelInfoSDK();
    private String tcyChannel;
    private String tcyPayChannel;

    public static CtChannelInfoSDK getInstance() {
        return instance;
    }

    public void setChannels(String tcyChannel, String tcyPayChannel) {
        this.tcyChannel = tcyChannel;
        this.tcyPayChannel = tcyPayChannel;
    }

    public String getTcyChannel() {
        return tcyChannel;
    }

    public String getTcyPayChannel() {
        return tcyPayChannel;
    }
}
