package unnamed

import android.view.View
import com.facebook.R
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.VideoItem
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Muted, controller-less autoplay video card. Players are looked up by video URL on every call.
 */
class VideoCardBinder(
    val listener: ContentClickListener,
    private val metricsHelper: MetricsHelper
) : BaseImageBinder<FeedItem>() {

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        holder.view<View>(R.id.root_layout).setOnClickListener {
            // The safe cast ignores taps when the content is not a VideoItem.
            val item = getContent(holder)?.getObject() as? VideoItem
            item?.apply {
                listener.onItemExtraAction(holder, this)
            }
        }
    }

    override fun bindContent(content: FeedItem, holder: ItemHolder) {
        super.bindContent(content, holder)
        val item = content.getObject() as VideoItem
        holder.view<View>(R.id.image)?.apply {
            ViewAnimations.bindAspectFrame(holder, this)
        }
        val playerView = holder.view<PlayerView>(R.id.video_player_view)
        playerView.useController = false
        VideoPlayers.forUrl(item.videoUrl).attach(holder.context, playerView)
        VideoPlayers.forUrl(item.videoUrl).player?.volume = 0f
        VideoPlayers.forUrl(item.videoUrl).player?.setPlayMode(2)
        VideoPlayers.forUrl(item.videoUrl).play()
    }

    /**
     * Pausing happens before logging, so the logged position is where playback stopped.
     */
    override fun onRecycled(holder: ItemHolder) {
        super.onRecycled(holder)
        (getContent(holder)?.getObject() as VideoItem).let {
            VideoPlayers.forUrl(it.videoUrl).pause()
            metricsHelper.logVideoPlayed(null, null, it.id, it.embedUrl, VideoPlayers.forUrl(it.videoUrl).position, "Home")
        }
    }

    override fun onDetached(holder: ItemHolder) {
        super.onDetached(holder)
        (getContent(holder)?.getObject() as VideoItem).let {
            VideoPlayers.forUrl(it.videoUrl).play()
        }
    }

    override fun unbind(holder: ItemHolder) {
        super.unbind(holder)
        (getContent(holder)?.getObject() as? VideoItem)?.let {
            VideoPlayers.forUrl(it.videoUrl).pause()
            VideoPlayers.forUrl(it.videoUrl).release()
        }
    }

}
