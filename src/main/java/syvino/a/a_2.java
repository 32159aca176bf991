package syvino.a;

/**
 * An enum constant that knows its wire value T and tells whether a value read from the wire is it.
 */
public interface a_2<T> {
    /**
     * o is the raw value read; the converter factory passes the JSON string.
     */
    boolean isMatch(Object o);
}
