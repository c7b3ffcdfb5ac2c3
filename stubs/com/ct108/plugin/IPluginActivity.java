package com.ct108.plugin;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the platform SDK's activity hooks: the host calls them from its activity (the platform SDK that loads the plug-ins is not to be had). */
public abstract class IPluginActivity {
    private final Activity activity;

    public IPluginActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getContext() {
        return activity;
    }

    public abstract void finish();

    public abstract void onCreate();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
