package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the ad SDK's splash ad (that SDK and its ad server are not to be had). With an app
 * id and a position id it shows a plain placeholder in the container for SHOW_MILLIS and drives the
 * listener (loaded, shown, clicked on a tap, dismissed); without them there is no ad.
 */
public class SplashAD {
    public static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored here, unlike the ad SDK, where it bounds how long fetching may take.
     */
    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError("no ad for app " + appId + ", position " + posId));
            return;
        }
        listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
        final TextView placeholder = new TextView(activity);
        placeholder.setText("广告 " + posId);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(46, 125, 50));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(v -> listener.onADClicked());
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onADPresent();
        listener.onADExposure();
        // onADTick is never called, unlike the ad SDK, which ticks while the ad counts down.
        container.postDelayed(() -> {
            container.removeView(placeholder);
            listener.onADDismissed();
        }, SHOW_MILLIS);
    }
}
