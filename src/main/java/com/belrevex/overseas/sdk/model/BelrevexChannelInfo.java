/*
 * The channel configuration that the server sends at init (UI type, which login screens and
 * buttons show, pay type), plus the current login and whether the floating window shows.
 */
package com.belrevex.overseas.sdk.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Holds one process-wide configuration object. getInstance creates it empty on first use, and
 * update swaps it for a fresh one parsed from the server's JSON. Readers such as LoginFragment ask
 * the flags each time they build their views, so a flag read before any update is false; with no
 * update yet, addThirdPartyButtons adds no Google, Facebook or VK button. update copies only
 * userLoginInfo and clientShow across; every other field takes the value in the new JSON or its
 * default.
 */
public class BelrevexChannelInfo {
    /**
     * update replaces this object rather than changing it, so a reference kept from an earlier
     * getInstance call keeps the old values.
     */
    private static BelrevexChannelInfo instance;

    private int uitype;
    private boolean showLoginView;
    private boolean showFloatWindow;
    private boolean showGoogleLogin;
    private boolean showFBLogin;
    private boolean showVKLogin;
    private boolean showExitDialog;
    private boolean useGoogleGame;
    private boolean facebookNeedEmail;
    private String payType;
    private String payChannel;
    /**
     * Any value for this in the server's JSON is dropped, because update puts the old value back.
     */
    private LoginInfo userLoginInfo;
    private boolean clientShow;

    /**
     * Shares the class lock with update, so a caller never gets the instance halfway through a
     * swap.
     */
    public static synchronized BelrevexChannelInfo getInstance() {
        if (instance == null) {
            instance = new BelrevexChannelInfo();
        }
        return instance;
    }

    /**
     * Takes a new configuration from the server; the current login and window state stay.
     */
    public static synchronized void update(JSONObject config) {
        // Taken before instance is overwritten, so the login and window state can still be read
        // from it.
        BelrevexChannelInfo old = getInstance();
        // fastjson builds a new object by property name. Keys it does not match are ignored, and
        // missing keys leave false, 0 or null, so a config without showVKLogin hides the VK
        // button.
        instance = config.toJavaObject(BelrevexChannelInfo.class);
        instance.userLoginInfo = old.userLoginInfo;
        instance.clientShow = old.clientShow;
    }

    public int getUitype() {
        return uitype;
    }

    public void setUitype(int uitype) {
        this.uitype = uitype;
    }

    public boolean isShowLoginView() {
        return showLoginView;
    }

    public void setShowLoginView(boolean showLoginView) {
        this.showLoginView = showLoginView;
    }

    public boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public void setShowFloatWindow(boolean showFloatWindow) {
        this.showFloatWindow = showFloatWindow;
    }

    public boolean isShowGoogleLogin() {
        return showGoogleLogin;
    }

    public void setShowGoogleLogin(boolean showGoogleLogin) {
        this.showGoogleLogin = showGoogleLogin;
    }

    public boolean isShowFBLogin() {
        return showFBLogin;
    }

    public void setShowFBLogin(boolean showFBLogin) {
        this.showFBLogin = showFBLogin;
    }

    public boolean isShowVKLogin() {
        return showVKLogin;
    }

    public void setShowVKLogin(boolean showVKLogin) {
        this.showVKLogin = showVKLogin;
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    public void setShowExitDialog(boolean showExitDialog) {
        this.showExitDialog = showExitDialog;
    }

    public boolean isUseGoogleGame() {
        return useGoogleGame;
    }

    public void setUseGoogleGame(boolean useGoogleGame) {
        this.useGoogleGame = useGoogleGame;
    }

    public boolean isFacebookNeedEmail() {
        return facebookNeedEmail;
    }

    public void setFacebookNeedEmail(boolean facebookNeedEmail) {
        this.facebookNeedEmail = facebookNeedEmail;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public LoginInfo getUserLoginInfo() {
        return userLoginInfo;
    }

    public void setUserLoginInfo(LoginInfo userLoginInfo) {
        this.userLoginInfo = userLoginInfo;
    }

    public boolean isClientShow() {
        return clientShow;
    }

    public void setClientShow(boolean clientShow) {
        this.clientShow = clientShow;
    }
}
