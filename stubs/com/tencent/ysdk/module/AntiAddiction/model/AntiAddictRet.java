package com.tencent.ysdk.module.AntiAddiction.model;

/** Stand-in for the Tencent game SDK's anti-addiction instruction (that SDK is not to be had). */
public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String ruleFamily;
    public String title;
    public String content;
    public String url;
}
