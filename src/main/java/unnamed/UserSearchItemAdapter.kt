/*
 * Binds user search results into list rows. bindTo fills the name, the specialty with a verified
 * check, the thumbnail and the impact score. unbind resets the image to a placeholder, and a click
 * on a row hands its bound item to the listener.
 */
package unnamed

import com.caltevik.android.api.content.UserSearchItem
import com.caltevik.android.ui.widgets.view.ImpactFactorView

class UserSearchItemAdapter(val listener: OnItemClickListener) : BaseItemBinder<UserSearchItem>() {

    interface OnItemClickListener {
        fun onItemClick(userSearchItem: UserSearchItem)
    }

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        holder.itemView.setOnClickListener {
            // The click is ignored when readValue gives null.
            readValue(holder)?.let { listener.onItemClick(it) }
        }
    }

    override fun bindTo(content: UserSearchItem, holder: ItemHolder) {
        super.bindTo(content, holder)

        val imageView = holder.findImageView(R.id.content_image_view)
        val nameView = holder.findTextView(R.id.primary_text_view)
        val titleView = holder.findTextView(R.id.figure_specialty_text_view)
        // The view with this id must be an ImpactFactorView, or the cast throws.
        val impactScoreView = holder.findView(R.id.impact_score_view) as ImpactFactorView

        val profile = content.item
        // With no profile, the name, title and icon are cleared and the image keeps the
        // placeholder set on unbind.
        if (profile != null) {
            nameView.text = profile.username
            titleView.text = profile.specialty?.label
            // A resource id of 0 means no drawable, so unverified users get no check icon.
            val checkIcon = if (profile.isVerified) R.drawable.uncore_verified_check_blue else 0
            titleView.setCompoundDrawablesWithIntrinsicBounds(checkIcon, 0, 0, 0)
            ContentTextFormatter.loadThumbnail(holder.context, imageView, profile.username)
        } else {
            nameView.text = null
            titleView.text = null
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // The impact score is set even when no profile is present.
        impactScoreView.impactScore = content.impactScore
    }

    override fun unbind(holder: ItemHolder) {
        super.unbind(holder)
        val imageView = holder.findImageView(R.id.content_image_view)
        ImageLoader2.display(imageView)
        imageView.setImageResource(R.drawable.img_placeholder_profile)
    }
}
