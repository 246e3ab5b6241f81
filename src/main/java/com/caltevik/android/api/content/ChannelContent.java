/*
 * Base for posts inside a channel, sharing ID, moderation status, channel reference, title, body,
 * delete and moderation rights and the flag state. It also keeps UI-only transient state for a
 * rejection in progress. As in Channel, the creation time is parsed lazily from a UTC stamp into
 * epoch milliseconds on first request.
 */
package com.caltevik.android.api.content;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class ChannelContent extends ContentItem {

    public String _id;

    public int status;

    public String channel;

    public String title;
    public String bodyText;

    public boolean canDelete;
    public boolean canModerateContent;

    public static final int STATUS_APPROVED = 1;
    public static final int STATUS_QUEUED = 0;

    private int commentCount;

    private String created;

    private transient long createdTime;

    public transient boolean isRejecting;

    public boolean flagged;
    /**
     * Transient, so it is never sent or stored with the item. getRejectionString turns it into a
     * String, or null when it is unset.
     */
    public transient CharSequence rejectionText;

    @SuppressLint( "SimpleDateFormat" )
    public long getCreatedTime() {
        // Parses only once, while nothing is cached. A stamp without the milliseconds part or the
        // trailing Z fails the pattern, leaving 0, and the next call retries.
        if( createdTime == 0 && created != null ) {
            DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" );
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

    @Override
    public String getID() {
        return _id;
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public void setFlagged( boolean isFlagged ) {
        flagged = isFlagged;
    }

    public String getRejectionString() {
        return rejectionText != null ? rejectionText.toString() : null;
    }
}
