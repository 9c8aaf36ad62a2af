/*
 * A null url is stored as the string "null", where the SDK keeps null, and build() shares the
 * builder's Bundle.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/** Stand-in of the Facebook SDK's ShareLinkContent: the share screen's extras title, url and quote. */
public final class ShareLinkContent {
    private final Bundle extras;

    private ShareLinkContent(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setContentTitle(String title) {
            extras.putString("title", title);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            extras.putString("url", String.valueOf(url));
            return this;
        }

        public Builder setQuote(String quote) {
            extras.putString("quote", quote);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(extras);
        }
    }
}
