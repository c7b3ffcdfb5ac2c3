package com.ct108.sdk.channelutils;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/** Stand-in for the platform SDK's JSON helper (the platform SDK that loads the plug-ins is not to be had). */
public class JsonUtil {
    /** Each top-level key with its value as a string. */
    public static Hashtable<String, String> converToHashTable(JSONObject json) {
        Hashtable<String, String> table = new Hashtable<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            table.put(key, json.optString(key));
        }
        return table;
    }
}
