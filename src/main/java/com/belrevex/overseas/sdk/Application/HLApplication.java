/*
 * Base Application that stores the app context in a static field and starts optional attribution
 * SDKs. Adjust and AppsFlyer are each started only when their reflection wrapper returns an
 * instance. Finally it requests the Google advertising ID through Util. Subclasses or channel
 * hooks can call onAppCreate directly instead of inheriting onCreate.
 */
package com.belrevex.overseas.sdk.Application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;
import com.belrevex.overseas.sdk.util.Util;

public class HLApplication extends Application {
	/** 全局Handler 处理UI线程任务 **/
	public static final Handler handel = new Handler();
	/** 全局Application Context **/
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		onAppCreate(this);
	}

	public static void onAppCreate(Application app) {
		// Set first because the calls below read appContext.
		appContext = app;

		// Adjust
		if (AdjustReflectUtil.getInstance() != null){
			AdjustReflectUtil.getInstance().Adjust_OnCreate(appContext);
			// The lifecycle callbacks are registered only when Adjust is present, alongside its
			// own start call.
			app.registerActivityLifecycleCallbacks(new AdjustReflectUtil.AdjustLifecycleCallbacks());
		}
		
		if(AppsFlyerReflectUtil.getInstance()!= null){
			AppsFlyerReflectUtil.getInstance().start(app);
		}
		Util.getGoogleAdid(appContext);
	}
}
