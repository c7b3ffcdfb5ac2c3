package com.ct108.mobile;

/** Stand-in for the platform SDK's ad listener, which the game implements (the platform SDK that loads the plug-ins is not to be had). */
public interface CtGGCallbackListener {
    void onAdCallBack(int state, int adType, String adTag);
}
