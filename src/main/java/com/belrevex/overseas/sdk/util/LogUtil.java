/*
 * Log helper of the overseas SDK.
 */
package com.belrevex.overseas.sdk.util;

import android.util.Log;

public class LogUtil {
    /**
     * All three methods write under this one tag, so a log filter on it shows every SDK line.
     */
    private static final String TAG = "BelrevexSdk";

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Debug level, below print's info level.
     */
    public static void logEvent(String msg) {
        Log.d(TAG, msg);
    }
}
