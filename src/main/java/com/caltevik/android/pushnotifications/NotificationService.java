/*
 * Builds and posts a status-bar notification for each push payload that arrives as a start intent.
 * showNotification picks a target intent from the payload: a link intent, or a content intent
 * built from the type, content, comment and user extras. It drops the message when its link is
 * marked pending, or when notifications are muted and the type is not 31. Otherwise it posts
 * either a big-text notification or, when displayImage is set, a big-picture one after fetching
 * image metadata and loading the bitmap with Picasso. Pending links, the mute flag and the last
 * posted id are static, so they are shared across service instances and are set from outside
 * through the static methods.
 */
package com.caltevik.android.pushnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.caltevik.android.R;
import com.caltevik.android.api.content.ImageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.ApiCallback;
import unnamed.ImageRequest;
import unnamed.ImageSize;
import unnamed.InviteRepository;
import unnamed.LinkRepository;
import unnamed.NotificationCompat;
import unnamed.NotificationIntents;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NotificationService extends Service {

    /**
     * Keeps a strong reference to the Picasso target while the bitmap loads, because Picasso holds
     * targets only weakly; without this field the target could be collected and neither callback
     * would run.
     */
    private Target imageTarget;

    /**
     * Links whose payloads get no intent and therefore no notification, for as long as the process
     * lives.
     */
    private static final Set<String> pendingLinks = new HashSet<>();
    /**
     * When true, only type 31 payloads are shown; it is set through setNotificationsMuted.
     */
    private static boolean notificationsMuted;
    /**
     * Id of the notification posted last, compared in postNotification to decide whether older
     * ones are cleared; it starts at 0 in each process.
     */
    private static int lastNotificationId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            showNotification(this, intent);
        }

        // The system may restart the service after killing it, with no guarantee that
        // onStartCommand runs again; if it does run with a null intent, nothing is shown.
        return START_STICKY_COMPATIBILITY;
    }

    private void showNotification(final Context context, final Intent messageIntent) {
        Intent intent = null;

        Uri.Builder ub = new Uri.Builder();
        ub.scheme(InviteRepository.getInstance(context).getEnvironment().getScheme());

        final String notificationType = messageIntent.getStringExtra("nt");
        // Falls back to 0 when the nt extra is missing or not an integer (parseInt also throws on
        // null), so such payloads are handled as type 0.
        int notificationTypeInt = 0;
        try {
            notificationTypeInt = Integer.parseInt(notificationType);
        } catch (Exception e) {
            Log.d("NotificationService", "Can't parse nt. Treating notification as legacy.");
        }
        final String link = messageIntent.getStringExtra("link");
        final String googleAnalytics = messageIntent.getStringExtra("ga");
        // Gson returns null for a null or empty ga string, so the map may be null when it is
        // passed to the intent builders.
        Map<String,String> googleAnalyticsMap = new Gson().fromJson(googleAnalytics,
            new TypeToken<Map<String, String>>() {}.getType());
        // A payload with a link opens that link unless the link is pending, in which case intent
        // stays null and the message is dropped below. Without a link, the target is chosen from
        // the type and the contentID, commentID and username extras.
        if (link != null) {
            if (!pendingLinks.contains(link)) {
                intent = NotificationIntents.buildLinkIntent(context, link, googleAnalyticsMap);
            }
        }
        else {
            intent = NotificationIntents.buildContentIntent(context, notificationTypeInt, messageIntent.getStringExtra("contentID"),
                0, messageIntent.getStringExtra("commentID"), null, messageIntent.getStringExtra("username"), googleAnalyticsMap);
        }

        // Type 31 notifications are shown even while notifications are muted
        if (intent != null && (!notificationsMuted || notificationTypeInt == 31)) {
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 and a
            // matching intent, so the tap carries the newest extras.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            final String alertMessage = messageIntent.getStringExtra("alert");
            // Fire a notification
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_notification)
                .setTicker(alertMessage)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(alertMessage)
                .setLights(Color.RED, 500, 2000)
                .setColor(context.getResources().getColor(R.color.lava));

            String soundFileName = messageIntent.getStringExtra("sound");
            if (!TextUtils.isEmpty(soundFileName)) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundFileName));
            }

            // The image path is asynchronous: it fetches image metadata for contentID and then
            // loads the bitmap. A failure at either step falls back to the text notification, so
            // the alert is still shown.
            if (messageIntent.getBooleanExtra("displayImage", false)) {
                String requestId = messageIntent.getStringExtra("contentID");
                String href = LinkRepository.getInstance(context).getHref("LINK_CASE", "contentID", requestId, "imageType", 0);
                InviteRepository.getInstance(context).fetch(href, ImageItem.class, new ApiCallback.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        loadImage((ImageItem) result);
                    }

                    @Override
                    public void onError(Exception exception) {
                        // The builder has no style yet, so the fallback gives it the big-text
                        // style.
                        showTextNotification(builder, context, alertMessage, link);
                        stopSelf();
                    }
                    public void loadImage(ImageItem imageItem) {
                        imageTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Every target posts its own notification; the field is cleared
                                // only when this target is still the current one.
                                if (imageTarget == this) {
                                    imageTarget = null;
                                }
                                builder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .setBigContentTitle(context.getString(R.string.app_name))
                                    .setSummaryText(alertMessage)
                                    .bigPicture(bitmap));
                                Notification notification = builder.build();
                                postNotification(context, link, notification);
                                stopSelf();
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                if (imageTarget == this) {
                                    imageTarget = null;
                                }
                                showTextNotification(builder, context, alertMessage, link);
                                stopSelf();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {}
                        };
                        // Picasso delivers the result through the callbacks above; onPrepareLoad
                        // is left empty because the notification needs no placeholder.
                        ImageRequest.create(context, imageItem.getUrl(), ImageSize.SIZE_ORIGINAL,
                            imageItem.getWidth(), imageItem.getHeight(), false).into(imageTarget);
                    }
                });
            } else {
                showTextNotification(builder, context, alertMessage, link);
                stopSelf();
            }
        }
        else {
            stopSelf();
        }
    }

    /**
     * Gives the builder the big-text style, so long alerts can expand, and then posts it.
     */
    private void showTextNotification(NotificationCompat.Builder builder, Context context,
                                      String alertMessage, String link) {
        builder.setStyle(new NotificationCompat.BigTextStyle()
            .setBigContentTitle(context.getString(R.string.app_name))
            .bigText(alertMessage));
        final Notification notification = builder.build();
        postNotification(context, link, notification);
    }

    private void postNotification(Context context, String link, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by link: every payload without a link shares id 1, and a
        // repeated link reuses its id, so the new notification replaces the old one. When the id
        // differs from the one posted last, all of the app's notifications are cleared first, so
        // notifications posted here do not pile up.
        final int currentId = notificationId(link);
        if (lastNotificationId != currentId) {
            manager.cancelAll();
        }
        lastNotificationId = currentId;
        manager.notify(currentId, notification);
        stopSelf();
    }

    private static int notificationId(String link) {
        // A null or empty link maps to 1 and any other link to its String.hashCode, so callers can
        // rebuild the id from the same string.
        return TextUtils.isEmpty(link) ? 1 : link.hashCode();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    /**
     * Clears every notification the app has shown and leaves lastNotificationId unchanged.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * The argument is hashed by notificationId exactly like a posted link, so null or empty
     * cancels id 1.
     */
    public static void cancelNotification(Context context, String action) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId(action));
    }

    /**
     * Adding a link suppresses later payloads with that link until it is removed again; a
     * notification already on screen stays.
     */
    public static void setLinkPending(String link, boolean pending) {
        if (pending) {
            pendingLinks.add(link);
        }
        else {
            pendingLinks.remove(link);
        }
    }

    /**
     * Only affects payloads that arrive afterwards; notifications already shown stay.
     */
    public static void setNotificationsMuted(boolean notificationsMuted) {
        NotificationService.notificationsMuted = notificationsMuted;
    }
}
