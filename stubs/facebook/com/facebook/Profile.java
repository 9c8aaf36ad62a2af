package com.facebook;

/** Stand-in of the Facebook SDK's Profile: the logged-in user; each change is told to the trackers. */
public final class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        ProfileTracker.tellTrackers(old, profile);
    }
}
