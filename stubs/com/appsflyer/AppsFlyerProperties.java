/*
 * Stand-in for the AppsFlyer properties store in this project (reached by reflection): named
 * integer settings such as "logLevel" are accepted and not kept.
 */
package com.appsflyer;

public class AppsFlyerProperties {
    private static AppsFlyerProperties instance;

    private AppsFlyerProperties() {
    }

    public static synchronized AppsFlyerProperties getInstance() {
        if (instance == null) {
            instance = new AppsFlyerProperties();
        }
        return instance;
    }

    public void set(String key, int value) {
    }
}
