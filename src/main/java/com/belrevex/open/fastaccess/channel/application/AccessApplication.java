/*
 * Application for an app that does not extend the channel's own Application: it runs the
 * channel's Application hooks unless the channel says they are inherited already.
 */
package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.impl.belrevex_global.AccessChannelApplication;

public class AccessApplication extends Application {
    private final AbstractApplicationImpl channelApplication = new AccessChannelApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (!channelApplication.isInheritedChannelApplication(this)) {
            channelApplication.attachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!channelApplication.isInheritedChannelApplication(this)) {
            channelApplication.onApplicationCreate(this);
        }
    }
}
