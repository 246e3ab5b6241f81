/*
 * Feeds a list whose first row is a tracker card and whose other rows are one card per content
 * item. Position 0 maps to view type 0 and a tracker holder. Positions 1 to n map to view type 1,
 * a card holder and list index position minus one. Each position gets its own view model from the
 * fragment, so card state outlives holder reuse.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil as BindingInflater
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.contentitemv3.ContentItemV3

class ActivityCardAdapter(
    private val fragment: ContentFragment, private var activityCards: List<ContentItemV3>
) : RecyclerView.Adapter<LifecycleViewHolder>() {

    /**
     * With three cards this is 1..3, and with no cards it is the empty range 1..0.
     */
    private val cardRange
        get() = (1..(activityCards.size))

    override fun getItemCount(): Int {
        // add one for tracker card
        return activityCards.size + 1
    }

    /**
     * With three cards, positions 0..3 give types 0, 1, 1, 1, and any position past the last card
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            in cardRange -> 1
            else -> throw ArrayIndexOutOfBoundsException("Unexpected position $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LifecycleViewHolder {
        return when (viewType) {
            0 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = BindingInflater
                    .bind<CmeTrackerCardBinding>(inflater.inflate(R.layout.include_cme_hub_header, parent, false))
                    ?: throw IllegalStateException("Failed to bind view")
                CmeTrackerCardViewHolder(fragment, binding)
            }
            1 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = BindingInflater
                    .bind<CmeCardBinding>(inflater.inflate(R.layout.include_cme_hub_activity_view, parent, false))
                    ?: throw IllegalStateException("Failed to bind view")
                CmeCardViewHolder(fragment, binding)
            }
            else -> throw ArrayIndexOutOfBoundsException("Unsupported viewType")
        }
    }

    override fun onBindViewHolder(holder: LifecycleViewHolder, position: Int) {
        // We keep a separate view model for each card, whereas the viewHolder is re-used.
        // We therefore force each card position to have its own view model.
        val key = position.toString()
        // Access the fragment's ViewModelProvider so that it holds each VM
        val viewModelFactory = ViewModelHost.of(fragment, ApiSessionViewModelFactory(holder.context))

        // Keys are "0" for the tracker and "1" upward for cards, so no two rows share a view
        // model.
        when (holder) {
            is CmeTrackerCardViewHolder -> {
                val viewModel = viewModelFactory.get(key, CmeTrackerViewModel::class.java)
                holder.bind(viewModel)
            }
            is CmeCardViewHolder -> {
                val viewModel = viewModelFactory.get(key, CmeCardViewModel::class.java)
                // Card rows are shifted by the tracker row, so position 3 binds activityCards[2]
                // and reports index 2.
                viewModel.bind(activityCards[position - 1], position - 1)
                holder.bind(viewModel)
            }
        }
    }

    override fun onViewRecycled(holder: LifecycleViewHolder) {
        super.onViewRecycled(holder)
        // A recycled card holder logs an image-presented metric through its view model.
        if (holder is CmeCardViewHolder) {
            holder.refreshCard()
        }
    }

    fun setActivityCards(activityCards: List<ContentItemV3>) {
        // Lists are compared by content, so passing an equal list causes no redraw; changes made
        // inside existing items go through refreshCards instead.
        if (this.activityCards != activityCards) {
            this.activityCards = activityCards
            // The card count may change, so every position is rebound.
            notifyDataSetChanged()
        }
    }

    fun refreshCards() {
        // The second argument is a count, so start 1 with count n covers every card row but not
        // the tracker; with no cards the count is 0.
        notifyItemRangeChanged(cardRange.first, cardRange.last)
    }
}
