/*
 * Keeps one ExoPlayer holder per video URI string. getOrCreate returns the shared holder for a
 * URI. On first use, attach builds and prepares the player, then binds it to the given
 * PlayerView's surface. pauseAndSave stores the play-when-ready flag and pauses, and restore puts
 * the flag back. release frees the player but leaves the holder registered, so a later attach
 * builds a new player.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.view.SurfaceView

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class VideoPlayerHolder private constructor(videoUriStr: String) {
    private var player: SimpleExoPlayer? = null
    private val videoUri: Uri = Uri.parse(videoUriStr)
    private var playWhenReady: Boolean = false

    fun getPlayer(): SimpleExoPlayer? {
        return player
    }

    /**
     * The PlayerView's video surface must be a SurfaceView, or the cast below throws.
     */
    fun attach(context: Context, exoPlayerView: PlayerView) {
        if (this.player == null) {
            this.player = PlayerBuilder.build(context, DefaultTrackSelector())

            // Set MediaSource
            val userAgent = Util.getUserAgent(context, "ExampleApp")
            val httpDataSourceFactory = DefaultDataSourceFactory(context, userAgent)
            val mediaSource =
                    MediaSourceBuilder.Factory(httpDataSourceFactory).createMediaSource(videoUri)
            player?.prepare(mediaSource)
        }
        // Any previously bound surface is detached before this view's surface is set.
        player?.clearVideoSurface()

        // Set player view
        player?.setVideoSurfaceView(exoPlayerView.videoSurfaceView as SurfaceView)

        // Seek one millisecond past the current position
        player?.seekTo(player!!.currentPosition + 1)
        exoPlayerView.player = player
    }

    /** Releases the player. */
    fun release() {
        player?.release()
        player = null
    }

    /**
     * Until this has run, restore sets play-when-ready to false.
     */
    fun pauseAndSave() {
        player?.let {
            playWhenReady = it.playWhenReady
            it.playWhenReady = false
        }
    }

    fun restore() {
        player?.playWhenReady = playWhenReady
    }

    fun play() {
        player?.playWhenReady = true
    }

    fun pause() {
        player?.playWhenReady = false
    }

    fun getPosition(): Long {
        // A value of -1 means no player has been attached or it was released.
        return player?.currentPosition ?: -1
    }

    companion object {

        @JvmField
        var VIDEO_URI_KEY = "video_uri"

        /**
         * Nothing ever removes entries, so each URI keeps its holder for the life of the process.
         */
        private val instances: HashMap<String, VideoPlayerHolder> = hashMapOf()

        fun getOrCreate(videoUri: String): VideoPlayerHolder {
            var instance = instances[videoUri]
            if (instance == null) {
                instance = VideoPlayerHolder(videoUri)
                instances[videoUri] = instance
            }
            return instance
        }
    }
}
