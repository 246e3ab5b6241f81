/*
 * Binds a feed entry whose object is a User into a leaderboard user card. The card has a follow
 * button, bio, profile picture, impact score and a tappable list of expertise or interest
 * descriptors. onAttached wires listeners once per holder, and each listener resolves the current
 * item at event time; bind fills the views from that item. The expanded state of the descriptor
 * list lives in stateStore, keyed by feed item id, so it follows the item across holder recycling,
 * and toggling it simply calls bind again. highlightedId marks which descriptor span is drawn
 * highlighted.
 */
package unnamed

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.User
import com.caltevik.android.ui.widgets.view.ImpactFactorView

class LeaderboardUserAdapter(private val listener: ContentClickListener) : BaseItemBinder<FeedItem>() {

    /**
     * Holds per-item view state, here only the STATE_EXPANDED flag, keyed by feed item id.
     */
    private val stateStore: ParcelableMap

    private var highlightedId: String? = null

    init {
        stateStore = ParcelableMap()
    }

    fun setHighlightedDescriptor(highlightedDescriptor: String) {
        highlightedId = highlightedDescriptor
    }

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        val followView = holder.findView<TextView>(R.id.btn_follow)
        val expand = holder.findView<View>(R.id.tv_show_more)
        holder.itemView.setOnClickListener {
            val feedItem = getItem(holder)
            val user: User? = feedItem?.`object` as? User
            user?.let { listener.onTextClick(holder, it, it.username) }
        }

        followView.setOnClickListener {
            val feedItem = getItem(holder)
            val user: User? = feedItem?.`object` as? User
            user?.let { listener.onUserAction(holder, it, it.following) }
        }
        // Returning true consumes the touch while the user's doingFollow flag is set, so the click
        // listener above does not fire during that time.
        followView.setOnTouchListener { _, _ ->
            val feedItem = getItem(holder)
            val user: User? = feedItem?.`object` as? User
            user != null && user.doingFollow
        }
        CaptionFormatter.sizeToWiderOf(followView, R.string.follow, R.string.following)

