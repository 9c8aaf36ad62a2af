package com.facebook;

import android.content.Context;

/** Stand-in of the Facebook SDK's entry point. The stand-in needs no set-up, so this does nothing. */
public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
