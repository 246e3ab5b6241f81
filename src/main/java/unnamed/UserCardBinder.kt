/*
 * Binds a User to a profile card row: username, headline and badges, privacy-controlled detail
 * fields, and the impact score block. bindTo runs the steps in a fixed order and ends with width
 * equalization after all texts are set. onAttached wires the link click, which reads the holder's
 * current value at tap time, and clicks leave through the optional ActionListener. Badge text is
 * built in one SpannableStringBuilder with two spaces, the name and a newline per badge, so images
 * that Picasso loads later can be placed by searching for the name. Whether and how the impact
 * score appears depends on both the shown user and the logged-in profile from ProfileManager.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.caltevik.android.api.content.User
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.text.NumberFormat

class UserCardBinder(private val listener: ActionListener?) : ContentSection<User>() {

    //
    // ActionListener
    //

    interface ActionListener {
        fun onLinkClicked(holder: ItemHolder, link: String?)
        /**
         * The two flags come from the logged-in profile, not from the user shown on the card.
         */
        fun onImpactClicked(holder: ItemHolder, impactScoreAvailable: Boolean, verified: Boolean)
    }

    //
    // ContentSection
    //

    override fun bindTo(content: User, holder: ItemHolder) {
        super.bindTo(content, holder)

        // The listener returns true for every event that reaches the item view itself, so the
        // row's own click and press handling never runs.
        holder.itemView.setOnTouchListener(TouchBlocker)

        bindUsername(content, holder)
        bindDetails(content, holder)
        bindImpactScore(content, holder)

        equalizeLinkWidths(holder)
    }

    private fun bindUsername(user: User, holder: ItemHolder) {
        holder.text(R.id.usernameText).apply {
            text = user.username
            // Moderators get a red username, and everyone else gets the primary color.
            val colorId = if (user.moderator) R.color.red else R.color.colorPrimary
            setTextColor(ContextCompat.getColor(holder.context, colorId))
        }
        holder.image(R.id.thumbImageView).let {
            ContentTextFormatter.loadThumbnail(holder.context, it, user.username)
        }
        holder.text(R.id.headlineText)?.let {
            it.text = user.specialtyLabel
        }
        bindBadges(user, holder)
    }

    private fun bindBadges(user: User, holder: ItemHolder) {
        val spannable = SpannableStringBuilder()
        val textView = holder.text(R.id.badges)

        // verified badge
        if (user.verified && user.specialty.verifiedLabel != null) {
            // The verified badge is appended first, so its leading padding starts at index 0,
            // which is where its emblem goes.
            appendBadge(spannable, ContextCompat.getColor(holder.context, R.color.grey_28), user.specialty.verifiedLabel)
            val verifiedDrawable = ContextCompat.getDrawable(holder.context, R.drawable.emblem_simple)
            setBadgeImage(verifiedDrawable, textView, spannable, 0)
        }

        // program badges
        for ((imageUrl, name, textColor) in user.badges) {
            // A badge without its own text color falls back to the accent color.
            val color = if (textColor != null) Color.parseColor(textColor) else ContextCompat.getColor(holder.context, R.color.colorAccent)
            appendBadge(spannable, color, name)
            Picasso.with(holder.context)
                .load(Uri.parse(imageUrl))
                .into(object : Target {
                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        val badgeDrawable = BitmapDrawable(holder.context.resources, bitmap)
                        // the image goes onto the padding placed before the badge name
                        val index = spannable.toString().indexOf(name) - 2
                        setBadgeImage(badgeDrawable, textView, spannable, index)
                        // The load usually completes after bindBadges returns, so the spannable is
                        // set on the view again to show the new image.
                        textView.setText(spannable)
                    }

                    override fun onPrepareLoad(drawable: Drawable?) {
                    }

                    override fun onBitmapFailed(drawable: Drawable?) {
                    }
                })
        }

        if (spannable.isNotEmpty()) {
            // remove trailing newline
            spannable.delete(spannable.length - 1, spannable.length)
            textView.setText(spannable)
            textView.visibility = View.VISIBLE
        } else {
            // With neither a verified label nor any program badge, the whole badge view is hidden.
            textView.visibility = View.GONE
        }
    }

    private fun appendBadge(spannable: SpannableStringBuilder, color: Int, name: String?) {
        spannable.append("  ")
        spannable.append(name ?: "")
        // The color span starts after the two padding spaces, so only the name is tinted. A null
        // name gives an empty span at the end.
        spannable.setSpan(ForegroundColorSpan(color), spannable.length - (name?.length
                ?: 0), spannable.length, 0)
        spannable.append('\n')
    }

    private fun setBadgeImage(drawable: Drawable?, textView: TextView, spannable: SpannableStringBuilder, index: Int) {
        if (drawable == null || index < 0) {
            return
        }
        // Example: a lineHeight of 40 gives bounds (0, 2, 30, 40), an icon 30 wide that sits
        // slightly below the line top.
        drawable.setBounds(0, (textView.lineHeight.toDouble() * 0.05).toInt(), (textView.lineHeight.toDouble() * 0.75).toInt(), textView.lineHeight)
        // The image span replaces the single padding character at index, and the second space
        // remains as a gap before the name.
        spannable.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index, index + 1, 0)
    }

    private fun bindDetails(user: User, holder: ItemHolder) {
        // Each field's mask decides its visibility, and for the four blurred fields also whether
        // its overlay shows. Graduation and years practicing share the practiceExperience mask.
        val displayStates = user.displayStates

        setBlurredField(holder.text(R.id.location), holder.view(R.id.locationBlurOverlay), displayStates.location, getLocationText(user, holder))
        setBlurredField(holder.text(R.id.full_name), holder.view(R.id.fullNameBlurOverlay), displayStates.fullName, user.fullName)
        setBlurredField(holder.text(R.id.institution), holder.view(R.id.institutionBlurOverlay), displayStates.institution, user.institution)
        setBlurredField(holder.text(R.id.link), holder.view(R.id.linkBlurOverlay), displayStates.link, toDisplayLink(user.link))

        setFieldText(holder.text(R.id.description), displayStates.bio, user.bio)
        setFieldText(holder.text(R.id.expected_graduation), displayStates.practiceExperience, getGraduationText(user, holder))
        setFieldText(holder.text(R.id.years_practicing), displayStates.practiceExperience, getExperienceText(user, holder))
    }

    private fun setFieldText(textView: TextView, mask: Int, value: String?) {
        // A field stays hidden when its value is null or empty, even if the mask allows it.
        val visible = User.DisplayStates.isVisible(mask) && !value.isNullOrEmpty()
        textView.visibility = if (visible) View.VISIBLE else View.GONE
        // Setting the text even when the field is hidden clears stale text left from an earlier
        // bind of the same holder.
        textView.text = value ?: ""
    }

    private fun setBlurredField(textView: TextView, blurOverlay: View?, mask: Int, value: String?) {
        val blurred = User.DisplayStates.isBlurred(mask)
        blurOverlay?.visibility = if (blurred) View.VISIBLE else View.GONE
        setFieldText(textView, mask, value)
    }

    private fun toDisplayLink(link: String?): String?
            = if (link.isNullOrEmpty()) null else link?.let { Uri.parse(it).run { (host ?: "") + path } }

    private fun getLocationText(user: User, holder: ItemHolder): String? = user.run {
        // A country alone is not shown: without a state the location is null and the field is
        // hidden.
        if (profileState.isNullOrEmpty()) {
            null
        } else if (profileCountry.isNullOrEmpty()) {
            profileState
        } else {
            holder.context.getString(R.string.format__user_location, profileState, profileCountry)
        }
    }

    private fun getGraduationText(user: User, holder: ItemHolder): String? = user.run {
        // No graduation date gives null, which hides the field.
        gradDate?.let {
            val gradTimeText = DateTimeUtils.formatMonthYear(it)
            holder.context.getString(R.string.format__user_grad_time, gradTimeText)
        }
    }

    private fun getExperienceText(user: User, holder: ItemHolder): String? = user.run {
        // Zero has its own string, and any positive count uses the plural resource with the count
        // as format argument. A negative value gives null and hides the field.
        when (yearsPracticing) {
            0 -> holder.context.getString(R.string.user_years_practicing__0)
            in 1..Int.MAX_VALUE -> holder.context.resources.getQuantityString(R.plurals.format__user_years_practicing, this.yearsPracticing, this.yearsPracticing)
            else -> null
        }
    }

    private fun bindImpactScore(user: User, holder: ItemHolder) {
        val impactLayout = holder.view<View>(R.id.impactLayout)
        val impactCard = holder.view<View>(R.id.impactCard)
        val impactContent = holder.view(R.id.impactContentText) as TextView?
        val impactCount = holder.view(R.id.impactCountText) as TextView?

        val profileUser = ProfileManager.getInstance().user
        // ownProfile is true when the card shows the logged-in user.
        val ownProfile = profileUser.usernameEquals(user.username)

        // The block is hidden only when the user has no score and the card is not the logged-in
        // user's own profile with a score available. A viewer with an available score still sees
        // their own block.
        if (user.impactScore == null && (!ownProfile || !profileUser.impactScoreAvailable)) {
            impactLayout?.visibility = View.GONE
        } else {
            impactLayout?.visibility = View.VISIBLE
            impactContent?.let {
                // The "self" title needs both the own profile and a verified logged-in user.
                it.setText(if (ownProfile && profileUser.verified) R.string.impact_score_title__self else R.string.impact_score_title__other)
            }
            if (user.impactScore == null) {
                impactCount?.setText(R.string.impact_score__zero)
            } else {
                // The score is formatted with the default locale's grouping, for example 12345
                // becomes "12,345" in a US locale.
                impactCount?.text = NumberFormat.getInstance().format(user.impactScore)
            }
        }

        val clickListener = View.OnClickListener {
            listener?.onImpactClicked(holder, profileUser.impactScoreAvailable, profileUser.verified)
        }

        // Either view may be missing from the layout, so only the views that exist get the
        // listener.
        listOfNotNull(impactLayout, impactCard).forEach {
            it.setOnClickListener(clickListener)
        }
    }

    private fun equalizeLinkWidths(holder: ItemHolder) {
        val buttons = listOf(holder.view<View>(R.id.impactCard))
        // An UNSPECIFIED spec with size 0 measures each view at its natural width.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        buttons.forEach {
            it.measure(measureSpec, measureSpec)
        }

        // With the single card listed, the width is that card's own measured width. An empty list
        // would give 0.
        val width = buttons.map { it.measuredWidth }.maxOrNull() ?: 0
        buttons.forEach {
            it.layoutParams.width = width
            // The layout params are assigned back so the view picks up the changed width.
            it.layoutParams = it.layoutParams
        }
    }

    //
    // ItemHolder
    //

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)

        holder.text(R.id.link)?.setOnClickListener {
            // The link is read from the holder's value at tap time, so the listener set on attach
            // follows whichever user is bound later.
            listener?.onLinkClicked(holder, readValue(holder)?.link)
        }
    }

    private object TouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
    }

    companion object
}
