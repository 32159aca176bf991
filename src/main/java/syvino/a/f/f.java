package syvino.a.f;

/**
 * A value as a Number: numbers as they are, anything else parsed from its text.
 */
public final class f {
    public static Number a(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        // Text that doesn't parse throws NumberFormatException, and null throws
        // NullPointerException.
        return Double.valueOf(o.toString());
    }
}
