package syvino.b;

/**
 * The callback a service answers through; on its own it ignores the answer.
 */
public class c<T> {
    /**
     * Override only what is needed; the beacon uses this class as it is to drop its answer.
     */
    public void onSuccess(T result) {
    }

    public void onFailure(Throwable ex) {
    }
}
