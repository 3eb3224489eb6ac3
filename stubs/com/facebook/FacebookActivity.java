/*
 * Stand-in for the Facebook login/share screen in this project: a plain screen saying so. It
 * returns whatever result the person (or a test) sets; see LoginManager and ShareDialog for the
 * result extras.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Facebook stand-in");
        setContentView(text);
    }
}
