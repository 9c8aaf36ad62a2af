/*
 * build() hands over the builder's own Bundle, so later setter calls still change it; SDK content
 * copies the builder's values.
 */
package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in of the Facebook SDK's AppInviteContent: the invite screen's extras app_link_url and preview_image_url. */
public final class AppInviteContent {
    private final Bundle extras;

    private AppInviteContent(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setApplinkUrl(String url) {
            extras.putString("app_link_url", url);
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            extras.putString("preview_image_url", url);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(extras);
        }
    }
}
