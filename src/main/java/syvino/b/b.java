package syvino.b;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import syvino.entities.api.ApiResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A service on the server. A call is an HTTP POST of a JSON body (the context provider's values and
 * the call's own) to the base URL plus "/" plus the method; ApiResult reads the reply. The network is
 * used off the main thread, and the callback answers on the main thread: onSuccess with the data of a
 * successful result, onFailure otherwise. The system property syvino.services.url, when set, stands
 * for the base URL.
 */
public abstract class b {
    private final com.zalnonor.wasabi.services.c contextProvider;
    private final String baseUrl;

    protected b(com.zalnonor.wasabi.services.c contextProvider, String baseUrl) {
        this.contextProvider = contextProvider;
        // The property is read once, when the service is built; setting it later doesn't move an
        // existing service.
        this.baseUrl = System.getProperty("syvino.services.url", baseUrl);
    }

    protected final <T> void call(final String method, final Type dataType, final c<T> callback,
                                  Object... keysAndValues) {
        final String body;
        try {
            JSONObject json = this.contextProvider.a();
            // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException, and a
            // non-String key throws ClassCastException. A key that is also a context key replaces
            // the context's value.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            body = json.toString();
        }
        catch (JSONException ex) {
            // This failure answers at once on the caller's thread, not through the main handler.
            callback.onFailure(ex);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // One new thread per call; nothing bounds how many run at once.
        new Thread(new Runnable() {
            public void run() {
                Runnable answer;
                try {
                    final ApiResult<T> result = new ApiResult<T>(method, post(method, body), dataType);
                    answer = new Runnable() {
                        public void run() {
                            if (result.isSuccess()) {
                                callback.onSuccess(result.getData());
                            }
                            else {
                                callback.onFailure(new IllegalStateException(method + ": " + result.getMessageSummary()));
                            }
                        }
                    };
                }
                catch (final Exception ex) {
                    // Any failure, whether network, HTTP status or an unreadable reply, becomes
                    // onFailure on the main thread.
                    answer = new Runnable() {
                        public void run() {
                            callback.onFailure(ex);
                        }
                    };
                }
                // Posting keeps the network outcome on the main thread even when call ran there.
                mainHandler.post(answer);
            }
        }).start();
    }

    private JSONObject post(String method, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(this.baseUrl + "/" + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // Throws for an HTTP error status, which reaches onFailure.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            reply.write(buffer, 0, n);
        }
        in.close();
        // The whole reply is logged at info level under the log's tag.
        syvino.a.c.b.b("%s answered: %s", method, reply.toString("UTF-8"));
        return new JSONObject(reply.toString("UTF-8"));
    }
}
