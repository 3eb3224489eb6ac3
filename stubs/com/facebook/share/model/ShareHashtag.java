/*
 * Stand-in for a Facebook share hashtag in this project (the tag text is accepted and not kept).
 */
package com.facebook.share.model;

public final class ShareHashtag {

    private ShareHashtag() {
    }

    public static final class Builder {

        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
