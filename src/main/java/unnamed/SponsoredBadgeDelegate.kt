/*
 * Shows the sponsored badge and an institutional verified mark on a ContentItem cell. Touches
 * scale the sponsored view. A click, which works only when the badge was made clickable in bindTo,
 * shows the read-more text in a MessageDialog anchored to that view, logs a Promoted analytics
 * event, and passes the item to listener.onItemLongPress.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.caltevik.android.api.content.ContentItem

internal class SponsoredBadgeDelegate(
  listener: ContentItemListener
) : ContentSection<ContentItem>(true) {
  /**
   * Set by setSponsoredVisible and read only in bindTo, so a change shows up only in cells bound
   * after it.
   */
  private var sponsoredVisible = false
  val listener: ContentItemListener = listener

  override fun onAttached(holder: ItemHolder) {
    super.onAttached(holder)

    val badge = holder.findView<View>(R.id.sponsored_container)
    val target = holder.findView<View>(R.id.sponsored)
    val pressListener = PressScaleTouchListener().apply {
      setTargetView(target)
    }

    badge?.apply {
      this.setOnTouchListener(pressListener)
      this.setOnClickListener { _ ->
        val item = readValue(holder)
        val popup = MessageDialog(
          holder.context,
          null,
          item?.sponsoredReadMoreText,
          null,
          null
        )
        popup.showAt(target, 1000)
        AnalyticsTracker.getOrCreateInstance().trackEvent(
          "Promoted",
          "BadgeTapped"
        )

        listener.onItemLongPress(holder, readValue(holder))
      }
    }
  }

  override fun bindTo(item: ContentItem, holder: ItemHolder) {
    super.bindTo(item, holder)

    val badge = holder.findView<View>(R.id.sponsored_container)
    val text = holder.findView<TextView>(R.id.sponsored_text)
    val verified = holder.findView<View>(R.id.verified)

    verified?.apply {
      val verified = item.authors.any { it.isInstitutionalAccount }
      // The mark needs both an institutional author on the item and the flag set.
      visibility = if (verified && sponsoredVisible) View.VISIBLE else View.GONE
    }

    // If either view is missing, the badge's visibility is left as it was.
    if (badge != null && text != null) {
      val sponsored = item.sponsored
      if (sponsored) {
        badge.visibility = View.VISIBLE
        text.text = item.sponsoredText
        // TextUtils.isEmpty is true for null as well as "", so the badge is clickable only when
        // there is read-more text.
        badge.isClickable = !TextUtils.isEmpty(item.sponsoredReadMoreText)
      } else {
        badge.visibility = View.GONE
      }
    }
  }

  fun setSponsoredVisible(showVerified: Boolean) {
    sponsoredVisible = showVerified
  }
}
