package com.ct108.sdk.common;

import android.content.Context;

/** Stand-in for the platform SDK's package helper (the platform SDK that loads the plug-ins is not to be had). */
public class PackageUtils {
    /** The id of resource name of the given type in the context's package, 0 if there is none. */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
