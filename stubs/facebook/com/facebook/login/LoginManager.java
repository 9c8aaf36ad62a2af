package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.StandInGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in of the Facebook SDK's LoginManager. Login starts the stand-in's login screen for a
 * result carrying the requested permissions; the screen answers RESULT_OK with an extra "user_id"
 * naming a user of StandInGraph, whose token then becomes current. Logging in again as the current
 * user keeps the permissions granted before.
 */
public class LoginManager {
    /**
     * A fixed code of this stub; the SDK's login uses its own request code offset from 0xface.
     */
    public static final int REQUEST_CODE = 0xF0;
    private static final LoginManager instance = new LoginManager();
    private Collection<String> requestedPermissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra("user_id");
            String name = StandInGraph.userName(userId);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && name != null) {
                Set<String> granted = new HashSet<>(requestedPermissions);
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null && userId.equals(current.getUserId())) {
                    granted.addAll(current.getPermissions());
                }
                AccessToken token = new AccessToken(userId, granted);
                setCurrent(token, new Profile(userId, name));
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onError(new FacebookAuthorizationException("login refused for user " + userId));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions;
        // Starts a plain intent action that the test answers itself, whereas the SDK launches its
        // own login activity or a browser tab.
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        setCurrent(null, null);
    }

    private static void setCurrent(AccessToken token, Profile profile) {
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(profile);
    }
}
