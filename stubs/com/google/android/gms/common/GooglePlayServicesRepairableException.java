/*
 * Stand-in for the Google Play services "repairable" error in this project; its message is the
 * given text followed by the connection status code.
 */
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg, Intent intent) {
        super(msg + " (status " + connectionStatusCode + ")");
    }
}
