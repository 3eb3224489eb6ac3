/*
 * A login result as the login broadcasts carry it: the user, the login type, the account and
 * password used, and for a bind attempt the server's bind tag (from the user's extendInfo).
 */
package com.belrevex.overseas.sdk.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private User user;
    private int loginType;
    private String password;
    private String curAccount;
    private Integer bindChannelTag;

    public LoginInfo(User user, int loginType, String curAccount) {
        this.user = user;
        this.loginType = loginType;
        this.curAccount = curAccount;
        if (user != null && user.getExtendInfo() != null && user.getExtendInfo().get("bindChannelTag") instanceof Number) {
            bindChannelTag = ((Number) user.getExtendInfo().get("bindChannelTag")).intValue();
        }
    }

    public User getUser() {
        return user;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCurAccount() {
        return curAccount;
    }

    public Integer getBindChannelTag() {
        return bindChannelTag;
    }
}
