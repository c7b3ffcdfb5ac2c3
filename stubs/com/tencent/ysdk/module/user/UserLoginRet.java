package com.tencent.ysdk.module.user;

/** Stand-in for the Tencent game SDK's login answer (that SDK is not to be had). */
public class UserLoginRet {
    public int flag;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    public String access_token;
    public String pay_token;
    public String refresh_token;

    public String getAccessToken() {
        return access_token;
    }

    public String getPayToken() {
        return pay_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }
}
