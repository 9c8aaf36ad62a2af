/*
 * The result drops the screen's extras, while the SDK's Sharer.Result carries a post id.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/** Stand-in of the Facebook SDK's ShareDialog: starts the share screen with the link's extras. */
public class ShareDialog extends DialogStandIn<Sharer.Result> {
    public static final int REQUEST_CODE = 0xF1;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        super(REQUEST_CODE);
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        start(activity, "com.facebook.SHARE", content.getExtras(), REQUEST_CODE);
    }

    @Override
    Sharer.Result result(Bundle extras) {
        return new Sharer.Result();
    }
}
