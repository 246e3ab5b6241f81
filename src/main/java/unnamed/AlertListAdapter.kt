/*
 * Binds Alert items into list rows and turns long presses on a row's action buttons into action
 * callbacks. bindTo fills in the name, flagged-reason and age texts, the case image, and one
 * button per titled link key, and it tags each button with its key. Presses on those buttons drive
 * onPressStarted, onHoldStarted, onPressCancelled and onPressEnded. These animate the row's
 * background and progress drawables and finally pass the button's key to the listener as the
 * action. Running animators are stored on the holder under the two companion keys, so each new
 * press phase, and unbind, can cancel the earlier ones first.
 */
package unnamed

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.caltevik.android.api.content.Alert

/**
 * The listener receives row clicks and chosen actions. It is also passed to the text formatter
 * along with the name and reason texts.
 */
class AlertListAdapter(private val listener: AlertListener)
    : ContentSection<Alert>(), TouchPressListener.PressCallback {

    /**
     * Click handling is wired once per attached holder. The alert is looked up with getBoundValue
     * at click time, so one listener serves whatever the row is later bound to, and a click while
     * nothing is bound does nothing.
     */
    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        val textView = holder.findTextView(R.id.alert_display_name)
        val clickListener = View.OnClickListener {
            val alert = getBoundValue(holder)
            if (alert != null)
                listener.onAlertClicked(holder, alert)
        }
        textView.setOnClickListener(clickListener)
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun bindTo(content: Alert, holder: ItemHolder) {
        super.bindTo(content, holder)

        val logo = holder.findImageView(R.id.case_type_logo)
        val name = holder.findTextView(R.id.alert_display_name)
        val coi = holder.findTextView(R.id.case_of_interest_text)
        val background = holder.view<View>(R.id.background)
        val progress = holder.view<View>(R.id.progress)
        val dateText = holder.findTextView(R.id.alert_age_text)
        val caseImage = holder.findImageView(R.id.case_example_image)

        // The name is rewritten only when an English format exists; otherwise the view keeps its
        // current text.
        content.displayName.englishFormat?.apply {
            val nameText = ContentTextFormatter.applyFormatSpans(holder.context,
                    content, holder, name, content.displayName.englishFormat!!, content.displayName.params, listener)
            name.text = nameText
        }
        content.flaggedReasonDisplayName?.apply {
            val alertReason = ContentTextFormatter.applyFormatSpans(holder.context,
                    content, holder, coi, content.flaggedReasonDisplayName!!.englishFormat, content.flaggedReasonDisplayName!!.params, listener)
            ContentTextFormatter.setTextOrHide(coi, alertReason)
        }
        val ageText = getAgeText(content, holder)
        ContentTextFormatter.setTextOrHide(dateText, ageText)
        bindButtons(content, holder)

        logo.setCaseTypeIcon(SizeCategory.MEDIUM, false, content.imageData.contentType == 1, content.imageData.contentType == 2, false)
        // Resets press visuals that a recycled row may still carry: the background drawable goes
        // back to level 0 and the progress view loses its drawable, which onPressStarted sets anew
        // for each action.
        background.background.level = 0
        progress.setBackgroundResource(0)

        // Text cases get a fixed placeholder. Otherwise the size category is picked from the
        // image's own width and height against the view's layout-param size, and nothing is loaded
        // if buildRequest returns null.
        if (content.isTextCase) {
            caseImage.setImageDrawable(DrawableUtils.getDrawable(holder.context.resources, R.drawable.no_case_image_icon, null))
        } else {
            val width = caseImage.layoutParams.width
            val height = caseImage.layoutParams.height
            val sizeCategory = ImageSize.pickSize(content.imageData.width, content.imageData.height, width, height)
            val imageUrl = content.getFirstLink("imageSource").getHref()
            ImageLoader2.buildRequest(holder.context, imageUrl, sizeCategory, width, height)?.into(caseImage)
        }
    }

    private fun getAgeText(alert: Alert, holder: ItemHolder): String {
        // The subtraction only gives elapsed time if createdTime uses the same epoch-millisecond
        // units as System.currentTimeMillis.
        val timeDifference = System.currentTimeMillis() - alert.createdTime
        return DateTimeUtils.formatDuration(holder.context, timeDifference, true, false, true, true)
    }

    /**
     * Link keys become buttons in AlertOrderComparator order. Existing children of the container
     * are reused before new ones are inflated, and surplus ones are hidden. For example, 3
     * children and 2 keys leave the third GONE, while 1 child and 2 keys inflate one more. Each
     * button's tag holds its key, which getActionIcon and onPressEnded later read.
     */
    private fun bindButtons(alert: Alert, holder: ItemHolder) {
        var buttonPairs = mutableListOf<String>()
        // Only links that have at least one titled entry get a button
        for ((key, links) in alert.links) {
            if (links.any { it.title.isNotEmpty() })
                buttonPairs.add(key)
        }
        buttonPairs.sortWith(AlertOrderComparator)

        val container = holder.view<ViewGroup>(R.id.button_container)
        // Each bind builds one touch listener with this adapter as callback and the holder as tag,
        // which is why the press callbacks cast tag to ItemHolder. Only newly inflated buttons
        // receive it; reused buttons keep the listener set when they were inflated.
        val listener = TouchPressListener(1250, this, holder)

        for (i in 0 until Math.max(container.childCount, buttonPairs.size)) {
            val button = if (i < container.childCount) container.getChildAt(i) as TextView
            else {
                val inflated = LayoutInflater.from(holder.context).inflate(R.layout.pressable_text_icon, container, false) as TextView
                inflated.setOnTouchListener(listener)
                container.addView(inflated)
                inflated
            }
            if (i < buttonPairs.size) {
                val link = alert.getFirstLink(buttonPairs[i])
                button.visibility = View.VISIBLE
                button.text = link.title
                button.contentDescription = link.title
                button.tag = buttonPairs[i]
            } else {
                button.visibility = View.GONE
            }
        }
        // Hides the whole button strip when no link has a titled entry.
        container.visibility = if (buttonPairs.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Clears the name text and cancels any running press animations before the base class releases
     * the holder.
     */
    override fun unbind(holder: ItemHolder) {
        val stateHospital = holder.findTextView(R.id.alert_display_name)
        stateHospital.text = null
        cancelAnimations(holder)
        super.unbind(holder)
    }

    /**
     * onActionSelected receives the link key stored in the pressed button's tag as its action
     * string.
     */
    interface AlertListener : LinkActionListener {
        fun onAlertClicked(holder: ItemHolder, alert: Alert)
        fun onActionSelected(holder: ItemHolder, alert: Alert, action: String)
    }

    /**
     * Chooses the progress drawable from the button's tag, which bindButtons set to a link key.
     */
    private fun getActionIcon(view: View): Int {
        return when (view.tag as String) {
            "delete" -> R.drawable.delete_icon
            "unflag", "approve" -> R.drawable.unflag_icon
            "dismiss" -> R.drawable.flag_icon
            else -> R.drawable.flag_icon
        }
    }

    /**
     * First press phase: both drawables sweep their level from 0 to 10000, the full Drawable level
     * range, linearly over the given duration. The background is forced back to full alpha because
     * the hold and cancel phases fade it to 0. The foreground gets the action's icon at alpha 0.3
     * × 255 = 76.5, truncated to 76.
     */
    override fun onPressStarted(view: View, duration: Int, tag: Any?) {
        val holder = tag as ItemHolder
        cancelAnimations(holder)
        val backgroundView = holder.view<View>(R.id.background)
        backgroundView.background.alpha = 255
        val backgroundAnim = ObjectAnimator.ofInt(backgroundView.background, "level", 0, 10000).apply {
            setDuration(duration.toLong())
            interpolator = LinearInterpolator()
            start()
        }
        holder.setTag(STATE_BACK_ANIM, backgroundAnim)
        val foreground = holder.view<View>(R.id.progress)
        foreground.setBackgroundResource(getActionIcon(view))
        foreground.background.alpha = 0.3f.times(255).toInt()
        val foregroundAnim = ObjectAnimator.ofInt(foreground.background, "level", 0, 10000)
            .setDuration(duration.toLong())
        foregroundAnim.interpolator = LinearInterpolator()
        foregroundAnim.start()
        holder.setTag(STATE_FORE_ANIM, foregroundAnim)
    }

    /**
     * Either tag may be absent, for example before the first press, in which case that cancel is
     * skipped.
     */
    private fun cancelAnimations(holder: ItemHolder) {
        val backgroundAnim = holder.getTag<ObjectAnimator>(STATE_BACK_ANIM)
        val foregroundAnim = holder.getTag<ObjectAnimator>(STATE_FORE_ANIM)
        backgroundAnim?.cancel()
        foregroundAnim?.cancel()
    }

    /**
     * Once the hold is reached, both levels jump to 10000, the foreground becomes fully opaque,
     * and the background fades from its current alpha to 0, since the single-value ofInt reads its
     * start value from the drawable. The foreground animator has just been cancelled, and no new
     * one is stored.
     */
    override fun onHoldStarted(view: View, tag: Any?) {
        val holder = tag as ItemHolder
        cancelAnimations(holder)
        val background = holder.view<View>(R.id.background).background
        val foreground = holder.view<View>(R.id.progress).background
        if (background != null && foreground != null) {
            val backgroundAnim = ObjectAnimator.ofInt(background, "alpha", 0)
            backgroundAnim.start()
            holder.setTag(STATE_BACK_ANIM, backgroundAnim)
            background.level = 10000
            foreground.level = 10000
            foreground.alpha = 255
        }
    }

    /**
     * Fades both drawables from their current alpha to 0 and stores the new animators, so a
     * following press cancels them.
     */
    override fun onPressCancelled(view: View, tag: Any?) {
        val holder = tag as ItemHolder
        cancelAnimations(holder)
        val background = holder.view<View>(R.id.background).background
        val foreground = holder.view<View>(R.id.progress).background
        if (background != null && foreground != null) {
            val backgroundAnim = ObjectAnimator.ofInt(background, "alpha", 0)
            backgroundAnim.start()
            holder.setTag(STATE_BACK_ANIM, backgroundAnim)
            val foregroundAnim = ObjectAnimator.ofInt(foreground, "alpha", 0)
            foregroundAnim.start()
            holder.setTag(STATE_FORE_ANIM, foregroundAnim)
        }
    }

    /**
     * Reports the button's tag as the action only if the row is still bound; the animation state
     * is left as it is.
     */
    override fun onPressEnded(view: View, tag: Any?) {
        val holder = tag as ItemHolder
        val alert = getBoundValue(holder)
        if (alert != null) {
            val action = view.tag as String
            listener.onActionSelected(holder, alert, action)
        }
    }

    /**
     * Orders link keys by ascending Alert.getSortOrder. For example, sort orders 2 and 5 give a
     * negative result, so the first key comes first.
     */
    object AlertOrderComparator : Comparator<String> {
        override fun compare(item1: String, item2: String): Int {
            return compareSortOrder(item1, item2)
        }

        fun compareSortOrder(key1: String, key2: String): Int {
            return Alert.getSortOrder(key1) - Alert.getSortOrder(key2)
        }
    }

    /**
     * Keys under which the running background and foreground animators are kept on each holder.
     */
    companion object {
        const val STATE_BACK_ANIM = "STATE_BACK_ANIM"
        const val STATE_FORE_ANIM = "STATE_FORE_ANIM"
    }
}
