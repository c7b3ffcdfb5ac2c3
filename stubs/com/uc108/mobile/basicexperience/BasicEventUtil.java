package com.uc108.mobile.basicexperience;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform SDK's event points (the platform SDK that loads the plug-ins is not to be had): each point is written to {@link #events}. */
public class BasicEventUtil {
    public static final List<String> events = new ArrayList<>();

    public static void onPoint(EventType type) {
        events.add(type.name());
    }

    public static void onPoint(EventType type, int code, String message) {
        events.add(type + " " + code + " " + message);
    }
}
