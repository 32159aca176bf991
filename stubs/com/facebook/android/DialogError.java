package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's dialog error (a sign-in and share service, not rebuilt).
 */
public class DialogError extends Throwable {
}
