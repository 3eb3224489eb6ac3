/*
 * An SDK user as the server returns it at login.
 */
package com.belrevex.overseas.sdk.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Holds the user that the server's login replies are mapped into by property name. It is
 * Serializable because LoginInfo, itself Serializable, holds one. uid and accessToken are what
 * BelrevexHttpMethods.setUser puts into the headers of later calls.
 */
public class User implements Serializable {
    /**
     * A Long that may be null when the reply has no uid; setUser then sends the text "null".
     */
    private Long uid;
    private String username;
    private String nikeName;
    private String channel;
    private String channelUid;
    private String accessToken;
    /**
     * Free-form server data. LoginInfo reads bindChannelTag from it and uses that value only when
     * it is a number.
     */
    private Map<String, Object> extendInfo;
    private boolean loginedUser;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public boolean isLoginedUser() {
        return loginedUser;
    }

    public void setLoginedUser(boolean loginedUser) {
        this.loginedUser = loginedUser;
    }

    @Override
    public String toString() {
        // Leaves out accessToken, nikeName, extendInfo and loginedUser, so the token does not
        // appear in this text.
        return "User{uid=" + uid + ", username=" + username + ", channel=" + channel + ", channelUid=" + channelUid + "}";
    }
}
