package syvino.a.b;

import android.content.Context;
import android.provider.Settings;

/**
 * The device profiler: keeps the context it is built with and tells the device's id.
 */
public final class a {
    /**
     * Static: building any instance sets the context every later a() uses, and a() before that
     * throws NullPointerException.
     */
    private static Context context;

    public a(Context context) {
        a.context = context;
    }

    public static String a() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
