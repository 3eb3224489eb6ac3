/*
 * Login types: the third-party logins and the SDK's own account and guest logins.
 */
package com.belrevex.overseas.sdk.util;

public class LoginTypeConstants {
    /**
     * NONE is the stored default when no login type was saved.
     */
    public static final int NONE = -1;
    public static final int ACCOUNT = 0;
    public static final int GUEST = -2;
    public static final int GOOGLE = 1;
    public static final int FACEBOOK = 2;
    public static final int VK = 4;

    public static boolean isGoogleLogin(int loginType) {
        return loginType == GOOGLE;
    }

    public static boolean isFacebookLogin(int loginType) {
        return loginType == FACEBOOK;
    }

    public static boolean isVKLogin(int loginType) {
        return loginType == VK;
    }

    /**
     * True for ACCOUNT (0) and GUEST (-2); NONE (-1) and the third-party types give false.
     */
    public static boolean isBelrevexLogin(int loginType) {
        return loginType == ACCOUNT || loginType == GUEST;
    }
}
