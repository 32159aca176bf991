package com.zalnonor.wasabi.services;

import android.os.Handler;
import android.os.Looper;

import com.zalnonor.wasabi.WasabiConfig;

/**
 * The beacon: one beacon call at once, then one every WasabiConfig.BEACON_INTERVAL_MS, on the main
 * thread's handler.
 */
public class a {
    public void a(final String packageName, final String deviceId, final d service) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                service.b(packageName, deviceId);
                // Reposting itself keeps the beacon going while the main looper lives. Nothing
                // here removes it, and each call to a() starts another chain.
                handler.postDelayed(this, WasabiConfig.BEACON_INTERVAL_MS);
            }
        });
    }
}
