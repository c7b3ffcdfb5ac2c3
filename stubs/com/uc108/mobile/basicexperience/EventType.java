package com.uc108.mobile.basicexperience;

/** Stand-in for the platform SDK's event types (the platform SDK that loads the plug-ins is not to be had). */
public enum EventType {
    SENDREQUEST_FOR_THIRDAUTHOR
}
