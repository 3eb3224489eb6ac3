/*
 * A channel's Application hooks. AccessApplication runs them for an app whose own Application is
 * not the channel's; an app that inherits the channel's Application gets the same work from it.
 */
package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

public abstract class AbstractApplicationImpl {

    /**
     * True when the app's Application already extends the channel's own Application.
     */
    public abstract boolean isInheritedChannelApplication(Application app);

    public void attachBaseContext(Application app, Context base) {
        LogUtil.i("attachBaseContext " + getClass().getSimpleName());
    }

    public void onApplicationCreate(Application app) {
        LogUtil.i("onApplicationCreate " + getClass().getSimpleName());
    }
}
