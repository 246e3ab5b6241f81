/*
 * Binds a case search result into a list row with its title, caption and thumbnail, and reports
 * row clicks to a CaseListener. onAttached sets up the click for each holder, bindTo fills the
 * views for each item, and unbind resets the icon to a colour resource.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.caltevik.android.api.content.CaseSearchItem

class CaseResultBinder(val listener: CaseListener) : ContentSection<CaseSearchItem>() {
  interface CaseListener {
    fun onCaseClicked(caseItem: CaseSearchItem)
  }

  override fun onAttached(holder: ItemHolder) {
    super.onAttached(holder)
    holder.getItemView<View>().setOnClickListener(View.OnClickListener {
      // The click reads the item from the holder only when it fires, so it reports whatever the
      // holder holds at that moment, and reports nothing when that is null.
      val caseSearchItem = readValue(holder)
      if (caseSearchItem != null) {
        listener.onCaseClicked(caseSearchItem)
      }
    })
  }

  override fun bindTo(content: CaseSearchItem, holder: ItemHolder) {
    super.bindTo(content, holder)

    val iconView = holder.findImageView(com.facebook.R.id.icon)
    val titleView = holder.findTextView(com.facebook.R.id.title)
    val descView = holder.findTextView(R.id.description)

    val element = content.item
    // With no item, the title and caption keep whatever they showed before.
    if (element != null) {
      if (!TextUtils.isEmpty(element.title)) {
        titleView.text = element.title
        titleView.visibility = View.VISIBLE
      } else {
        titleView.visibility = View.GONE
      }
      descView.text = element.caption
    }

    val imageLink = content.imageLink
    if (imageLink != null) {
      val context = holder.context
      // The image is requested at the icon's layout-param size; if buildRequest returns null,
      // nothing loads and the previous image stays.
      ImageLoader2.buildRequest(context, imageLink, ImageSize.SIZE_THUMB,
          iconView.layoutParams.width, iconView.layoutParams.height, true)?.centerCrop()?.into(iconView)
    } else {
      iconView.setImageResource(R.drawable.ic_case_result_placeholder)
    }
  }

  override fun unbind(holder: ItemHolder) {
    super.unbind(holder)

    val iconView = holder.findImageView(com.facebook.R.id.icon)
    ImageLoader2.display(iconView)
    iconView.setImageResource(R.color.ffe9e9e9)
  }

}
