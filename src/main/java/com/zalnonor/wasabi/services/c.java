package com.zalnonor.wasabi.services;

import com.zalnonor.wasabi.WasabiConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context provider: what every request carries besides its own values.
 */
public class c {
    public JSONObject a() throws JSONException {
        JSONObject values = new JSONObject();
        // Reads the device profiler's static context, so that profiler must be built before any
        // request.
        values.put("deviceId", syvino.a.b.a.a());
        values.put("productId", WasabiConfig.PRODUCT_ID);
        return values;
    }
}
