package com.ct108.plugin.callback;

/** Stand-in for the platform SDK's logout callback (the platform SDK that loads the plug-ins is not to be had). */
public interface LogoutCallback {
}
