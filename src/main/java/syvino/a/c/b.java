package syvino.a.c;

import android.util.Log;

/**
 * The log: messages are formatted with String.format and written under the tag set by a(tag).
 */
public final class b {
    /**
     * Shared by all callers; a(tag) changes it for every later message.
     */
    private static String tag = "syvino";

    public static void a(String newTag) {
        tag = newTag;
    }

    /**
     * format goes through String.format, so a literal % must be written %%.
     */
    public static void b(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void b(Throwable ex, String format, Object... args) {
        Log.e(tag, String.format(format, args), ex);
    }

    public static void c(String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
