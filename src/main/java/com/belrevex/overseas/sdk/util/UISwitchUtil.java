/*
 * The UI type of the SDK's screens from the channel config: 0 follows the game's orientation,
 * 1 landscape, 2 portrait.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class UISwitchUtil {
    /**
     * Starts at 0, so screens follow the game's orientation until setUiType is called.
     */
    private static int uiType;
    private static int gameOrientation = Configuration.ORIENTATION_UNDEFINED;

    public static void setUiType(int type, Activity gameActivity) {
        uiType = type;
        // The game's orientation is captured only here, so apply uses the orientation from the
        // time of setUiType.
        gameOrientation = gameActivity.getResources().getConfiguration().orientation;
    }

    public static void apply(Activity screen) {
        // E.g. uiType 0 with a landscape game gives sensor landscape; uiType 0 with an undefined
        // orientation, or any uiType other than 0, 1 or 2, matches neither case and leaves the
        // screen's orientation unchanged.
        boolean landscape = uiType == 1 || (uiType == 0 && gameOrientation == Configuration.ORIENTATION_LANDSCAPE);
        boolean portrait = uiType == 2 || (uiType == 0 && gameOrientation == Configuration.ORIENTATION_PORTRAIT);
        if (landscape) {
            screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (portrait) {
            screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
