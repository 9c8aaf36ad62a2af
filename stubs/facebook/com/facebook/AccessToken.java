package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Stand-in of the Facebook SDK's AccessToken: a user's id and the permissions granted at login. */
public final class AccessToken {
    private static AccessToken current;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Collection<String> permissions) {
        this.userId = userId;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Setting the token here only stores it, unlike the SDK, which also caches it and broadcasts
     * the change.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
