package syvino.b.a;

import syvino.b.c;

/**
 * The app service: what a host app's pages chose, and what is now installed.
 */
public class a extends syvino.b.b {
    public a(com.zalnonor.wasabi.services.c contextProvider, String baseUrl) {
        super(contextProvider, baseUrl);
    }

    /**
     * Records that a page in the host chose the package.
     */
    public void a(String hostPackage, String packageName, c<Boolean> callback) {
        // Both calls send the same two keys; only the method name tells the server which event it
        // is.
        call("AppSelected", Boolean.class, callback, "hostPackage", hostPackage, "packageName", packageName);
    }

    /**
     * Reports that the package is now installed.
     */
    public void b(String hostPackage, String packageName, c<Boolean> callback) {
        call("AppInstalled", Boolean.class, callback, "hostPackage", hostPackage, "packageName", packageName);
    }
}
