/*
 * Receives WeChat callback intents, lets the WeChat SDK dispatch them to onResp, and closes itself
 * straight away. Only authorization responses lead to an in-app broadcast. The action is package
 * name plus ".WechatEntry_Login" when the transaction is "third_login_wechat", otherwise package
 * name plus ".WechatEntry". A success carries the authorization code in a serializable map, a
 * failure carries the error text as "Message", and a cancel carries only the result code.
 */
package com.uc108.mobile.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/*
 * 微信登录回调Activity
 * 功能描述：1、接收微信回调，并广播登录结果
 */
public class CtWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WECHATENTRY = ".WechatEntry";
    private static final String WECHATENTRY_LOGIN = ".WechatEntry_Login";
    private static final String HASHMAP = "hashmap"; // 微信登录返回参数
    private static final String RESULT = "result";
    private static final String MESSAGE = "Message";
    private static final String CODE = "Code";
    /**
     * These are the same codes QqLoginMethod broadcasts, so receivers can read both logins alike.
     */
    private static final int SUCCEED = 0;
    private static final int FAILED = -1;
    private static final int CANCELLED = -4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXEntry", "CtWXEntryActivity");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /*
     * 由微信SDK校验来源后回调onResp，不是微信发来的不广播；处理完都关闭
     */
    private void handleIntent(Intent inIntent) {
        // The API is built with a null app ID only to parse and dispatch this intent.
        WXAPIFactory.createWXAPI(this, null).handleIntent(inIntent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types, such as non-login ones, produce no broadcast.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // 微信登录则针对SendAuth请求的响应做对应的封装
            sendWechatLoginBroadcast(resp);
        }
    }

    /*
     * 微信登录结果封装
     */
    private void sendWechatLoginBroadcast(SendAuth.Resp resp) {
        String action = getPackageName() + WECHATENTRY;
        // The null check lets responses without a transaction fall back to the generic action.
        if (null != resp.transaction && resp.transaction.equals("third_login_wechat"))
            action = getPackageName() + WECHATENTRY_LOGIN;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) { // 成功
            // 一些成功时候的包装处理，根据需求自己扩展
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(CODE, resp.code);
            sendWechatLoginBroadcast(SUCCEED, null, action, hashMap);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) { // 取消
            // 一些取消时候的包装处理，根据需求自己扩展
            sendWechatLoginBroadcast(CANCELLED, null, action, null);
        } else { // 其它
            // 一些失败时候的包装处理，根据需求自己扩展
            sendWechatLoginBroadcast(FAILED, resp.errStr, action, null);
        }
    }

    /**
     * @param result:登录结果（0：成功；-1：失败；-4取消）
     */
    private void sendWechatLoginBroadcast(int result, String message, String action, HashMap<String, Object> hashmap) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(getPackageName());
        intent.putExtra(RESULT, result);
        // Left out when null, so receivers must expect the extra to be missing on success and
        // cancel.
        if (message != null)
            intent.putExtra(MESSAGE, message);
        if (hashmap != null) {
            Bundle bundle = new Bundle();
            // HashMap is Serializable, so the map travels in a Bundle under "hashmap".
            bundle.putSerializable(HASHMAP, hashmap);
            intent.putExtras(bundle);
        }
        sendBroadcast(intent);
        finish();
    }

}
