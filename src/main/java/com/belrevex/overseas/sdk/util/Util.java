/*
 * SDK helpers: the advertising ID lookup, map logging and full-screen dialogs.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.belrevex.overseas.sdk.HLSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Map;

public class Util {

    /**
     * Looks up the advertising ID on a worker thread (the lookup blocks) and puts it into
     * HLSdk.googleADID and the HTTP headers.
     */
    public static void getGoogleAdid(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    if (!TextUtils.isEmpty(id)) {
                        HLSdk.googleADID = id;
                        AccessHttpService.putGoogleAdidHeader(id);
                    }
                } catch (Exception e) {
                    LogUtil.e("advertising id: " + e);
                }
            }
        }).start();
    }

    public static void logMap(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogUtil.print(entry.getKey() + " = " + entry.getValue());
        }
    }

    public static void setDialogFullScreen(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
