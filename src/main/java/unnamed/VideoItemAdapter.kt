/*
 * Binds video items to a muted, looping player with its on-screen controls turned off. The adapter
 * keeps one player, creates it lazily on bind, and prepares it with each item's URL. The data
 * source factory it uses is created on attach, so onAttached must run before bindTo. Recycling
 * stops playback and logs the reached position, and unbind releases the player so the next bind
 * builds a fresh one.
 */
package unnamed

import android.net.Uri
import android.view.View
import com.caltevik.android.api.content.VideoItem
import com.google.android.exoplayer2.ui.PlayerView

class VideoItemAdapter(listener: ContentItemListener, aok: ParcelableMap, metricsHelper: MetricsReporter) : ContentItemViewHolder<VideoItem>(listener, aok) {
    private lateinit var dataSourceFactory: MediaDataSourceFactory
    private var player: VideoPlayer? = null
    private val metrics = metricsHelper

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        // This is lateinit, so a bindTo that runs before any attach would throw here.
        dataSourceFactory = MediaDataSourceFactory(holder.context, UserAgents.forAppName(holder.context, "ExampleApp"))
        holder.findView<View>(R.id.button_summary).setOnClickListener(View.OnClickListener {
            // The item is looked up when the button is clicked, so a reused holder reports the
            // item it currently shows.
            callbacks.onItemExtraAction(holder, getBoundItem(holder))
        })
    }

    override fun bindTo(c: VideoItem, b: ItemHolder) {
        super.bindTo(c, b)
        val frame = b.findView<View>(R.id.media_frame)
        // The aspect frame is sized only when the layout contains media_frame.
        frame?.let { mediaFrame -> ImageFrameSizer.bindAspectFrame(b, mediaFrame, 0) }

        if (player == null) {
            player = PlayerBuilder.build(b.context, TrackSelectorOptions())
            // repeat all
            player?.repeatMode = 2
            // Volume 0 keeps the looping video muted.
            player?.volume = 0f
        }
        val playerView = b.findView(R.id.player_view) as PlayerView
        playerView.useController = false
        playerView.player = player
        val source = MediaSourceBuilder.Factory(dataSourceFactory).createMediaSource(Uri.parse(c.videoUrl))
        player?.prepare(source)
    }

    override fun onDetached(holder: ItemHolder) {
        super.onDetached(holder)
        player?.setPlayWhenReady(true)
    }

    override fun onRecycled(holder: ItemHolder) {
        super.onRecycled(holder)
        player?.stopPlayback()
        val video = getBoundItem(holder)
        if (video != null) {
            // The position falls back to 0 when no player exists, and the log is skipped when no
            // item is bound.
            metrics.logVideoPlayed(null, null, video.id, video.embedUrl, player?.currentPosition ?: 0L, "Home")
        }
    }

    override fun unbind(holder: ItemHolder) {
        super.unbind(holder)
        player?.release()
        // Clearing the field makes the next bindTo build a new player instead of reusing the
        // released one.
        player = null
    }
}
