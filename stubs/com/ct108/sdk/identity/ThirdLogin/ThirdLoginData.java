package com.ct108.sdk.identity.ThirdLogin;

/** Stand-in for the platform SDK's store of third-party login data (the platform SDK that loads the plug-ins is not to be had). */
public class ThirdLoginData {
    private static final ThirdLoginData instance = new ThirdLoginData();
    private String qqAccessToken;
    private String qqOpenID;

    public static ThirdLoginData getInstance() {
        return instance;
    }

    public String getQqAccessToken() {
        return qqAccessToken;
    }

    public void setQqAccessToken(String qqAccessToken) {
        this.qqAccessToken = qqAccessToken;
    }

    public String getQqOpenID() {
        return qqOpenID;
    }

    public void setQqOpenID(String qqOpenID) {
        this.qqOpenID = qqOpenID;
    }
}
