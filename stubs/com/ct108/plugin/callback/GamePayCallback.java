package com.ct108.plugin.callback;

import java.util.Hashtable;

/** Stand-in for the platform SDK's pay callback, which the game implements (the platform SDK that loads the plug-ins is not to be had). */
public interface GamePayCallback {
    void OnActionResult(int state, String message, Hashtable<String, String> extra);
}
