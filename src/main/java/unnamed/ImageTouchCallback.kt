/*
 * Connects RecyclerView's ItemTouchHelper to an ImageDragListener. Long-press starts a drag that
 * moves cells only horizontally, and swiping is off. The start and end of each drag are reported
 * once each.
 */
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

public class ImageTouchCallback(private val adapter: ImageDragListener) : ItemTouchHelper.Callback() {
    private var dragging = false

    public override fun getMovementFlags(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int {
        val dragFlags: Int = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        // Zero swipe flags, so no swipe direction is allowed.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
    }

    public override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder,
                               target: RecyclerView.ViewHolder): Boolean {
        // A cell whose model has no image refuses the move.
        val uri = (vh as? GalleryImageAdapter.ImageViewHolder)?.getViewModel()
                ?.image?.value ?: return false
        // The boolean returned by moveItem is not used.
        adapter.moveItem(vh.adapterPosition, target.adapterPosition)
        return true
    }

    public override fun onSwiped(vh: RecyclerView.ViewHolder, dir: Int) = Unit

    public override fun isLongPressDragEnabled(): Boolean = true

    public override fun isItemViewSwipeEnabled(): Boolean = false

    public override fun onSelectedChanged(vh: RecyclerView.ViewHolder?, state: Int) {
        super.onSelectedChanged(vh, state)
        // Release also calls this, with a null holder. Only a non-null holder marks a start, and
        // the end comes from clearView.
        if (vh != null) setDragState(true, vh)
    }

    public override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
        super.clearView(rv, vh)
        setDragState(false, vh)
    }

    private fun setDragState(dragging: Boolean, viewHolder: RecyclerView.ViewHolder) {
        // The flag swallows repeat calls, so each start and end is sent once.
        if (this.dragging != dragging) {
            this.dragging = dragging
            if (dragging) {
                adapter.onDragStarted(viewHolder)
            } else {
                adapter.onDragEnded(viewHolder)
            }
        }
    }
}
