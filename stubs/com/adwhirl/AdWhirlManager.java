package com.adwhirl;

/**
 * Stand-in for the AdWhirl ad SDK's manager (an ad service, not rebuilt): keeps the setting it is given.
 */
public class AdWhirlManager {
    static long configExpireTimeout;

    public static void setConfigExpireTimeout(long timeout) {
        configExpireTimeout = timeout;
    }
}
