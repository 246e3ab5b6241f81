/*
 * Binds video items in a content list to the players VideoPlayerHolder keeps per URL. Binding
 * hides the thumbnail, sizes the frame, then attaches and starts the player. Detaching resumes it,
 * recycling pauses it, and unbinding pauses and releases it.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import com.caltevik.android.api.content.VideoItem
import com.caltevik.android.ui.screens.shared.Figure1PlayerView

/**
 * Plays each item's video through the player VideoPlayerHolder.getOrCreate gives for its URL, and logs
 * the position when the holder is recycled.
 */
class VideoCardAdapter(listener: ContentItemListener, stateCache: ParcelableMap?, private val soundEnabled: Boolean, private val metricsHelper: MetricsReporter) : ContentItemViewHolder<VideoItem>(listener, stateCache) {

    override fun bindItem(content: VideoItem, holder: ItemHolder) {
        super.bindItem(content, holder)
        holder.findView<View>(R.id.video_thumbnail_image_view).visibility = View.GONE
        val imageFrame: View? = holder.findView(R.id.image_frame)
        imageFrame?.let { image ->
            val marginParams = image.layoutParams as FrameLayout.LayoutParams
            // The horizontal margins are passed as one sum, so a frame with 16 left and 16 right
            // margins gives 32.
            ImageFrameSizer.bindVideoFrame(holder, image, marginParams.leftMargin + marginParams.rightMargin)
        }
        val playerView: Figure1PlayerView = holder.findView(R.id.player_view)
        val url = content.videoUrl
        bindPlayer(playerView, url, holder)
        VideoPlayerHolder.getOrCreate(url).play()
    }

    private fun bindPlayer(playerView: Figure1PlayerView, url: String, holder: ItemHolder) {
        val player = VideoPlayerHolder.getOrCreate(url)
        player.attach(context, playerView)
        // With sound off the volume is 0 and the view is muted; with sound on the volume is 1.
        VideoPlayerHolder.getOrCreate(url).getPlayer()?.let { it.volume = if (soundEnabled) 1f else 0f }
        playerView.setMuted(!soundEnabled)
        playerView.findViewById<View>(R.id.overlay_view).setOnClickListener {
            // The item is looked up at click time, so the overlay reports whatever item the holder
            // shows now.
            callbacks.onItemViewClick(holder, getItem(holder), playerView)
        }
    }

    override fun onDetached(holder: ItemHolder) {
        super.onDetached(holder)
        val url = getItem(holder)?.videoUrl
        url?.let { VideoPlayerHolder.getOrCreate(it).play() }
    }

    override fun onRecycled(holder: ItemHolder) {
        super.onRecycled(holder)
        getItem(holder)?.let {
            VideoPlayerHolder.getOrCreate(it.videoUrl).pause()
            // Logs null for the first two arguments, then the item id, its embed URL, the player's
            // position read after pausing, and the source "Detail".
            metricsHelper.logVideoPlayed(null, null, it.getID(), it.embedUrl, VideoPlayerHolder.getOrCreate(it.videoUrl).getPosition(), "Detail")
        }
    }

    override fun unbind(holder: ItemHolder) {
        super.unbind(holder)
        getItem(holder)?.videoUrl?.let {
            VideoPlayerHolder.getOrCreate(it).pause()
            VideoPlayerHolder.getOrCreate(it).release()
        }
    }
}
