/*
 * Stores login state for the YSDK channel in private "_MsdkSharedPreference" preferences through a
 * lazily created singleton. The stored data is the last login time, the YSDK token and the last
 * login platform. Each accessor checks for null preferences and returns a default instead of
 * touching storage.
 */
package com.ct108.sdk.msdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ct108.sdk.CT108SDKManager;
import com.tencent.ysdk.framework.common.ePlatform;

public class MsdkSharedPreference {
    /**
     * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000.
     */
    private long TIME = 2 * 24 * 60 * 60 * 1000;
    private static final String KEY_TOKEN = "ysdk_token";
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    private long lastLoginTime;
    private String KEY_LASTLOGIN = "KEY_LASTLOGIN";
    private SharedPreferences preferences;

    private MsdkSharedPreference() {
        preferences = CT108SDKManager.getInstance().getApplicationContext().getSharedPreferences(
                "_MsdkSharedPreference", Context.MODE_PRIVATE);
    }

    private volatile static MsdkSharedPreference instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static MsdkSharedPreference getInstance() {
        if (instance == null) {
            synchronized (MsdkSharedPreference.class) {
                if (instance == null) {
                    instance = new MsdkSharedPreference();
                }
            }
        }
        return instance;
    }

    public void saveTime(long time) {
        if (preferences == null)
            return;
        // commit writes synchronously, whereas setLastLoginType uses apply, which writes
        // asynchronously.
        preferences.edit().putLong(KEY_LASTLOGIN, time).commit();
    }

    public long getTime() {
        if (preferences == null)
            return 0;
        return preferences.getLong(KEY_LASTLOGIN, 0);
    }

    public boolean isOverDue() {
        // When no time has been saved, getTime returns 0, so the distance equals the current epoch
        // millis and the result is overdue.
        long distance = System.currentTimeMillis() - getTime();
        return distance > TIME;
    }

    public void saveAccessToken(String accessToken) {
        if (preferences == null)
            return;
        preferences.edit().putString(KEY_TOKEN, accessToken).commit();
    }

    public String getAccessToken() {
        if (preferences == null)
            return null;
        return preferences.getString(KEY_TOKEN, "");
    }

    /**
     * An empty new token gives false. If no token is stored, any non-empty token counts as the
     * same. Otherwise the two strings must be equal.
     */
    public boolean isTokenSame(String newToken) {
        if (TextUtils.isEmpty(newToken))
            return false;
        String oldToken = getAccessToken();
        if (oldToken.isEmpty())
            return true;
        if (TextUtils.equals(newToken, oldToken))
            return true;
        return false;
    }

    public int getLastLoginType() {
        if (preferences == null)
            return ePlatform.WX.val();
        // Falls back to WX when no login type has been saved.
        return preferences.getInt(KEY_LAST_LOGIN_TYPE, ePlatform.WX.val());
    }

    public void setLastLoginType(int lastLoginType) {
        if (preferences == null)
            return;
        preferences.edit().putInt(KEY_LAST_LOGIN_TYPE, lastLoginType).apply();
    }
}
