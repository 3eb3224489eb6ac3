/*
 * Channel application hooks that start the overseas SDK when the app is created. They also fetch
 * the Google advertising ID on a background thread. The ID is then pushed into the SDK's HTTP
 * headers and static state. If the channel activity already exists, the ID is also sent as user
 * ext data; otherwise it is parked in a static field.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.util.AccessHttpService;

import java.util.HashMap;

public class AccessChannelApplication extends AbstractApplicationImpl {

	@Override
	public boolean isInheritedChannelApplication(Application app) {
		// Returns true when the host app already extends the channel's own Application subclass.
		if (app instanceof BELREVEX_GLOBALApplication) {
			return true;
		}
		return false;
	}

	@Override
	public void attachBaseContext(Application app, Context base) {
		super.attachBaseContext(app, base);
		// Installs MultiDex on the app right after the base context is attached, before onCreate
		// runs.
		MultiDex.install(app);
	}

	@Override
	public void onApplicationCreate(Application app) {
		super.onApplicationCreate(app);
		HLApplication.onAppCreate(app);
		getGaid(app);
	}
	
	public static void getGaid (final Application app){
		// getAdvertisingIdInfo blocks and may not be called on the main thread, so the lookup runs
		// on its own thread. Failures such as missing Play services are caught and only printed.
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(app);
                    // An empty or null ID leaves all state untouched.
                    if (!TextUtils.isEmpty(adInfo.getId())) {
                    	HLSdk.googleADID = adInfo.getId();	
                    	AccessHttpService.putGoogleAdidHeader(HLSdk.googleADID);
                    	String googleADID = HLSdk.googleADID;
                        LogUtil.i("HLSdk.googleADID = " + googleADID);
                        // The activity may not be set yet because the thread can finish before the
                        // channel interface has one.
                        if(BELREVEX_GLOBALChannelInterfaceImpl.activity != null){
                        	HashMap<String, String> map = new HashMap<String, String>();
                        	map.put("ACTION", "reyunOverSeaOpenApp");
                        	map.put("CLASSFIELD", adInfo.getId());
                        	FastSdk.setUserExtData(BELREVEX_GLOBALChannelInterfaceImpl.activity, map);
                        }else{
                        	BELREVEX_GLOBALChannelInterfaceImpl.gaid = adInfo.getId();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
	}
}
