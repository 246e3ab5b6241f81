/*
 * Binds an autoplaying video card, where each item's player is looked up by its video URL through
 * VideoPlayerHolder.getOrCreate. bindTo attaches the player to the card's view, mutes it, sets its
 * repeat mode and starts it. Recycling pauses the player and logs the playback position, and
 * unbinding pauses and releases it. A tap on the root layout sends the current video item to the
 * listener's extra action.
 */
package unnamed

import android.view.View
import com.facebook.R
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.VideoItem
import com.google.android.exoplayer2.ui.PlayerView

class VideoCardBinder(
    val listener: ContentClickListener,
    private val metricsHelper: MetricsHelper
) : BaseImageBinder<FeedItem>() {

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        holder.view<View>(R.id.root_layout).setOnClickListener {
            // The as? cast gives null for missing or non-video content, so such a tap does
            // nothing.
            val item = getContent(holder)?.`object` as? VideoItem
            item?.apply {
                listener.onItemExtraAction(holder, this)
            }
        }
    }

    override fun bindTo(content: FeedItem, holder: ItemHolder) {
        super.bindTo(content, holder)
        val item = content.`object` as VideoItem
        holder.view<View>(R.id.image)?.apply {
            ImageFrameSizer.bindAspectFrame(holder, this, 0)
        }
        val playerView = holder.view<PlayerView>(R.id.video_player_view)
        playerView.useController = false
        VideoPlayerHolder.getOrCreate(item.videoUrl).attach(holder.context, playerView)
        // Volume 0 keeps the autoplaying video muted.
        VideoPlayerHolder.getOrCreate(item.videoUrl).getPlayer()?.volume = 0f
        VideoPlayerHolder.getOrCreate(item.videoUrl).getPlayer()?.repeatMode = 2
        VideoPlayerHolder.getOrCreate(item.videoUrl).play()
    }

    override fun onRecycled(holder: ItemHolder) {
        super.onRecycled(holder)
        (getContent(holder)?.`object` as VideoItem).let {
            VideoPlayerHolder.getOrCreate(it.videoUrl).pause()
            // The position is read after the pause, so the logged value is where playback stopped.
            metricsHelper.logVideoPlayed(null, null, it.id, it.embedUrl, VideoPlayerHolder.getOrCreate(it.videoUrl).getPosition(), "Home")
        }
    }

    override fun onDetached(holder: ItemHolder) {
        super.onDetached(holder)
        (getContent(holder)?.`object` as VideoItem).let {
            VideoPlayerHolder.getOrCreate(it.videoUrl).play()
        }
    }

    override fun unbind(holder: ItemHolder) {
        super.unbind(holder)
        (getContent(holder)?.`object` as? VideoItem)?.let {
            VideoPlayerHolder.getOrCreate(it.videoUrl).pause()
            VideoPlayerHolder.getOrCreate(it.videoUrl).release()
        }
    }

}
