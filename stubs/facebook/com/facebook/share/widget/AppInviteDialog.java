package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in of the Facebook SDK's AppInviteDialog: starts the invite screen with the invite's
 * extras. A result reaches the dialog registered on the activity's CallbackManager, whichever
 * instance showed the screen.
 */
public class AppInviteDialog extends DialogStandIn<AppInviteDialog.Result> {
    public static final int REQUEST_CODE = 0xF2;

    /** getData() is the extras of the invite screen's result. */
    public static final class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    public AppInviteDialog(Activity activity) {
        super(REQUEST_CODE);
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        start(activity, "com.facebook.APP_INVITE", content.getExtras(), REQUEST_CODE);
    }

    @Override
    Result result(Bundle extras) {
        return new Result(extras);
    }
}
