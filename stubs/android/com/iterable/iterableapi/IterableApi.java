// Stand-in for the Iterable SDK (com.iterable:iterableapi), which is not served: the members the app calls.
// It keeps the key and config it is given; with no Iterable server, a push registration is only recorded here.
package com.iterable.iterableapi;

import android.content.Context;

public class IterableApi {
    private static final IterableApi sharedInstance = new IterableApi();

    private Context context;
    private String apiKey;
    private IterableConfig config;
    private boolean pushRegistrationPending;

    public static IterableApi getInstance() {
        return sharedInstance;
    }

    public static void initialize(Context context, String apiKey, IterableConfig config) {
        sharedInstance.context = context.getApplicationContext();
        sharedInstance.apiKey = apiKey;
        sharedInstance.config = config;
    }

    /** Asks for the device's push token to be registered again; ignored before initialize or without a key. */
    public void registerForPush() {
        if (context != null && apiKey != null && !apiKey.isEmpty()) {
            pushRegistrationPending = true;
        }
    }
}
