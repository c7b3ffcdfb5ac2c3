package com.ct108.sdk.profile;

/** Stand-in for the platform SDK's signed-in user (the platform SDK that loads the plug-ins is not to be had). */
public class UserProfile {
    private final int userId;
    private final String username;

    public UserProfile(int userId, String username) {
        this.userId = userId;
        this.username = username;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
