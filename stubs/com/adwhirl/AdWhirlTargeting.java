package com.adwhirl;

/**
 * Stand-in for the AdWhirl ad SDK's targeting (an ad service, not rebuilt): it shows no ads, test or
 * live.
 */
public class AdWhirlTargeting {
    public static void setTestMode(boolean mode) {
    }
}
