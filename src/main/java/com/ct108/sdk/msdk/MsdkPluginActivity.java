/*
 * Forwards host activity lifecycle events to YSDK and records each created activity in a static
 * list. YSDKApi.onCreate runs for every activity created before MsdkPlugin.isInitialed becomes
 * true. The splash activity hands its launch intent to YSDK and sets that flag. Every other
 * lifecycle call returns early until the flag is set. exitAllActivity finishes the tracked
 * activities and then kills the process.
 */
package com.ct108.sdk.msdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ct108.plugin.IPluginActivity;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.tencent.ysdk.api.YSDKApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsdkPluginActivity extends IPluginActivity {
    public MsdkPluginActivity(Activity activity) {
        super(activity);
    }

    /**
     * Activities are added in onCreate and removed in onDestroy, so the list holds the activities
     * that are currently alive.
     */
    public final static List<Activity> mActivities = new ArrayList<>();
    @Override
    public void finish() {
    }

    @Override
    public void onCreate() {
        mActivities.add(getContext());
        // Activities created after the splash screen has set the flag skip this call.
        if (!MsdkPlugin.isInitialed) {
            YSDKApi.onCreate(getContext());
        }
        // Only the splash activity passes its launch intent to YSDK and marks initialisation done.
        if (GameAggregationUtils.isSplashActivity(getContext())) {
            Log.i("phenix", "is in init");
            YSDKApi.handleIntent(getContext().getIntent());
            MsdkPlugin.isInitialed = true;
        }
    }

    @Override
    public void onResume() {
        if (!MsdkPlugin.isInitialed) {
            return;
        }
        try {
            YSDKApi.onResume(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        if (!MsdkPlugin.isInitialed) {
            return;
        }
        try {
            YSDKApi.onStop(getContext());
            Log.d("YSDK", "msdk onStop");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (!MsdkPlugin.isInitialed) {
            return;
        }
        YSDKApi.onPause(getContext());
    }

    @Override
    public void onDestroy() {
        // The activity is removed before the flag check, so the list stays accurate even before
        // initialisation.
        mActivities.remove(getContext());
        if (!MsdkPlugin.isInitialed) {
            return;
        }
        YSDKApi.onDestroy(getContext());
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!MsdkPlugin.isInitialed) {
            return;
        }
        // As in onCreate, only the splash activity forwards intents to YSDK.
        if (GameAggregationUtils.isSplashActivity(getContext())) {
            YSDKApi.handleIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!MsdkPlugin.isInitialed) {
            return;
        }
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        if (!MsdkPlugin.isInitialed) {
            return;
        }
        YSDKApi.onRestart(getContext());
    }

    /**
     * Removes only the entries it finishes; null or already-finishing entries stay in the list,
     * which no longer matters once the process is killed.
     */
    public static void exitAllActivity(){
        Iterator<Activity> iterator = mActivities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null && !activity.isFinishing()){
                activity.finish();
                iterator.remove();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
