/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner (a sign-in service that can't be had here):
 * it only holds the Facebook object; the app makes no Graph API calls through it.
 */
package com.facebook.android;

public class AsyncFacebookRunner {
    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }
}
