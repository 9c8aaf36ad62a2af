package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in of the Facebook SDK's LoginResult: the token a login gave. */
public final class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
