/*
 * The floating account button over the game after login: it opens the account page. It hides
 * while the game is paused and goes away on logout or when the game is destroyed.
 */
package com.belrevex.overseas.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;

public class MyWindowManager {
    private static Button floatButton;

    public static void init(Activity activity) {
        if (floatButton == null) {
            floatButton = new Button(activity);
            floatButton.setText(R.string.hl_float_account);
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HLSdk.getInstance().accountManage();
                }
            });
            activity.addContentView(floatButton, layoutParams());
        }
        floatButton.setVisibility(View.VISIBLE);
    }

    private static FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public static void onPause() {
        if (floatButton != null) {
            floatButton.setVisibility(View.GONE);
        }
    }

    public static void onResume() {
        if (floatButton != null) {
            floatButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the button at the left edge, centred, in the new orientation.
     */
    public static void onConfigurationChanged(Context context, Configuration config) {
        if (floatButton != null) {
            floatButton.setLayoutParams(layoutParams());
        }
    }

    public static void onLogout() {
        remove();
    }

    public static void onDestroy() {
        remove();
    }

    private static void remove() {
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        floatButton = null;
    }
}
