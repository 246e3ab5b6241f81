/*
 * Runs as a foreground service that adds an image to an incoming notification. onStartCommand
 * passes the intent to showNotification. That method first posts a placeholder so the service is
 * in the foreground, then requests image metadata for the intent's content ID. On success, the
 * image is loaded into an ImageTarget held in a field. That target posts a big picture
 * notification, or the notification carried in the intent if the big picture one cannot be built
 * or the load fails. Every outcome, including a failed metadata request, ends with stopSelf.
 */
package com.caltevik.android.model.pushnotifications;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.caltevik.android.api.content.ImageItem;
import com.squareup.picasso.Picasso;

import unnamed.ApiHelper;
import unnamed.ApiLinks;
import unnamed.ApiRequest;
import unnamed.CollectionUtils;
import unnamed.ImageLoader2;
import unnamed.ImageSize;
import unnamed.ImageTarget;
import unnamed.NotificationHelper;

/**
 * Fetches the case image for a pending notification and posts it as a big picture
 * notification, falling back to the original notification when that is not possible.
 */
public class NotificationService extends Service {

    /**
     * Holds the target whose load is current; it is cleared once the current one finishes.
     */
    private ImageTarget imageTarget;

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent is skipped, so a restart that delivers no intent only returns the sticky flag.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) showNotification(this, intent);
        return START_STICKY_COMPATIBILITY;
    }

    private void showNotification(final Context context, final Intent intent) {
        // Foreground is entered with id 2 before any network work starts, so the placeholder is
        // showing while the image is fetched.
        startForeground(2, NotificationHelper.INSTANCE.createPlaceholderNotification(context));
        final Notification notification = intent.getParcelableExtra("notification");
        final String link = NotificationHelper.INSTANCE.getLinkExtra(intent);
        final String contentId = intent.getStringExtra("contentID");
        // The case image link template is filled with the content ID and an imageType of 0 to get
        // the metadata URL.
        final String imageLink = ApiLinks.INSTANCE.getCasesImageLink().getHref(CollectionUtils.mapOf(
                String.class, Object.class,
                "contentID", contentId,
                "imageType", 0
        ));
        ApiHelper.Companion.getInstance().getClient().request(imageLink, ImageItem.class, new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                loadImage((ImageItem) responseObject);
            }

            public void loadImage(ImageItem itemImage) {
                // Assigning the target to the field keeps a strong reference to it for as long as
                // the load runs, since the loader only receives it through into().
                imageTarget = new ImageTarget() {
                    @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Clear the field only when this target is still the current one; a
                        // replaced target still posts its own notification.
                        if (imageTarget == this) imageTarget = null;
                        // createBigPictureNotification may return null; in that case the
                        // notification from the intent is posted instead, under the same link.
                        Notification newNotification = NotificationHelper.INSTANCE.createBigPictureNotification(context, intent, bitmap);
                        if (newNotification != null) NotificationHelper.INSTANCE.showNotification(context, link, newNotification);
                        else NotificationHelper.INSTANCE.showNotification(context, link, notification);
                        stopSelf();
                    }

                    @Override public void onBitmapFailed(Drawable drawable) {
                        if (imageTarget == this) imageTarget = null;
                        NotificationHelper.INSTANCE.showNotification(context, link, notification);
                        stopSelf();
                    }

                    @Override public void onPrepareLoad(Drawable drawable) {

                    }
                };
                ImageLoader2.buildRequest(context, itemImage.getUrl(), ImageSize.SIZE_ORIGINAL,
                        itemImage.getWidth(), itemImage.getHeight(), false)
                        .into(imageTarget);
            }

            // When the metadata request fails, no image load is tried and the original
            // notification is posted directly.
            @Override
            public void onFailure(Exception exception) {
                NotificationHelper.INSTANCE.showNotification(context, link, notification);
                stopSelf();
            }
        });
    }
}
