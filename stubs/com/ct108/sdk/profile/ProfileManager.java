package com.ct108.sdk.profile;

/** Stand-in for the platform SDK's profiles (the platform SDK that loads the plug-ins is not to be had): the host sets the signed-in user. */
public class ProfileManager {
    private static final ProfileManager instance = new ProfileManager();
    private UserProfile userProfile;

    public static ProfileManager getInstance() {
        return instance;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