        expand.setOnClickListener {
            val feedItem = getItem(holder)
            feedItem?.let {
                // A missing entry counts as collapsed, so the first tap expands the list.
                val stateExpanded = stateStore.get(it.id, STATE_EXPANDED) as Boolean? ?: false
                stateStore.put(it.id, STATE_EXPANDED, !stateExpanded)

                bind(it, holder)
            }
        }
    }

    override fun bind(content: FeedItem, holder: ItemHolder) {
        super.bind(content, holder)

        val username: TextView = holder.findTextView(R.id.tv_username)
        val specialty: TextView = holder.findTextView(R.id.tv_specialty)
        val followButton: TextView = holder.findView(R.id.btn_follow)
        val profIm: ImageView = holder.findImageView(R.id.iv_profile_pic)
        val bio: TextView = holder.findView(R.id.tv_bio)
        val impactView: ImpactFactorView? = holder.findView(R.id.impact_factor_view)

        val user: User = content.`object` as User
        val profile: Profile = Profile.getInstance()
        val currentUser: CurrentUser = profile.user
        val myProfile = currentUser.usernameEquals(user.username)
        val restrictedUX = currentUser.restrictedUX

        // Hidden on the viewer's own card and whenever the current user has restricted UX.
        followButton.visibility = if (!myProfile && !restrictedUX) View.VISIBLE else View.GONE
        followButton.setActivated(user.following)
        followButton.setText(if (user.following) R.string.following else R.string.follow)

        val builder = SpannableStringBuilder()
        builder.append(user.username)


        username.text = user.username
        if (user.moderator) {
            username.setTextColor(ContextCompat.getColor(holder.context, R.color.blue))
        } else {
            username.setTextColor(ContextCompat.getColor(holder.context, R.color.black))
        }

        specialty.setText(user.specialty.label)
        // A resource id of zero draws no left icon, so only verified users show the badge.
        specialty.setCompoundDrawablesWithIntrinsicBounds(if (user.verified) R.drawable.ic_blue_verified else 0,
                0, 0, 0)



        val expertise: List<Descriptor> = user.expertise
        // Falls back to interests only when ListUtils reports the expertise list as null or empty.
        val attributes: List<Descriptor> = if (ListUtils.isNullOrEmpty(expertise)) user.interests else expertise

        CaptionFormatter.setTextOrHide(bio, user.bio)

        val expanded = stateStore.get(content.id, STATE_EXPANDED) as Boolean? ?: false


        /// wire specialties to bio based on expanded state
        val attributeView: TextView = holder.findTextView(R.id.tv_attributes)
        val showMoreView: TextView = holder.findTextView(R.id.tv_show_more)
        layoutExpertise(holder, attributes, attributeView, showMoreView, expanded)

        impactView?.apply {
            val uitem: User? = content.`object` as? User
            impactScore = uitem?.impactScore
        }


        // The profile image is requested at the view's layout width for both sides, so the slot is
        // treated as square.
        val size = profIm.layoutParams.width
        val closestSize = ImageSize.closestAtLeast(size)
        val request = ImageLoader2.buildRequest(holder.context, "/user/profile/image/" + user.username, closestSize, size, size)
        request?.centerCrop()?.into(profIm)
    }

    /**
     * Measures the whole row at the exact screen width first so that attributeView.measuredWidth
     * is known. It then lays the descriptors into that width, capped at two lines unless expanded.
     * The returned count is compared with the list size: with 5 descriptors and 3 fitting, the
     * collapsed card shows "show more". An expanded card shows "show less" only when it needs more
     * than two lines.
     */
    private fun layoutExpertise(holder: ItemHolder, attributes: List<Descriptor>, attributeView: TextView,
                                showMoreView: TextView, expanded: Boolean) {

        if (!attributes.isEmpty()) {

            val wm = holder.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(metrics)
            val specW = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY)
            val specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            holder.itemView.measure(specW, specH)
            // fill over two lines
            val numbered = ListTextLayout.setListText(attributeView, attributes, object : SpanStringifier<Descriptor> {
                override fun appendItem(builder: SpannableStringBuilder, item: Descriptor) {
                    // append item text
                    builder.append(item.descriptorName)

                    val isHighlighted = TextUtils.equals(item.descriptorID, highlightedId)
                    // append span
                    val span = DescriptorSpan(holder.context, item, isHighlighted) { onDescriptorClick(holder, item) }
                    // The span covers exactly the characters just appended for this descriptor's
                    // name.
                    builder.setSpan(span, builder.length - item.descriptorName.length, builder.length, 0)

                    // zero-width space
                    builder.append('\u200b')
                }

                override fun appendNumber(builder: SpannableStringBuilder, count: Int) {
                }
            }, attributeView.measuredWidth,
                    if (expanded) 0 else 2)
            // measure again to get new line count
            holder.itemView.measure(specW, specH)

            // show "show more/less" based on lines
            if (!expanded && numbered < attributes.size) {
                showMoreView.visibility = View.VISIBLE
                showMoreView.setText(R.string.show_more)
            } else if (expanded && attributeView.lineCount > 2) {
                showMoreView.visibility = View.VISIBLE
                showMoreView.setText(R.string.show_less)
            } else {
                showMoreView.visibility = View.GONE
            }
        } else {
            // An empty list clears any text left from a previously bound item and hides the
            // toggle.
            attributeView.text = ""
            showMoreView.visibility = View.GONE
        }
    }

    private fun onDescriptorClick(holder: ItemHolder, descriptor: Descriptor) {
        listener.onDescriptorAction(holder, descriptor)
    }

    companion object {
        private const val STATE_EXPANDED = "STATE_EXPANDED"
    }

}
