/* Stand-in for the Facebook SDK's ShareLinkContent. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final String mTitle;
    private final String mDescription;
    private final Uri mUrl;

    private ShareLinkContent(Builder b) {
        mTitle = b.title;
        mDescription = b.description;
        mUrl = b.url;
    }

    public String getContentTitle() {
        return mTitle;
    }

    public String getContentDescription() {
        return mDescription;
    }

    public Uri getContentUrl() {
        return mUrl;
    }

    public static final class Builder {
        String title;
        String description;
        Uri url;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
