package syvino.a.f;

import syvino.a.a_2;

/**
 * Finds an enum constant by its wire value.
 */
public final class c {
    /**
     * The constant of enumClass whose isMatch(value) holds, or null when none does.
     */
    public static <T> T a(Class<T> enumClass, Object value) {
        for (T constant : enumClass.getEnumConstants()) {
            // The first match wins. A constant that doesn't implement a_2 throws
            // ClassCastException, and a class that isn't an enum gives null constants and a
            // NullPointerException.
            if (((a_2<?>) constant).isMatch(value)) {
                return constant;
            }
        }
        return null;
    }
}
