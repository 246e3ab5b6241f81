/*
 * ItemTouchHelper callback that allows only left swipes, with no dragging, and only on rows that
 * the supplied predicate accepts. A completed swipe is passed to the onSwiped lambda. While a row
 * moves, onChildDraw paints an optional background in the uncovered strip at the right edge and an
 * optional overlay view sized to the row. It then lets the default drawing translate the row.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeActionCallback(isSwipeable: (RecyclerView, RecyclerView.ViewHolder) -> Boolean, onSwiped: (RecyclerView.ViewHolder) -> Unit) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private val swipeablePredicate = isSwipeable
    private val swipedCallback = onSwiped
    private var swipeBackground: Drawable? = null
    private var overlayView: View? = null
    fun setOverlayView(view: View?) {
        this.overlayView = view
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        swipedCallback.invoke(viewHolder)
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (!swipeablePredicate(recyclerView, viewHolder)) {
            // Returning zero disables swiping for this holder; otherwise the LEFT flag from the
            // constructor applies.
            return 0
        }

        return super.getSwipeDirs(recyclerView, viewHolder)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val itemView = viewHolder.itemView
        val background = swipeBackground

        // dX is negative on a left swipe, so the bounds run from right plus dX to right. For
        // example, a row dragged 80px left gives a strip from right-80 to right.
        background?.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
        background?.draw(c)

        val overlayView = this.overlayView
        if (overlayView != null) {
            val itemWidthSpec = View.MeasureSpec.makeMeasureSpec(itemView.width, View.MeasureSpec.EXACTLY)
            val itemHeightSpec = View.MeasureSpec.makeMeasureSpec(itemView.height, View.MeasureSpec.EXACTLY)
            overlayView.measure(itemWidthSpec, itemHeightSpec)
            overlayView.layout(itemView.left, itemView.top, itemView.right, itemView.bottom)
            c.save()
            c.translate(overlayView.left.toFloat(), overlayView.top.toFloat())
            overlayView.draw(c)
            c.restore()
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
