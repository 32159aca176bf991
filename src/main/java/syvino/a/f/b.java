package syvino.a.f;

import android.content.Context;

/**
 * Density-independent pixels to pixels for the screen's density.
 */
public final class b {
    public static int a(Context context, int dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 1.5 gives 15 px, and 3 dp gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
