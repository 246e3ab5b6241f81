/*
 * Holds the preview data for a link (title, description, image URLs, the link and its display
 * form) and passes it through a Parcel. The YouTube check follows the same host rules as
 * LinkChannelContent, but only the yes/no answer is cached, not the ID.
 */
package com.caltevik.android.api.content;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds information about link preview.
 *
 */
public class LinkPreview implements Parcelable {

    public String title;

    public String description;

    public List<String> images;

    public String linkDisplay;

    public String link;

    /**
     * Transient and never written to the Parcel, so it is worked out again after the object is
     * rebuilt.
     */
    private transient Boolean isYoutubeVideo;

    private static final String YOUTUBE_HOST_1 = "youtube.com";
    private static final String YOUTUBE_HOST_2 = "youtu.be";
    private static final String YOUTUBE_VIDEO_ID = "v";

    /**
     * Package-private, so outside the package only CREATOR builds from a Parcel. The field order
     * must match writeToParcel: title, description, images, link, linkDisplay.
     */
    LinkPreview( Parcel p ) {
        title = p.readString();
        description = p.readString();
        // readStringList fills an existing list, so an empty one is created first.
        images = new ArrayList<>();
        p.readStringList( images );
        link = p.readString();
        linkDisplay = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get video id if it is youtube video or null
     */
    public String getVideoId() {
        // Nothing is cached here, so each call parses the link again.
        String youtubeVideoID = null;
        Uri uri = Uri.parse( link );
        String host = uri.getHost();
        // Any host ending in youtube.com matches. The ID is the v query value, so v=abc gives abc,
        // and it is null when the parameter is absent.
        if( host != null && host.endsWith( YOUTUBE_HOST_1 ) ) {
            youtubeVideoID = uri.getQueryParameter( YOUTUBE_VIDEO_ID );
        } else if( host != null && host.endsWith( YOUTUBE_HOST_2 ) ) {
            // For youtu.be the first path segment is the ID, so /abc gives abc.
            List<String> path = uri.getPathSegments();
            if( path != null && !path.isEmpty() ) {
                youtubeVideoID = path.get( 0 );
            }
        }
        return youtubeVideoID;
    }

    public boolean isYoutubeVideo() {
        // Computed once from getVideoId, with an empty ID counting as false.
        if( isYoutubeVideo == null ) {
            isYoutubeVideo = !TextUtils.isEmpty( getVideoId() );
        }
        return isYoutubeVideo;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( title );
        dest.writeString( description );
        dest.writeStringList( images );
        dest.writeString( link );
        dest.writeString( linkDisplay );
    }

    public static final Parcelable.Creator<LinkPreview> CREATOR = new Parcelable.Creator<LinkPreview>() {
        public LinkPreview createFromParcel( Parcel p ) {
            return new LinkPreview( p );
        }

        public LinkPreview[] newArray( int size ) {
            return new LinkPreview[size];
        }
    };
}
