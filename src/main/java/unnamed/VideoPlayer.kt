/*
 * Short names and builders for ExoPlayer. A player is built from a context and a track selector. A
 * media source factory wraps a DataSource.Factory such as MediaDataSourceFactory and turns a Uri
 * into a progressive, single-file source through a MediaItem. UserAgents gives the user-agent
 * string for data sources.
 */
package unnamed

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

/** The app's names for the ExoPlayer pieces its video rows build. */
typealias VideoPlayer = SimpleExoPlayer

typealias MediaDataSourceFactory = DefaultDataSourceFactory

/**
 * Stops playback through stop(), which leaves the player unreleased.
 */
fun VideoPlayer.stopPlayback() = stop()

class TrackSelectorOptions : DefaultTrackSelector()

object PlayerBuilder {
    @JvmStatic
    fun build(context: Context, trackSelector: TrackSelector): VideoPlayer =
        SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
}

class MediaSourceBuilder {
    class Factory(dataSourceFactory: DataSource.Factory) {
        private val factory = ProgressiveMediaSource.Factory(dataSourceFactory)

        fun createMediaSource(uri: Uri): MediaSource = factory.createMediaSource(MediaItem.fromUri(uri))
    }
}

object UserAgents {
    @JvmStatic
    fun forAppName(context: Context, appName: String): String = Util.getUserAgent(context, appName)
}
