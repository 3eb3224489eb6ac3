/*
 * Stand-in for the Adjust SDK entry point in this project: keeps the configuration it was
 * created with and whether the app is currently resumed.
 */
package com.adjust.sdk;

public final class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized boolean isResumed() {
        return resumed;
    }

    public static synchronized AdjustConfig getConfig() {
        return config;
    }
}
