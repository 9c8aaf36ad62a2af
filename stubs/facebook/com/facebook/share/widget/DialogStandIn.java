package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Part of the Facebook SDK stand-in: what the share and invite dialogs have in common. A dialog's
 * screen is started for a result under the dialog's request code; it answers RESULT_CANCELED, or
 * an extra "error_message", or else success.
 */
abstract class DialogStandIn<RESULT> {
    private final int requestCode;

    DialogStandIn(int requestCode) {
        this.requestCode = requestCode;
    }

    static void start(Activity activity, String action, Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(action).putExtras(extras), requestCode);
    }

    abstract RESULT result(Bundle extras);

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.register(requestCode, (resultCode, data) -> {
            Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (extras.containsKey("error_message")) {
                callback.onError(new FacebookException(extras.getString("error_message")));
            } else {
                callback.onSuccess(result(extras));
            }
        });
    }
}
