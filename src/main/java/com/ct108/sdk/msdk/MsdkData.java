/*
 * Holds the current QQ or WeChat login session in a lazily created singleton and turns it into
 * payment and request parameters. The login callbacks fill it through the set methods, and the
 * string getters return "" for null. getpayextraurl and getParams use logintype to choose the
 * partner app id split out by setThirdAppid and the user type "11" or "1". After clear, the next
 * gettheOnly starts with empty fields.
 */
package com.ct108.sdk.msdk;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MsdkData {
    private String openId;
    private String pf;
    private String pfKey;
    private String qqid;
    private String wxid;
    private String accesstoken;
    private String paytoken;
    /**
     * Holds the second argument of setlogininfo, which the login callbacks fill with the refresh
     * token.
     */
    private String accesstokenexpire;
    // 2: 微信登录，其他按QQ处理
    private int logintype = 0;
    private static MsdkData theOnly;
    private MsdkData()
    {

    }

    /**
     * Creates the instance on first use, and after clear the next call builds a new one with null
     * fields and logintype 0.
     */
    public static MsdkData gettheOnly()
    {
        if(null == theOnly)
        {
            theOnly = new MsdkData();
        }
        return theOnly;
    }

    public static void clear(){
        // Only drops the static reference, so callers still holding the old object keep its data.
        if(null != theOnly){
            theOnly = null;
        }
    }
    /**
     * Expects "qq;wx": "a;b" gives qqid "a" and wxid "b", and extra parts are ignored. Input such
     * as "a" or "a;" splits to one element, since trailing empties are dropped, so ids[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setThirdAppid(String appid){
        String[] ids = appid.split(";");
        qqid = ids[0];
        wxid = ids[1];
    }
    public void setbasicinfo(String openid, String pf, String pfkey)
    {
        this.openId = openid;
        this.pf = pf;
        this.pfKey = pfkey;
    }
    /**
     * Stores the raw ret.platform value, and only 2 is treated as WeChat by the readers below.
     */
    public void setLogintype(int logintype)
    {
        this.logintype = logintype;
    }
    public void setlogininfo(String accesstoken, String accesstokenexpire)
    {
        this.accesstoken = accesstoken;
        this.accesstokenexpire = accesstokenexpire;
    }
    public void setpayinfo(String paytoken)
    {
        this.paytoken = paytoken;
    }
    public String getopenid()
    {
        return openId==null?"":openId;
    }
    public String getpf()
    {
        return pf==null?"":pf;
    }
    public String getPfKey()
    {
        return pfKey==null?"":pfKey;
    }
    public String getaccesstoken()
    {
        return accesstoken==null?"":accesstoken;
    }
    public String getpaytoken()
    {
        return paytoken==null?"":paytoken;
    }
    public String getaccesstokenexpire()
    {
        return accesstokenexpire==null?"":accesstokenexpire;
    }
    public int getLogintype()
    {
        // A stored 2 maps to 11, and anything else, including the default 0, maps to 1, matching
        // the user_type strings built below.
        if(logintype == 2){

            return 11;
        }else {
            return 1;
        }
    }
    public HashMap<String, String> getpayextraurl()
    {
        // Fills seven entries. The token values go through the getters and so are never null, but
        // partner_app_id is wxid or qqid directly and stays null unless setThirdAppid ran.
        HashMap<String, String> extraurl = new HashMap<String, String>(6);
        extraurl.put("third_access_token", getaccesstoken());
        extraurl.put("third_pay_token", getpaytoken());
        extraurl.put("third_pf", getpf());
        extraurl.put("third_pf_key", getPfKey());
        extraurl.put("third_open_id", getopenid());
        String partner_app_id,user_type;
        if(logintype == 2){
              partner_app_id = wxid;
              user_type = "11";
        }else{
             partner_app_id = qqid;
             user_type = "1";
        }
        extraurl.put("partner_app_id", partner_app_id);
        extraurl.put("user_type", user_type);

        return extraurl;
    }

    /**
     * Uses the same choice of partner id and user type as getpayextraurl, and adds cooperate-way
     * and channel ids from CT108SDKManager and CtChannelInfoSDK. On Android, put with a null value
     * removes the key, so a null partner id leaves PartnerAppId out.
     */
    public JSONObject getParams(){
        JSONObject object = new JSONObject();
        try {
            object.put("OpenId", getopenid());
            String partner_app_id,user_type;
            if(logintype == 2){
                partner_app_id = wxid;
                user_type = "11";
            }else {
                partner_app_id = qqid;
                user_type = "1";
            }
            object.put("PartnerAppId", partner_app_id);
            object.put("UserType", user_type);
            object.put("CooperateWayId", CT108SDKManager.getInstance().getAppInfo().getCooperateWayId());
            object.put("ClientChannelId", CtChannelInfoSDK.getInstance().getTcyPayChannel());
            object.put("PublishChannel", CtChannelInfoSDK.getInstance().getTcyChannel());
            object.put("ThirdAccessToken", getaccesstoken());
            object.put("ThirdPayToken", getpaytoken());
            object.put("ThirdPf", getpf());
            object.put("ThirdPfKey", getPfKey());
        } catch (JSONException e) {
            // A JSONException stops filling at the failing key, and the partly filled object is
            // still returned.
            e.printStackTrace();
        }

        return object;
    }



}
