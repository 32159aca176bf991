package com.zalnonor.wasabi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import confluence.ConfluenceServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The host's part for the start and the tests: the device id, the server stand-in, waiting. */
public final class Host {
    private static ConfluenceServer server;

    /**
     * Sets the device's id and points the services at the Confluence stand-in, started once; Wasabi
     * starts uninitialised, as in a new process.
     */
    public static ConfluenceServer server(String deviceId) throws Exception {
        Field api = WasabiApi.class.getDeclaredField("instance");
        api.setAccessible(true);
        ((WasabiApi) api.get(null)).initialized = false;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceId);
        // Port 0 picks a free port. The server starts once per JVM and is reused.
        if (server == null) server = ConfluenceServer.start(0);
        // Services read this property when built, so it must be set before the activity creates
        // them.
        System.setProperty("syvino.services.url", server.url());
        server.enabled = true;
        server.popupEnabled = false;
        return server;
    }

    /** Runs the main looper until done holds, while the services answer from their threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Fails after 10 s of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets service threads post their answers; idle then runs them on the main
            // looper.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
