/*
 * Stand-in for the AppsFlyer properties store in this project (reached by reflection): a map of
 * named integer settings such as "logLevel".
 */
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProperties {
    private static AppsFlyerProperties instance;

    private final Map<String, Integer> values = new HashMap<>();

    private AppsFlyerProperties() {
    }

    public static synchronized AppsFlyerProperties getInstance() {
        if (instance == null) {
            instance = new AppsFlyerProperties();
        }
        return instance;
    }

    public synchronized void set(String key, int value) {
        values.put(key, value);
    }
}
