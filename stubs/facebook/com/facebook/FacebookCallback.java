package com.facebook;

/** Stand-in of the Facebook SDK's FacebookCallback: how a login, share or invite screen ended. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
