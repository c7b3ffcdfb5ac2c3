/*
 * Robolectric tests of CtWXEntryActivity fed with WeChat auth answers: broadcastFor turns a
 * SendAuth.Resp into a bundle, wraps it with fromWechat the way WeChat delivers it, creates the
 * activity on that intent, checks that it finishes itself and returns the last broadcast it sent.
 * The tests then check the broadcast's action, result code and extras for each outcome.
 */
package com.uc108.mobile.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CtWXEntryActivityTest {

    // The answer as WeChat sends it, through the SDK's own message channel.
    private static Intent fromWechat(Bundle bundle) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = CtWXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx-app";
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.bundle = bundle;
        // Going through the SDK channel instead of putting the bundle straight into an intent
        // matters: the last test shows that a plain intent with the same extras yields no
        // broadcast. Robolectric only records the launch, which is read back on the next line.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent broadcastFor(int errCode, String transaction) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = "denied";
        resp.code = "code-1";
        // The tests pair a success with "third_login_wechat", which must give the _Login action
        // with the code, and pair failures with other transactions, which must give the plain
        // action.
        resp.transaction = transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Only create is run, so the answer must be handled and the activity finished during
        // onCreate.
        CtWXEntryActivity activity = Robolectric.buildActivity(CtWXEntryActivity.class,
                fromWechat(bundle)).create().get();
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void successBroadcastsTheCodeForLogin() {
        Intent broadcast = broadcastFor(BaseResp.ErrCode.ERR_OK, "third_login_wechat");
        assertEquals("com.ct108.sdk.msdk.WechatEntry_Login", broadcast.getAction());
        // The expected result codes are 0 for success, -4 for cancel and -1 for failure.
        assertEquals(0, broadcast.getIntExtra("result", 99));
        assertEquals("code-1", ((HashMap<?, ?>) broadcast.getSerializableExtra("hashmap")).get("Code"));
    }

    @Test
    public void cancelAndFailureAreBroadcast() {
        Intent cancel = broadcastFor(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("com.ct108.sdk.msdk.WechatEntry", cancel.getAction());
        assertEquals(-4, cancel.getIntExtra("result", 99));
        assertFalse(cancel.hasExtra("hashmap"));

        Intent failure = broadcastFor(BaseResp.ErrCode.ERR_AUTH_DENIED, "share");
        assertEquals("com.ct108.sdk.msdk.WechatEntry", failure.getAction());
        assertEquals(-1, failure.getIntExtra("result", 99));
        assertEquals("denied", failure.getStringExtra("Message"));
    }

    @Test
    public void extrasThatWechatDidNotSendAreNotBroadcast() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        resp.transaction = "third_login_wechat";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The same extras arrive in a plain intent that did not come through the WeChat channel:
        // the activity must still finish but must broadcast nothing.
        CtWXEntryActivity activity = Robolectric.buildActivity(CtWXEntryActivity.class,
                new Intent().putExtras(bundle)).create().get();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
    }
}
