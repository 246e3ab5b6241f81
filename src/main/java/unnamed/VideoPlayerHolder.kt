package unnamed

import android.content.Context
import android.net.Uri
import android.view.SurfaceView

import com.google.android.exoplayer2.ui.PlayerView

/**
 * There is one holder per URI string, handed out by getOrCreate. Its player is built lazily on
 * attach.
 */
class VideoPlayerHolder private constructor(videoUriStr: String) {
    private var player: axl? = null
    private val videoUri: Uri = Uri.parse(videoUriStr)
    private var playWhenReady: Boolean = false

    fun getPlayer(): axl? {
        return player
    }

    fun attach(context: Context, exoPlayerView: PlayerView) {
        // The player and its media source are built only once per holder. Later attaches reuse
        // them until release.
        if (this.player == null) {
            this.player = awp.a(context, bfx())

            // Set MediaSource
            val userAgent = bhz.a(context, "ExampleApp")
            val httpDataSourceFactory = bgt(context, userAgent)
            val mediaSource =
                    bdr.a(httpDataSourceFactory).a(videoUri)
            player?.a(mediaSource)
        }
        player?.j()

        // Set player view
        player?.a(exoPlayerView.videoSurfaceView as SurfaceView)

        // Seek one millisecond past the current position
        player?.a(player!!.o() + 1)
        exoPlayerView.player = player
    }

    /** Releases the player. */
    fun release() {
        player?.i()
        // Clearing the reference makes the next attach build a new player and media source.
        player = null
    }

    fun pauseAndSave() {
        player?.let {
            // The current play flag is stored so restore can apply it again. With no player
            // nothing is saved, and restore does nothing.
            playWhenReady = it.e()
            it.a(false)
        }
    }

    fun restore() {
        player?.a(playWhenReady)
    }

    fun play() {
        player?.a(true)
    }

    fun pause() {
        player?.a(false)
    }

    fun getPosition(): Long {
        // -1 stands for no player.
        return player?.o() ?: -1
    }

    companion object {

        @JvmField
        var VIDEO_URI_KEY = "video_uri"

        /**
         * Entries are never removed, so every holder stays reachable from this map, including
         * released ones.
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
