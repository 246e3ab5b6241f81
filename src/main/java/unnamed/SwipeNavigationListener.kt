/*
 * A touch listener that treats a tap as a left or right click, depending on where across the given
 * width the finger went down. Flings, scrolls and long presses trigger neither click.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat

class SwipeNavigationListener(
        context: Context,
        private val width: Int,
        private val onLeftClick: () -> Unit,
        private val onRightClick: () -> Unit
) : View.OnTouchListener {

    private val gestureDetector = GestureDetectorCompat(context,
            object : GestureDetector.OnGestureListener {
                // Stored on each down event and read when the tap completes.
                private var downX: Float = 0.0f

                override fun onShowPress(e: MotionEvent?) {}

                override fun onDown(e: MotionEvent?): Boolean {
                    downX = e?.x ?: 0.0f
                    // Returning true consumes ACTION_DOWN, so the view keeps receiving the rest of
                    // the gesture and the tap can complete. A null event records 0 and so counts
                    // as a left tap.
                    return true
                }

                // Taps in the leftmost part of the width count as a left click
                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    // With a width of 1000 the cut-off is 270: a press at x 200 calls onLeftClick,
                    // and one at x 300 calls onRightClick.
                    if (downX < width * LEFT_ZONE_THRESHOLD) {
                        onLeftClick()
                    } else {
                        onRightClick()
                    }
                    return true
                }

                override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float,
                                     velocityY: Float): Boolean {
                    return false
                }

                override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float,
                                      distanceY: Float): Boolean {
                    return false
                }

                override fun onLongPress(e: MotionEvent?) {}
            })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    companion object {
        private const val LEFT_ZONE_THRESHOLD = 0.27
    }
}
