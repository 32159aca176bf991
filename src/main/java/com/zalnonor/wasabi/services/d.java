package com.zalnonor.wasabi.services;

/**
 * The Wasabi service: init and the beacon.
 */
public class d extends syvino.b.b {
    public d(c contextProvider, String baseUrl) {
        super(contextProvider, baseUrl);
    }

    public void a(String packageName, String deviceId, boolean hookedInstalled,
                  syvino.b.c<WasabiInitData> callback) {
        // The callback gets the reply's data read as WasabiInitData.
        call("Init", WasabiInitData.class, callback, "packageName", packageName, "deviceId", deviceId,
             "hookedInstalled", hookedInstalled);
    }

    /**
     * One beacon: the host package is running on the device.
     */
    public void b(String packageName, String deviceId) {
        // The reply is dropped: the base callback does nothing on success or failure.
        call("Beacon", Boolean.class, new syvino.b.c<Boolean>(), "packageName", packageName, "deviceId", deviceId);
    }
}
