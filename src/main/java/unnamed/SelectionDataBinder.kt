package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import com.facebook.R

/**
 * A [DataBinder] for representing data with selection options on `Checkable` views.
 *
 * The `data` will be represented by a delegating [DataBinder]; on click events of the
 * corresponding holder a [SelectionModel] will handle corresponding state changes.
 */
open class SelectionDataBinder(
    private val selectionModel: SelectionModel,
    private val delegate: DataBinder
) : DataBinder by delegate {
    /**
     * The delegate binds first, so the click listener and checked state set here take precedence
     * over anything it set on the item view. All other DataBinder calls go straight to the
     * delegate.
     */
    override fun bindData(holder: ItemHolder, data: Any) {
        delegate.bindData(holder, data)
        // A new listener is created on every bind and captures this holder. It passes itself back
        // so selectability is re-checked after each click.
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // The model may refuse the change (see MaxSelectionModel), so the state is read
                // back rather than assumed.
                selectionModel.setSelected(holder, !selectionModel.isSelected(holder))
                updateCheckedState(holder,
                                   selectionModel.isSelectable(holder),
                                   selectionModel.isSelected(holder),
                                   this)
            }
        }
        updateCheckedState(holder, selectionModel.isSelectable(holder), selectionModel.isSelected(holder), clickListener)
    }

    protected open fun updateCheckedState(
        holder: ItemHolder,
        selectable: Boolean,
        selected: Boolean,
        clickListener: View.OnClickListener
    ) {
        // Unselectable items clear any listener left on a recycled view from a previous binding.
        if (selectable) {
            holder.itemView.setOnClickListener(clickListener)
        } else {
            holder.itemView.setOnClickListener(null)
        }
        // The item view itself is used if it is Checkable, otherwise a child with id checkbox. If
        // neither exists, only the listener is updated.
        val checkable: Checkable?
        checkable = if (holder.itemView is Checkable) {
            holder.itemView as Checkable
        } else {
            holder.findView<View>(R.id.checkbox) as? Checkable
        }
        checkable?.isChecked = selected
    }

    /**
     * Controls the selection state and selection availability for any item.
     */
    interface SelectionModel {
        /**
         * Changes the selection state of a given item to the given `selected` state.
         */
        fun setSelected(holder: ItemHolder, selected: Boolean)

        /**
         * Checks if the given item is already selected.
         */
        fun isSelected(holder: ItemHolder): Boolean

        /**
         * Checks if the given item can be selected.
         */
        fun isSelectable(holder: ItemHolder): Boolean
    }

    /**
     * A [SelectionModel] implementation that enforces the number of selected items to never
     * exceed a configured maximum. Upon failed selection attempts due to this restriction the
     * model notifies the failure via a callback method.
     */
    abstract class MaxSelectionModel(private val maxSelections: Int) : SelectionModel {
        override fun setSelected(holder: ItemHolder, selected: Boolean) {
            // Only new selections are blocked at the limit; deselecting, or selecting an already
            // selected item, is always applied. Example: with max 3 and 3 selected, a fourth item
            // calls onMaxSelectionsReached and nothing changes.
            if (selected && !isSelected(holder) && getSelectedCount() == maxSelections) {
                onMaxSelectionsReached()
            } else {
                applySelection(holder, selected)
            }
        }

        /**
         * Gets the number of items that are currently selected.
         */
        abstract fun getSelectedCount(): Int

        /**
         * A callback methods that notifies when maximum number of selections is reached.
         */
        protected abstract fun onMaxSelectionsReached()

        /**
         * Applies the given selection state on the given item.
         */
        protected abstract fun applySelection(holder: ItemHolder, selected: Boolean)
    }
}
