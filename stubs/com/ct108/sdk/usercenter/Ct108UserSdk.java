package com.ct108.sdk.usercenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform SDK's user centre and auto login (the platform SDK that loads the plug-ins is not to be had): each call is written to
 * {@link #calls} and nothing more is shown.
 */
public class Ct108UserSdk {
    public static final List<String> calls = new ArrayList<>();

    public static void AutoLogin() {
        calls.add("AutoLogin");
    }

    public static void ShowUserCenter() {
        calls.add("ShowUserCenter");
    }

    public static void ShowModifyNameDialog() {
        calls.add("ShowModifyNameDialog");
    }

    public static void ShowModifyPasswordDialog() {
        calls.add("ShowModifyPasswordDialog");
    }

    public static void ShowModifySexDialog() {
        calls.add("ShowModifySexDialog");
    }

    public static void ShowBindUnbindPhoneDialog() {
        calls.add("ShowBindUnbindPhoneDialog");
    }

    public static void ShowUnbindPhoneDialog() {
        calls.add("ShowUnbindPhoneDialog");
    }
}
