/*
 * Stand-in for the VK authorisation screen in this project: a plain screen saying so. It
 * returns whatever result the person (or a test) sets; see VK.onActivityResult for the extras.
 */
package com.vk.api.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class VKAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("VK sign-in stand-in");
        setContentView(text);
    }
}
