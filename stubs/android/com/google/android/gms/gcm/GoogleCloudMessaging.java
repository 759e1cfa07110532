/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm is not served, and push is a
 * service that can't be had here): register hands out a fresh registration id for the sender, as
 * the service would, without reaching any server.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String senderId) throws IOException {
        return senderId + ":" + UUID.randomUUID().toString().replace("-", "");
    }
}
