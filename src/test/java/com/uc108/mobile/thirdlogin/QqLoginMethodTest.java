/*
 * Robolectric tests that run QqLoginMethod through whole QQ login rounds: setUp calls login, which
 * must start an activity for result, and answerWith pops that request, hands a result to
 * onActivityResult and returns the result code of the broadcast that must follow. The listener
 * stores which callback fired in answer and params for the asserts. Each further round needs its
 * own login call, since answerWith consumes the request.
 */
package com.uc108.mobile.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ct108.sdk.identity.ThirdLogin.ThirdLoginData;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginListener;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginMethod;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QqLoginMethodTest {
    private Activity activity;
    private QqLoginMethod method;
    private HashMap<String, Object> params;
    /**
     * Each callback overwrites this, while params changes only on success.
     */
    private String answer;

    private final ThirdLoginListener listener = new ThirdLoginListener() {
        @Override
        public void onSucceed(HashMap<String, Object> loginParams) {
            params = loginParams;
            answer = "succeed";
        }

        @Override
        public void onFailed(String message) {
            answer = "failed " + message;
        }

        @Override
        public void onCancel() {
            answer = "cancel";
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The map is static, so this entry outlives the test; the tests expect it back as
        // PartnerAppID.
        ThirdLoginMethod.setAppID(1, "1101");
        method = new QqLoginMethod(activity);
        method.login(listener);
    }

    private int answerWith(int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The request code must be the one the request was started with, since
        // Tencent.onActivityResultData ignores any other code.
        method.onActivityResult(asked.requestCode, resultCode, data);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Earlier rounds in the same test leave their broadcasts in the list, so only the last one
        // counts; 99 marks a missing result.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals(activity.getPackageName() + ".QQEntry", broadcast.getAction());
        return broadcast.getIntExtra("result", 99);
    }

    @Test
    public void qqAnswerReachesOnSucceed() {
        assertFalse(method.isSupported());
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertTrue(method.isSupported());

        // expires_in is in seconds; TokenExpires must stay 7776000 as a Long, not the 7776000000
        // milliseconds that Tencent.getExpiresIn gives.
        String response = "{\"openid\":\"open\",\"access_token\":\"token\",\"expires_in\":\"7776000\"}";
        assertEquals(0, answerWith(Activity.RESULT_OK, new Intent().putExtra("response", response)));
        assertEquals("succeed", answer);
        assertEquals("open", params.get("OpenID"));
        assertEquals("token", params.get("AccessToken"));
        assertEquals(7776000L, params.get("TokenExpires"));
        assertEquals("1101", params.get("PartnerAppID"));
        assertEquals(1, params.get("UserType"));
        assertEquals("", params.get("RefreshToken"));
        assertEquals("token", ThirdLoginData.getInstance().getQqAccessToken());
        assertEquals("open", ThirdLoginData.getInstance().getQqOpenID());
    }

    @Test
    public void errorsCancelAndBadAnswersAreReported() {
        Intent error = new Intent().putExtra("error_code", -6).putExtra("error_msg", "授权失败了");
        // Only the presence of error_code is read; the message must reach onFailed unchanged, with
        // result -1.
        assertEquals(-1, answerWith(Activity.RESULT_OK, error));
        assertEquals("failed 授权失败了", answer);

        method.login(listener);
        assertEquals(-4, answerWith(Activity.RESULT_CANCELED, null));
        assertEquals("cancel", answer);

        method.login(listener);
        // An answer without access_token and expires_in must fail with the fixed parse-failure
        // message.
        answerWith(Activity.RESULT_OK, new Intent().putExtra("response", "{\"openid\":\"open\"}"));
        assertEquals("failed 数据解析失败", answer);
    }
}
