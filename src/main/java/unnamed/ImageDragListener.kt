/*
 * Lets a drag callback move items and report drag start and end to an adapter.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

public interface ImageDragListener {
    public fun moveItem(from: Int, to: Int): Boolean
    public fun onDragStarted(viewHolder: RecyclerView.ViewHolder?)
    public fun onDragEnded(viewHolder: RecyclerView.ViewHolder?)
}
