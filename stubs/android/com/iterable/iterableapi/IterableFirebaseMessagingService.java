// Stand-in for the Iterable SDK (com.iterable:iterableapi), which is not served: the members the app calls.
package com.iterable.iterableapi;

public class IterableFirebaseMessagingService {
    /** A new FCM token: Iterable registers the device again. */
    public static void handleTokenRefresh() {
        IterableApi.getInstance().registerForPush();
    }
}
