/*
 * A channel post carrying a link, its display text and an image URL. It can tell whether the link
 * points to a YouTube video, and it caches the extracted video ID and the yes/no answer in
 * transient fields.
 */
package com.caltevik.android.api.content;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class LinkChannelContent extends ChannelContent {

    private transient String youtubeVideoID;
    private transient Boolean isYoutubeVideo;

    public String link;
    public String linkDisplay;

    public String imageURL;

    private static final String YOUTUBE_HOST_1 = "youtube.com";
    private static final String YOUTUBE_HOST_2 = "youtu.be";
    private static final String YOUTUBE_VIDEO_ID = "v";


    /**
     * Get video id if it is youtube video or null
     */
    public String getVideoId() {
        // A null here means no ID has been found yet. For a non-YouTube link the ID stays null, so
        // the link is parsed again on each call.
        if( youtubeVideoID == null ) {

            Uri uri = Uri.parse( link );
            String host = uri.getHost();
            if( host != null && host.endsWith( YOUTUBE_HOST_1 ) ) {
                youtubeVideoID = uri.getQueryParameter( YOUTUBE_VIDEO_ID );
            } else if( host != null && host.endsWith( YOUTUBE_HOST_2 ) ) {
                List<String> path = uri.getPathSegments();
                if( path != null && !path.isEmpty() ) {
                    youtubeVideoID = path.get( 0 );
                }
            }
        }
        return youtubeVideoID;
    }

    public boolean isYoutubeVideo() {
        if( isYoutubeVideo == null ) {
            // An empty or missing ID counts as not a video. The answer is cached, even when it is
            // false.
            isYoutubeVideo = !TextUtils.isEmpty( getVideoId() );
        }
        return isYoutubeVideo;
    }

}
