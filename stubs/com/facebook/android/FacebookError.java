package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's error (a sign-in and share service, not rebuilt).
 */
public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
