/*
 * Lists three comment sort options as radio rows and tracks a single selected index. A click on an
 * unselected row updates the index, tells the listener, then rebinds every row so only that row's
 * radio is checked.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.CommentSort

class SortOptionsAdapter(private val sort: CommentSort) :
        RecyclerView.Adapter<SortOptionsAdapter.SortViewHolder>() {

    interface OnSortSelectedListener {

        fun onSortSelected(v: View, sort: CommentSort)
    }

    var listener: OnSortSelectedListener? = null
    private val sortOptions = listOf(CommentSort.TOP, CommentSort.NEWEST,
            CommentSort.OLDEST)
    /**
     * If the given sort is not one of the three options, indexOf gives -1 and no row starts
     * checked.
     */
    private var selectedIndex: Int = sortOptions.indexOf(sort)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.card_sort_option, parent, false)

        val holder = SortViewHolder(view)
        holder.itemView.setOnClickListener { v ->
            if (selectedIndex == holder.adapterPosition) {
                return@setOnClickListener
            }

            selectedIndex = holder.adapterPosition
            listener?.onSortSelected(v, sortOptions[selectedIndex])
            // Rebinds all rows because the previously checked row must also be unchecked.
            notifyDataSetChanged()
        }

        return holder
    }

    override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
        val option = sortOptions[position]
        holder.titleView.setText(option.titleId)
        holder.checkView.isChecked = position == selectedIndex
    }

    override fun getItemCount(): Int {
        return sortOptions.size
    }

    class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView

        val checkView: RadioButton

        init {
            // The !! throws if the inflated option layout lacks the title or check view.
            titleView = itemView.findViewById<TextView>(R.id.title)!!
            checkView = itemView.findViewById<RadioButton>(R.id.check)!!
        }
    }
}
