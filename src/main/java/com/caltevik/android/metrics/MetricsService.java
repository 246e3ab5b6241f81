package com.caltevik.android.metrics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.caltevik.android.api.content.Metrics;
import com.caltevik.android.api.content.MetricsEntry;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.InviteRepository;
import unnamed.MetricsStore;

/**
 * Started service. START_COUNTDOWN arms a one-minute alarm, and PUSH_METRICS uploads stored
 * metrics in batches of 100.
 */
public class MetricsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent does nothing, and the service is not stopped here.
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals("START_COUNTDOWN", action)) {
                scheduleCountdown();
            }
            else if (TextUtils.equals("PUSH_METRICS", action)) {
                pushMetrics();
            }
        }

        // if terminated by the system then don't recreate
        return START_NOT_STICKY;
    }

    private void scheduleCountdown() {
        // set the countdown to fire the alarm
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // Same action, class and request code each time, so the PendingIntent matches the previous
        // one. Every START_COUNTDOWN pushes the upload back another minute.
        Intent countdownIntent = new Intent("PUSH_METRICS");
        countdownIntent.setClass(this, MetricsService.class);

        PendingIntent pendingIntent =
                PendingIntent.getService(this, 0, countdownIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // cancel any existing alarms and set a new one for the future
        alarmManager.cancel(pendingIntent);
        // RTC does not wake the device; a sleeping device gets the alarm when it next wakes.
        alarmManager.set(AlarmManager.RTC,
                System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS, pendingIntent);
        // The alarm restarts the service later, so it need not stay running.
        stopSelf();
    }

    private void pushMetrics() {
        // grab the current metrics
        final Metrics metrics = MetricsStore.getInstance(this).getMetrics();

        // check that we actually have metrics to push
        if (metrics.metrics.isEmpty()) {
            // no need to push metrics so we may as well stop the service
            stopSelf();
        }
        else {
            // split the metrics into batches of 100
            uploadMetrics(metrics.metrics);
        }
    }

    private void uploadMetrics(List<MetricsEntry> metricsEntries) {
        final Metrics metrics = new Metrics();
        final List<MetricsEntry> entriesToPush;
        final List<MetricsEntry> entriesToDefer;
        // Example: 250 entries upload as 100, then 100, then 50, each sent only after the previous
        // batch succeeds.
        if (metricsEntries.size() > 100) {
            entriesToPush = metricsEntries.subList(0, 100);
            entriesToDefer = metricsEntries.subList(100, metricsEntries.size());
        }
        else {
            entriesToPush = metricsEntries;
            // null marks this as the last batch.
            entriesToDefer = null;
        }
        metrics.metrics = entriesToPush;

        final List<MetricsEntry> restCopy = entriesToDefer;
        InviteRepository.getInstance(this).postMetrics(metrics, new ApiCallback.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // delete the entries that have been pushed
                MetricsStore.getInstance(MetricsService.this).removeMetrics(metrics);
                if (restCopy != null) {
                    // continue pushing
                    uploadMetrics(restCopy);
                }
                else {
                    // stop because we are done
                    stopSelf();
                }
            }

            @Override
            public void onError(Exception exception) {
                // No retry; this batch and any deferred entries remain stored for a later push.
                Log.e("MetricsService", "Could not upload metrics", exception);
                stopSelf();
            }
        });
    }
}
