/*
 * Stand-in for the AppsFlyer conversion listener in this project: the type AppsFlyerLib.init
 * takes. The stand-in AppsFlyerLib never calls it, so it declares no callbacks.
 */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
