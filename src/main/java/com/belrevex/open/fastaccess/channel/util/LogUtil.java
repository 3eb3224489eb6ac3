/*
 * Log helper of the channel facade.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i("fastaccess", msg);
    }
}
