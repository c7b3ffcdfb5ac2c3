/*
 * Converts YSDK PayRet results into plugin payment states: 1 for success, 4 for cancel and 2 for
 * failure. Each result goes to the GamePayCallback supplied at construction, or to
 * TcyPlugin.onChannelPayed when none was given.
 */
package com.ct108.sdk.msdk;

import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.callback.GamePayCallback;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.Hashtable;

public class PayCallback implements PayListener {
    private GamePayCallback gamePayCallback;

    public PayCallback(GamePayCallback callback) {
        gamePayCallback = callback;
    }

    public PayCallback() {
        gamePayCallback = null;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        // When ret is 0, payState decides the outcome: 0 is success, 1 is cancel and any other
        // value is failure. A nonzero ret with flag 4001 is also treated as a cancel.
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0:
                    onChannelPayed(1, "支付成功", null);
                    break;
                case 1:
                    onChannelPayed(4, "支付取消", null);
                    break;
                default:
                    onChannelPayed(2, "支付失败", null);
            }
        } else if (ret.flag == 4001) {
            onChannelPayed(4, "支付取消", null);
        } else {
            onChannelPayed(2, "支付失败", null);
        }
    }

    /**
     * Routes to the game callback when one exists; otherwise the result goes to the global
     * TcyPlugin.
     */
    private void onChannelPayed(int state, String message, Hashtable<String, String> extra) {
        if (gamePayCallback != null) {
            gamePayCallback.OnActionResult(state, message, extra);
        } else {
            TcyPlugin.getInstance().onChannelPayed(state, message, extra);
        }

    }

}
