package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK (a sign-in and share service, not rebuilt). No network: sign-in hands
 * the listener a local session, a token that expires in an hour; a "stream.publish" dialog with a
 * valid session completes with a new post id.
 */
public class Facebook {
    private static final long SESSION_MS = 60 * 60 * 1000;

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = appId + "-" + UUID.randomUUID();
        accessExpires = System.currentTimeMillis() + SESSION_MS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        listener.onComplete(values);
    }

    /**
     * Does nothing here. In the SDK this call finishes single sign-on from onActivityResult, while
     * this stub's authorize has already completed.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (!isSessionValid()) {
            listener.onFacebookError(new FacebookError("No valid session for " + action));
            return;
        }
        Bundle values = new Bundle();
        if ("stream.publish".equals(action)) {
            values.putString("post_id", UUID.randomUUID().toString());
        }
        listener.onComplete(values);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < accessExpires;
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
