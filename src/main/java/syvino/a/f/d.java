package syvino.a.f;

import android.view.KeyEvent;

/**
 * Key events that a dialog must pass on unhandled: those that were canceled.
 */
public final class d {
    public static boolean a(KeyEvent event) {
        // Only cancellation counts; the key code is not looked at.
        return event.isCanceled();
    }
}
