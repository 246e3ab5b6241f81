/*
 * Backs a selectable list of descriptors shown in two sections combined in a CompositeDataHolder.
 * One section holds chosen descriptors that are missing from the available list, and the other
 * holds the available list. A SelectionTracker over the combined holder records chosen ids and
 * reports changes to the constructor's callback. A SelectionDataBinder wraps a strategy binder
 * that shows each descriptor's name and a content description built from its id. Item ids come
 * from each descriptor's hashCode, which lets setSelectedItems mark rows by id.
 */
package unnamed

import android.view.View
import com.facebook.R
import com.caltevik.android.api.content.Descriptor

class ExpertiseAdapter(checkListener: (SelectionTracker) -> Unit) : BindingAdapter() {

    private val selectedItems: ListDataHolder = DescriptorItemAdapter()
    private val availableItems: ListDataHolder = DescriptorItemAdapter()
    private val selector: SelectionTracker

    init {
        val holders = CompositeDataHolder()
        holders.addHolder(selectedItems)
        holders.addHolder(availableItems)

        selector = SelectionTracker(holders).apply { setOnChangeListener(checkListener) }

        val adapters = StrategyDataBinder().apply {
            registerStrategy(itemLayoutId, object :
                TextResourceAdapter(R.id.title, { descriptor ->
                    (descriptor as Descriptor).descriptorName
                }) {

                override fun bindTo(content: Any, holder: ItemHolder) {
                    super.bindTo(content, holder)

                    if (content is Descriptor) {
                        val view: View = holder.getItemView<View>()
                        view.contentDescription = "Specialty_Practice_Area_" + content.descriptorID
                    }
                }
            })
        }

        dataHolder = holders
        dataBinder = SelectionDataBinder(selector, adapters)
    }

    fun setItems(items: List<Descriptor>) {
        availableItems.setItems(items)
    }

    fun getSelectedItems(): List<Descriptor> {
        // Walks every position of both sections and keeps those whose id the tracker holds, so the
        // result follows display order.
        val idxs =
            (0 until dataHolder.itemCount).filter { idx ->
                selector.selectedIds
                    .contains(dataHolder.getItemId(idx))
            }

        return idxs.map { dataHolder.getItem(it) as Descriptor }
    }

    fun setSelectedItems(value: List<Descriptor>) {
        val items = availableItems.getItems()
        // Must match getItemId, which keeps the same hashCode in its lower 32 bits, or
        // setIdsSelected will mark nothing.
        val itemIds = value.map { it.hashCode().toLong() and 0xFFFFFFFFL }
        // Only selections absent from the available list go into the other section, so a
        // descriptor that is already listed is not shown twice.
        selectedItems.setItems(value
            .filter { it !in items })
        // Clears the previous selection before marking the new ids, so the call replaces the
        // selection rather than adding to it.
        selector.selectAll(false)
        selector.setIdsSelected(itemIds, true)
    }

    private class DescriptorItemAdapter : ListDataHolder(itemLayoutId) {
        override fun getItemIdAt(position: Int): Int {
            return (getItem(position) as Descriptor).hashCode()
        }

        override fun hashCode(): Int {
            return 0
        }
    }

    companion object {
        private var itemLayoutId: Int = R.layout.cell_expertise
    }
}
