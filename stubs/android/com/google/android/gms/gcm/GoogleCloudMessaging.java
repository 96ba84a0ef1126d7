// Stand-in for Google Cloud Messaging's GoogleCloudMessaging: register() makes up a registration id of its own
// (a random UUID); no push service is contacted.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging();
        return instance;
    }

    public String register(String senderId) throws IOException {
        return "local-" + UUID.randomUUID().toString();
    }
}
