package com.ct108.sdk.identity.ThirdLogin;

import java.util.HashMap;

/** Stand-in for the platform SDK's third-party login listener (the platform SDK that loads the plug-ins is not to be had). */
public interface ThirdLoginListener {
    void onSucceed(HashMap<String, Object> params);

    void onFailed(String message);

    void onCancel();
}
