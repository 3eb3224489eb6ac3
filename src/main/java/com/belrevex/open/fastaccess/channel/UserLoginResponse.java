/*
 * The logged-in user as the channel reports it to the game, built from the SDK's User.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.overseas.sdk.model.User;

import java.util.Map;

/**
 * A response is fixed once built: every field is final and is read from the User only in the
 * constructor.
 */
public class UserLoginResponse {
    private final Long uid;
    private final String accessToken;
    private final String channel;
    private final String channelUid;
    private final String nickName;
    private final Map<String, Object> extendInfo;

    public UserLoginResponse(User user) {
        uid = user.getUid();
        accessToken = user.getAccessToken();
        channel = user.getChannel();
        channelUid = user.getChannelUid();
        // Falls back to the username when the nickname is null or empty. A nickname "" with
        // username "player1" gives "player1", while a nickname " " is kept, since only emptiness
        // is checked.
        nickName = user.getNikeName() != null && !user.getNikeName().isEmpty() ? user.getNikeName() : user.getUsername();
        extendInfo = user.getExtendInfo();
    }

    public Long getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getNickName() {
        return nickName;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }
}
