package com.adwhirl;

/**
 * Stand-in for the AdWhirl ad SDK's manager (an ad service, not rebuilt): it has no ad configuration
 * to expire.
 */
public class AdWhirlManager {
    public static void setConfigExpireTimeout(long timeout) {
    }
}
