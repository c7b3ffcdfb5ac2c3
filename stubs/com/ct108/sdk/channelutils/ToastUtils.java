package com.ct108.sdk.channelutils;

import android.widget.Toast;

import com.ct108.sdk.CT108SDKManager;

/** Stand-in for the platform SDK's toasts (the platform SDK that loads the plug-ins is not to be had): a new toast replaces the one still showing. */
public class ToastUtils {
    private static Toast shown;

    public static void showLongToastNoRepeat(String message) {
        if (shown != null) {
            shown.cancel();
        }
        shown = Toast.makeText(CT108SDKManager.getInstance().getApplicationContext(), message, Toast.LENGTH_LONG);
        shown.show();
    }
}
