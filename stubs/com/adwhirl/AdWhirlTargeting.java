package com.adwhirl;

/**
 * Stand-in for the AdWhirl ad SDK's targeting (an ad service, not rebuilt): keeps the setting it is given.
 */
public class AdWhirlTargeting {
    static boolean testMode;

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }
}
