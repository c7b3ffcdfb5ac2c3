package com.ct108.plugin;

import java.util.Hashtable;

/** Stand-in for the platform SDK's listener to the game (the platform SDK that loads the plug-ins is not to be had): it keeps the last callback. */
public class TcyListenerWrapper {
    private static final TcyListenerWrapper instance = new TcyListenerWrapper();
    public int state = -1;
    public String message;

    public static TcyListenerWrapper getInstance() {
        return instance;
    }

    public void onCallback(int state, String message, Hashtable<String, String> extra) {
        this.state = state;
        this.message = message;
    }
}
