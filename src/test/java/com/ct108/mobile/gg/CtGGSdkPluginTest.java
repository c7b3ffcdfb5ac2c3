/*
 * Tests CtGGSdkPlugin's splash ad flow on a Robolectric activity. The ids are set on CtGGProtocol,
 * and every ad event reaches a callback that records it as "state adType". The assertions fix the
 * order and number of those states.
 */
package com.ct108.mobile.gg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.ct108.mobile.CtGGProtocol;
import com.qq.e.ads.splash.SplashAD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CtGGSdkPluginTest {
    private final List<String> states = new ArrayList<>();
    private Activity activity;
    private CtGGSdkPlugin plugin;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new CtGGSdkPlugin();
    }

    private void init(String appid, String splashID) {
        CtGGProtocol.setAdIds(appid, splashID);
        plugin.initWithCallback(activity, (state, adType, adTag) -> states.add(state + " " + adType));
    }

    @Test
    public void splashAdIsLoadedShownClickedAndClosed() {
        init("app", "splash");
        plugin.loadCtGG(7, null);
        // Loading type 7 reports 3 and then 1 before any interaction.
        assertEquals(List.of("3 7", "1 7"), states);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup cover = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup container = (ViewGroup) cover.getChildAt(0);
        // The clicked ad view is the first child of the container, which is the first child of the
        // last view added to the content.
        container.getChildAt(0).performClick();
        // Idling the main looper by SplashAD.SHOW_MILLIS lets the timed close run; it must add
        // state 5 and leave the container empty.
        ShadowLooper.idleMainLooper(SplashAD.SHOW_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(List.of("3 7", "1 7", "4 7", "5 7"), states);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noAdFailsOnceAndOtherTypesOrDestroyGiveNothing() {
        init("app", "");
        // With an empty splash id, the first load reports 2 and the second reports nothing more,
        // so the failure is reported only once.
        plugin.loadCtGG(7, null);
        plugin.loadCtGG(7, null);
        assertEquals(List.of("2 7"), states);

        // states is never cleared, so after re-init the list must still hold only 2 7: type 5
        // reports nothing, and after onActivityDestory even type 7 reports nothing.
        init("app", "splash");
        plugin.loadCtGG(5, null);
        plugin.onActivityDestory(activity);
        plugin.loadCtGG(7, null);
        assertEquals(List.of("2 7"), states);
    }
}
