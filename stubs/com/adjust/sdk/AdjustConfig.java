/*
 * Stand-in for the Adjust configuration in this project: the app token it was created with
 * (the context and environment are accepted and not kept).
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
    }

    public String getAppToken() {
        return appToken;
    }
}
