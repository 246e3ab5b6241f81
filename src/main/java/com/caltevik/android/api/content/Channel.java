/*
 * Holds a channel's settings and the caller's rights on it, with int codes for mode, visibility,
 * content mode and status, and gives its ID through IDable. The creation time arrives as a UTC
 * text stamp and is parsed lazily into epoch milliseconds, then cached in a transient field.
 */
package com.caltevik.android.api.content;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Channel implements IDable {

    public String _id;
    public String name;
    public String description;
    public String guidelines;
    public boolean canEdit;
    public boolean canPost;
    public boolean canModerateContent;
    public boolean isSubscribed;
    public int mode;
    public int visibility;
    public int contentMode;
    public int status;

    public transient boolean isSubscribing;

    public static final int VISIBILITY_PUBLIC = 1;
    public static final int VISIBILITY_PRIVATE = 0;

    public static final int STATUS_APPROVED = 1;
    public static final int STATUS_QUEUED = 0;

    public static final int MODE_OPEN = 0;
    public static final int MODE_LIMITED = 1;

    public static final int CONTENT_MODE_FREE = 0;
    public static final int CONTENT_MODE_MODERATED = 1;

    /**
     * A value of 0 means "not parsed yet". Being transient, it is left out of serialization, so it
     * is rebuilt from created after the object is restored.
     */
    transient long createdTime;
    private String created;

    @Override
    public String getID() {
        return _id;
    }

    @SuppressLint( "SimpleDateFormat" )
    public long getVoteSumDisplayedTime() {
        // Parsing runs only while nothing is cached and a stamp is present. On a parse failure
        // createdTime stays 0, so each later call tries again and returns 0.
        if( createdTime == 0 && created != null ) {
            DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" );
            // The trailing Z is matched as a plain letter, not as a zone, so UTC must be set here
            // or the device's default zone would shift the result.
            dateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
            try {
                Date date = dateFormat.parse( created );
                createdTime = date.getTime();
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }
        return createdTime;
    }

}
