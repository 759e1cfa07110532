/*
 * Stand-in for the Facebook SDK's Facebook class: Facebook sign-in is a sign-in service that can't
 * be had here. Authorising completes at once, with no dialog, and hands out the stand-in access
 * token ACCESS_TOKEN, which the stand-in backend links to a client through its facebook_id.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
    public static final String ACCESS_TOKEN = "standin-facebook-access-token";

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = ACCESS_TOKEN;
        accessExpires = System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        listener.onComplete(values);
    }

    /**
     * The real SDK finishes a single sign-on here; the stand-in has none pending.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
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

    public interface DialogListener {
        void onComplete(Bundle values);

        void onError(String error);

        void onCancel();
    }
}
