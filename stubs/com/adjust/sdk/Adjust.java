/*
 * Stand-in for the Adjust SDK entry point in this project: keeps the configuration it was
 * created with; resumes and pauses are accepted and ignored.
 */
package com.adjust.sdk;

public final class Adjust {
    private static AdjustConfig config;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static synchronized AdjustConfig getConfig() {
        return config;
    }
}
