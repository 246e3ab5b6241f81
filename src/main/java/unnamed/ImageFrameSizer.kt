/*
 * Sets image and video containers to a height derived from the screen width minus a padding, times
 * a height-to-width ratio. bindImage takes the ratio from the image and can clamp it to the range
 * 0.6 to 1.4. It then makes the image fill the frame's width or its height so that it fits. The
 * other two methods use a fixed ratio.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import com.caltevik.android.api.content.ImageItem
import com.caltevik.android.api.content.VideoItem
import com.caltevik.android.ui.widgets.view.RatioedImageView

class ImageFrameSizer {
    companion object {
        fun bindImage(content: ImageItem, holder: ItemHolder, frame: View, imageView: RatioedImageView, padding: Int, clampRatio: Boolean) {
            val w = content.width
            val h = content.height
            imageView.setRatio(w, h)

            // Height over width: a 1000x2000 image gives 2.0, and clamping cuts this to 1.4.
            val candidateRatio = h.toFloat() / w
            val frameRatio = if (clampRatio) {
                Math.min(Math.max(0.6f, candidateRatio), 1.4f)
            } else {
                candidateRatio
            }

            // Correct image size so it fits (letterbox or pillarbox)
            val ivParams = imageView.layoutParams
            // An image taller than the clamped frame fills the frame's height and leaves bars at
            // the sides; otherwise it fills the width.
            ivParams.height = if (candidateRatio > frameRatio) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            ivParams.width = if (candidateRatio > frameRatio) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            imageView.layoutParams = ivParams

            // Correct height to match content
            val dm = holder.context.resources.displayMetrics
            val fParams = frame.layoutParams
            // Example: a 1080 px screen with 32 px padding and a ratio of 1.4 gives round(1048 *
            // 1.4) = 1467 px.
            fParams.height = Math.round((dm.widthPixels - padding) * frameRatio)
            frame.layoutParams = fParams
        }

        fun bindAspectFrame(holder: ItemHolder, frame: View, padding: Int) {
            val dm = holder.context.resources.displayMetrics
            val fParams = frame.layoutParams
            val width = dm.widthPixels - padding
            // A width of 1048 px gives a height of 817 px, because toInt truncates the value
            // instead of rounding it.
            fParams.height = (width * 0.78f).toInt()
            frame.layoutParams = fParams
        }

        fun bindVideoFrame(holder: ItemHolder, host: View, padding: Int = 0) {
            val dm = holder.context.resources.displayMetrics
            val height = (dm.widthPixels - padding) * VideoItem.VIDEO_ASPECT_RATIO
            val videoParams = host.layoutParams
            videoParams.height = Math.round(height)
            host.layoutParams = videoParams
        }
    }
}
