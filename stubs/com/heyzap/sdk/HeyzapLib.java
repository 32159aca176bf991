package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Heyzap check-in SDK (a social service, not rebuilt): logs what it was asked and
 * calls no network.
 */
public class HeyzapLib {
    private static final String TAG = "HeyzapLib";

    public static void load(Context context) {
        Log.i(TAG, "load " + context.getPackageName());
    }

    public static void checkin(Context context) {
        Log.i(TAG, "checkin " + context.getPackageName());
    }
}
