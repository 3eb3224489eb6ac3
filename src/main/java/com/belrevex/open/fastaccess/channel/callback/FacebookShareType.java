/*
 * What a Facebook share carries: a link or an image.
 */
package com.belrevex.open.fastaccess.channel.callback;

public enum FacebookShareType {
    LINK,
    IMAGE
}
