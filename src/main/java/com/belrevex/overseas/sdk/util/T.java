/*
 * Toast helper.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class T {
    public static void show(Context context, String msg, boolean isShort) {
        // isShort true picks LENGTH_SHORT, false LENGTH_LONG.
        Toast.makeText(context, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
