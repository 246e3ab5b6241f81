// Stand-in for Google Analytics' Tracker (play-services-analytics is not served): builds each hit from the tracker's
// fields and dispatches it to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void enableExceptionReporting(boolean enable) {
        if (!enable) return;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "exception");
            hit.put("&exd", e.getClass().getSimpleName() + " (@" + thread.getName() + ")");
            hit.put("&exf", "1");
            send(hit);
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }

    /**
     * Only writes the merged hit to the log under the tag GAv4, whereas the real Tracker
     * dispatches hits to Google Analytics.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        Log.i("GAv4", "hit " + hit);
    }
}
