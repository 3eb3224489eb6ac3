/*
 * Application subclass that installs MultiDex during attachBaseContext. After the base onCreate
 * has started the SDK, it starts the background advertising ID lookup.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.belrevex.overseas.sdk.Application.HLApplication;

public class BELREVEX_GLOBALApplication extends HLApplication {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);  
		Log.i("GLOBALApplication", "MultiDex.install");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate, so appContext is already set when the lookup starts.
		AccessChannelApplication.getGaid(this);
	}
}
