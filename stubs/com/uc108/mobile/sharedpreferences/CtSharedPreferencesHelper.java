package com.uc108.mobile.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ct108.sdk.CT108SDKManager;

/** Stand-in for the platform SDK's preferences helper (the platform SDK that loads the plug-ins is not to be had), on the named SharedPreferences. */
public class CtSharedPreferencesHelper {
    private final SharedPreferences preferences;

    public CtSharedPreferencesHelper(String name) {
        preferences = CT108SDKManager.getInstance().getApplicationContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
