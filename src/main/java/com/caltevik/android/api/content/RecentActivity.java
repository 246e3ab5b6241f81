/*
 * Describes one recent-activity notification read from JSON, keyed by an integer type, with the
 * acting author, content ids, image fields and an optional collection. The author helpers return
 * null or false when no author is present. getDisplayUrl picks one image URL by checking the
 * notification type, content type, collection, image set and raw URL in turn.
 */
package com.caltevik.android.api.content;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.ImageLoader2;

public class RecentActivity implements IDable
{
    // non-image notification formats
    private static final String ACTIVITY = "activity";

    // legacy for images
    public static final int NOTE_TYPE_LEGACY = 0;
    public static final int NOTE_TYPE_IMAGE_APPROVED = 1;
    public static final int NOTE_TYPE_IMAGE_COMMENT = 2;
    public static final int NOTE_TYPE_IMAGE_STARRED = 3;
    public static final int NOTE_TYPE_QUEUED = 4;
    public static final int NOTE_TYPE_PAGING = 5;

    // comments
    public static final int NOTE_TYPE_COMMENT_REPLY = 10;
    public static final int NOTE_TYPE_COMMENT_GROUP = 11;
    public static final int NOTE_TYPE_COMMENT_ANSWERED = 12;
    public static final int NOTE_TYPE_STAR_GROUP = 13;
    public static final int NOTE_TYPE_COMMENT_MENTION = 14;
    public static final int NOTE_TYPE_COMMENT_FOLLOWS = 15;

    // user notifications
    public static final int NOTE_TYPE_USER = 30;

    // direct messages
    public static final int NOTE_TYPE_DM = 31;

    // collection sets
    public static final int NOTE_TYPE_COLLECTION = 41;

    public String commentID;

    public List<String> commentIDs;
    
    /**
     * Read from the JSON key nt and compared against the NOTE_TYPE constants.
     */
    @SerializedName("nt")
    public int notificationType;    // flag which type of item this recent-activity refers to

    /**
     * Read from the JSON key item, and used for the display image of collection notifications.
     */
    @SerializedName("item")
    public Collection collection;

    private Author activityAuthor;
    public DisplayName displayName;
    
    private String _id;
    private String contentID;
    private String imageID;
    public int imageType;
    public int contentType;
    public String imageURL;
    public int imageWidth;
    public int imageHeight;

    public List<SetImage> imageSet;

    public boolean acknowledged;

    public String activity;

    public boolean isPagingCase;

    public String getID()
    {
        return _id;
    }

    public String getContentID()
    {
        // Falls back to imageID when contentID is null or empty.
        return (TextUtils.isEmpty(contentID) == false) ? contentID : imageID;
    }

    /**
     * This prefix is joined with the username to form the avatar URL for user notifications.
     */
    static final private String AVATAR_API_PATH = "/user/profile/image/";
    
    // helpers
    public String getUsername()
    {
        String username = null;
        
        if (activityAuthor != null)
        {
            username = activityAuthor.getUsername();
        }
        
        return username;
    }


    public boolean isVerified() {
        boolean isVerified = false;

        if (activityAuthor != null)
        {
            isVerified = activityAuthor.getVerified();
        }

        return isVerified;
    }

    public boolean isUploader() {
        boolean isUploader = false;

        if (activityAuthor != null)
        {
            isUploader = activityAuthor.getUploader();
        }

        return isUploader;
    }

    public boolean isModerator() {
        boolean isModerator = false;

        if (activityAuthor != null)
        {
            isModerator = activityAuthor.getModerator();
        }

        return isModerator;
    }

    public String getDisplayUrl()
    {
        String url = null;
        
        // The checks run in priority order and the first match wins; for example, type 30 with
        // username x gives /user/profile/image/x even when an image URL is also set.
        if (notificationType == NOTE_TYPE_USER)
        {
            url = AVATAR_API_PATH + getUsername();
        }
        else if (contentType == ContentItemV1Contract.CONTENT_TYPE_TEXT)
        {
            url = null;         // no display image for this content type
        }
        else if (isCollectionNotification(notificationType) == true)
        {
            // A collection notification without a collection gives null and does not fall through
            // to the image checks.
            if (collection != null)
            {
                url = collection.getImageLink();
            }
        }
        else if (imageSet != null && imageSet.isEmpty() == false)
        {
            SetImage displayImage = imageSet.get(0);
            url = displayImage.getUrl();
        }
        else if (TextUtils.isEmpty(imageURL) == false)
        {
            // Only the raw URL goes through ImageLoader2.imageDisplayPath, while a set image URL
            // is used as returned.
            url = ImageLoader2.imageDisplayPath(imageURL);
        }

        return url;
    }

    public static boolean isImageNotification(int type)
    {
        // Every type except NOTE_TYPE_USER counts as an image notification, including direct
        // messages and collections.
        return (isUserNotification(type) == false);
    }
    public static boolean isCollectionNotification(int type) { return (type == NOTE_TYPE_COLLECTION); }

    public static boolean isUserNotification(int type)
    {
        return (type == NOTE_TYPE_USER);
    }
}
