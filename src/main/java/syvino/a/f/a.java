package syvino.a.f;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Installed packages: whether one is installed, and launching it (or its store page).
 */
public final class a {
    public static boolean a(String packageName, Context context) {
        try {
            // Flags 0: only whether the package is there matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches the installed package with the extras; a package that is not installed gets its
     * store page instead, with the referrer when there is one.
     */
    public static void a(String packageName, Context context, Bundle extras, String referrer) {
        // Null when the package is not installed or has no launcher activity; both cases open the
        // store page.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null != intent) {
            if (null != extras) {
                intent.putExtras(extras);
            }
        } else {
            String url = "market://details?id=" + packageName;
            // An empty referrer is left off rather than sent as an empty parameter.
            if (null != referrer && 0 != referrer.length()) {
                url += "&referrer=" + Uri.encode(referrer);
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
