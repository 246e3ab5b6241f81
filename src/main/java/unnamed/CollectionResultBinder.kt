/*
 * Binds a collection search result into a list row with its title, a pluralised case count and up
 * to four thumbnails, and reports row clicks to a CollectionListener. Text is filled in bindTo,
 * while thumbnails are only requested in onLoaded. unbind resets all four thumbnail slots to a
 * colour resource.
 */
package unnamed

import android.view.View
import com.caltevik.android.api.content.CollectionSearchItem

class CollectionResultBinder(listener: CollectionListener) : LoadOnLayoutBinder<CollectionSearchItem>() {
  var listener: CollectionListener = listener
    private set

  /**
   * Links fill the slots in order: link 0 goes to thumbnail1, link 1 to thumbnail2, and so on.
   */
  private val thumbnailIds = listOf(R.id.thumbnail1, R.id.thumbnail2, R.id.thumbnail3, R.id.thumbnail4)

  override fun onAttached(holder: ItemHolder) {
    super.onAttached(holder)
    holder.getItemView<View>().setOnClickListener(View.OnClickListener {
      val collectionSearchItem = readValue(holder)
      if (collectionSearchItem != null) {
        listener.onCollectionClicked(collectionSearchItem)
      }
    })
  }

  override fun bindTo(content: CollectionSearchItem, holder: ItemHolder) {
    super.bindTo(content, holder)

    val titleView = holder.findTextView(com.facebook.R.id.title)
    val detailView = holder.findTextView(R.id.subTitle)

    val searchItem = content.item
    titleView.text = searchItem.title
    val context = holder.context
    // size picks the plural form and is also the format argument, so a size of 1 selects the
    // singular string in English.
    detailView.text = context.getResources().getQuantityString(
        R.plurals.collection_num_cases, searchItem.size, searchItem.size)
  }

  override fun onLoaded(content: CollectionSearchItem, holder: ItemHolder) {
    super.onLoaded(content, holder)
    val thumbLinks = content.thumbnailLinks
    if (thumbLinks != null) {
      bindThumbnails(holder, thumbLinks)
    }
  }

  override fun unbind(holder: ItemHolder) {
    super.unbind(holder)
    for (imageId in thumbnailIds) {
      clearThumbnail(holder, imageId)
    }
  }

  private fun bindThumbnails(holder: ItemHolder, imageLinks: List<String>) {
    var i = 0
    for (imageLink in imageLinks) {
      val iconView = holder.findImageView(thumbnailIds[i])
      val context = holder.context
      // The request uses the views' current width and height, unlike the case binder's layout
      // params.
      ImageLoader2.buildRequest(context, imageLink, ImageSize.SIZE_THUMB,
          iconView.width, iconView.height)?.centerCrop()?.into(iconView)
      i++
    }
  }

  private fun clearThumbnail(holder: ItemHolder, imageId: Int) {
    val iconSetter = holder.findImageView(imageId)
    ImageLoader2.display(iconSetter)
    iconSetter.setImageResource(R.color.ffe9e9e9)
  }

  interface CollectionListener {
    fun onCollectionClicked(collectionSearchItem: CollectionSearchItem)
  }
}
