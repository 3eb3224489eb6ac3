/*
 * Stand-in for the Facebook share content base type in this project; ShareLinkContent and
 * SharePhotoContent are the kinds of content ShareDialog accepts.
 */
package com.facebook.share.model;

public abstract class ShareContent {
    ShareContent() {
    }
}
