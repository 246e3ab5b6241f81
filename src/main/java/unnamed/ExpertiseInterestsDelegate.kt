/*
 * Binds a DescriptorsList into the expertise and interests sections of a list item. Each section
 * shows descriptor names as clickable spans, with a see-more toggle and an add button. onAttached
 * wires the click listeners for a holder, and bindTo fills both sections through bindSection. The
 * expanded flags are kept on the delegate, so a see-more tap flips a flag and rebinds the holder's
 * current value. Taps on descriptors and add buttons go to the Listener.
 */
package unnamed

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.DisplayMetrics
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowManager
import android.widget.TextView
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.DescriptorsList

class ExpertiseInterestsDelegate(private val listener: Listener) : ContentSection<DescriptorsList>() {
    interface Listener {
        fun onDescriptorClick(holder: ItemHolder, item: Descriptor)
        fun onAddClick(holder: ItemHolder, isExpertise: Boolean)
    }

    /**
     * These flags are held on the delegate rather than the holder; bindTo reads them for both
     * sections.
     */
    private var expertiseExpanded: Boolean = false
    private var interestsExpanded: Boolean = false

    var addEnabled: Boolean = false

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)

        val expertiseSeeMore: TextView = holder.findTextView(R.id.expertise_see_more)
        val interestsSeeMore: TextView = holder.findTextView(R.id.interests_see_more)
        val expertiseAddMore: View = holder.findView(R.id.expertise_add_more)
        val interestsAddMore: View = holder.findView(R.id.interests_add_more)
        // A single listener serves both see-more buttons and tells them apart by view identity. It
        // toggles the matching flag and rebinds from readValue, and does nothing when readValue
        // returns null.
        val seeMoreListener = View.OnClickListener { v ->
            if (v === expertiseSeeMore) {
                expertiseExpanded = !expertiseExpanded
                readValue(holder)?.let { detail -> bindTo(detail, holder) }
            } else if (v === interestsSeeMore) {
                interestsExpanded = !interestsExpanded
                readValue(holder)?.let { detail -> bindTo(detail, holder) }
            }
        }

        expertiseSeeMore.setOnClickListener(seeMoreListener)
        interestsSeeMore.setOnClickListener(seeMoreListener)
        // The expertise flag passed to onAddClick comes from the clicked view's id, so any id
        // other than expertise_add_more counts as interests.
        val addMoreListener = View.OnClickListener { v -> listener.onAddClick(holder, v.id == R.id.expertise_add_more) }

        expertiseAddMore.setOnClickListener(addMoreListener)
        interestsAddMore.setOnClickListener(addMoreListener)
    }

    override fun bindTo(content: DescriptorsList, holder: ItemHolder) {
        super.bindTo(content, holder)
        val expertiseContainer: View = holder.findView(R.id.expertise)
        val interestsContainer: View = holder.findView(R.id.interests)
        val expertiseView: TextView = holder.findTextView(R.id.expertise_text)
        val interestsView: TextView = holder.findTextView(R.id.interests_text)
        val expertiseSeeMoreButton: TextView = holder.findTextView(R.id.expertise_see_more)
        val interestsSeeMoreButton: TextView = holder.findTextView(R.id.interests_see_more)
        val expertiseAddMoreButton: View = holder.findView(R.id.expertise_add_more)
        val interestsAddMoreButton: View = holder.findView(R.id.interests_add_more)
        val expertise = content.expertise
        val interests = content.interests
        val angle = addEnabled

        // The expertise add button also needs the current user's specialty to allow adding
        // expertise, while interests use addEnabled alone.
        bindSection(holder,
                expertise,
                expertiseContainer, expertiseView,
                expertiseSeeMoreButton,
                expertiseAddMoreButton,
                angle &&
                        ProfileManager.getInstance().user.specialty.canAddExpertise,
                expertiseExpanded)
        bindSection(holder,
                interests,
                interestsContainer, interestsView,
                interestsSeeMoreButton,
                interestsAddMoreButton,
                angle,
                interestsExpanded)
    }

    private fun bindSection(holder: ItemHolder, list: List<Descriptor>, sectionContainer: View, sectionView: TextView, sectionSeeMore: TextView, sectionAddMore: View, canAdd: Boolean, expanded: Boolean) {
        // A non-empty list shows the text and see-more and hides add. An empty list shows only the
        // add button when canAdd is true, and hides the whole section otherwise.
        if (!list.isEmpty()) {
            sectionContainer.visibility = View.VISIBLE
            sectionView.visibility = View.VISIBLE
            sectionSeeMore.visibility = View.VISIBLE
            sectionAddMore.visibility = View.GONE
            // The item is measured at full screen width so sectionView has a measuredWidth for
            // ListTextLayout to fit names into, then measured again after the text is set.
            val wm = holder.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            val w = MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY)
            val h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            holder.itemView.measure(w, h)
            val shown = ListTextLayout.setListText(
                    sectionView,
                    list,
                    object : SpanStringifier<Descriptor> {
                        override fun appendItem(builder: SpannableStringBuilder, item: Descriptor) {
                            builder.append(item.descriptorName)
                            val span = DescriptorSpan(holder.context, item, false) { dispatchDescriptorClick(holder, item) }
                            // The span covers only the name just appended: a 5-character name
                            // ending at length 12 gets a span from 7 to 12. The zero-width space
                            // after it lets the text wrap between names.
                            builder.setSpan(span, builder.length - item.descriptorName.length, builder.length, 0)
                            builder.append('\u200b')
                        }

                        // Appends nothing for the number ListTextLayout passes.
                        override fun appendNumber(builder: SpannableStringBuilder, number: Int) {

                        }
                    },
                    sectionView.measuredWidth,
                    if (expanded) 0 else 2 /*TODO magic number */)
            holder.itemView.measure(w, h)

            // When collapsed and setListText returns fewer than list.size, the button reads see
            // more; for example, 6 returned for 10 items. When expanded and the text runs past two
            // lines, it reads see less. Otherwise the button is hidden.
            if (!expanded && shown < list.size) {
                sectionSeeMore.visibility = View.VISIBLE
                sectionSeeMore.setText(R.string.experience_view_see_more)
            } else if (expanded && sectionView.lineCount > 2) {
                sectionSeeMore.visibility = View.VISIBLE
                sectionSeeMore.setText(R.string.experience_view_see_less)
            } else {
                sectionSeeMore.visibility = View.GONE
            }
        } else {
            if (canAdd) {
                sectionContainer.visibility = View.VISIBLE
                sectionView.visibility = View.GONE
                sectionSeeMore.visibility = View.GONE
                sectionAddMore.visibility = View.VISIBLE
            } else {
                sectionContainer.visibility = View.GONE
            }
        }
    }

    private fun dispatchDescriptorClick(holder: ItemHolder, item: Descriptor) {
        listener.onDescriptorClick(holder, item)
    }

    companion object
}
