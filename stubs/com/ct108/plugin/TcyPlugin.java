package com.ct108.plugin;

import java.util.Hashtable;

/** Stand-in for the platform SDK's receiver of channel results (the platform SDK that loads the plug-ins is not to be had): it keeps the last of each. */
public class TcyPlugin {
    private static final TcyPlugin instance = new TcyPlugin();
    public int loginState = -1;
    public String loginMessage;
    public int payState = -1;
    public String payMessage;

    public static TcyPlugin getInstance() {
        return instance;
    }

    public void onChannelLogined(int state, String message, Hashtable<String, String> extra) {
        loginState = state;
        loginMessage = message;
        AppProtocol.getInstance().logined = state == 0;
    }

    public void onChannelPayed(int state, String message, Hashtable<String, String> extra) {
        payState = state;
        payMessage = message;
    }
}
