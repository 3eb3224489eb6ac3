/*
 * A link share for Facebook: URL, quote and hash tag.
 */
package com.belrevex.open.fastaccess.channel.pojo;

/**
 * Plain holder of a Facebook link share; each field is only stored and returned with no check, so
 * any of them stays null until its setter runs.
 */
public class FaceBookShareData {
    private String url;
    private String quote;
    private String hashTag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }
}
