/*
 * Shows images grouped by named buckets as tabbed sections in a binding adapter, with one shared
 * GalleryAdapter strategy binding every photo row. setBuckets builds a tab model and a
 * tab-switching data holder, then fills one ImageSection per bucket, keyed by that bucket's index.
 * A bucket requested through setCurrentBucket before any buckets have loaded is stored, then
 * applied once they arrive. Selection state lives in the shared gallery section, so
 * setSelectedImages updates it there and refreshes the whole adapter.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import com.facebook.R

class BucketImageSectionsAdapter(imageListener: GalleryAdapter.ImageClickListener) : BindingAdapter() {
    private var pendingBucket: String? = null
    private var bucketsLoaded: Boolean = false
    private lateinit var tabModel: BucketTabModel
    private lateinit var switchHolder: TabDataHolder

    private val imageSection = GalleryAdapter(imageListener)

    init {
        val dataBinder: StrategyDataBinder = StrategyDataBinder()
        dataBinder.registerStrategy(R.layout.item_upload_photo, imageSection)
        this.dataBinder = dataBinder
    }

    /**
     * A null or empty list returns early and leaves bucketsLoaded false, so later setCurrentBucket
     * calls keep being deferred.
     */
    fun setBuckets(buckets: List<String>, images: Map<String, List<Uri>>) {
        if (CollectionUtils.isNullOrEmpty(buckets)) {
            return
        }
        bucketsLoaded = true
        tabModel = BucketTabModel(buckets)
        switchHolder = TabDataHolder(tabModel)
        this.dataHolder = this.switchHolder
        // first time set buckets
        if (!TextUtils.isEmpty(pendingBucket)) {
            val bucket = pendingBucket
            pendingBucket = null

            if (bucket != null) {
                setCurrentBucket(bucket)
            }
        }
        // Holders are keyed by their position in buckets, which matches indexOfBucket; a bucket
        // with no entry in images gets an empty section.
        for ((index, name) in buckets.withIndex()) {
            val holder = ImageSection()
            val imageList = images[name]
            if (imageList != null) {
                holder.setItems(imageList)
            }
            switchHolder.putHolder(index, holder)
        }
    }

    fun setSelectedImages(selectedImages: List<UploadImage>) {
        imageSection.setSelectedUris(selectedImages.map { it.uri })
        notifyDataSetChanged()
    }

    fun setCurrentBucket(currentBucket: String) {
        if (!bucketsLoaded) {
            pendingBucket = currentBucket
        } else {
            // A name that is not in the list gives indexOf's -1, and that value is passed to
            // selectTab unchanged.
            switchHolder.selectTab(tabModel.indexOfBucket(currentBucket))
        }
    }

    /**
     * Every row uses the same layout, which matches the single strategy registered in init.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_upload_photo
    }

    inner class ImageSection : ListDataHolder(R.layout.item_upload_photo) {
        /**
         * Item ids come from the item's hashCode, so equal Uris give equal ids.
         */
        override fun getItemIdAt(index: Int): Int {
            return getItem(index).hashCode()
        }
    }

    inner class BucketTabModel(items: List<String>) : TabModel(items.size) {
        private val buckets: List<String>

        init {
            this.buckets = items
        }


        fun indexOfBucket(item: String): Int {
            return buckets.indexOf(item)
        }
    }

    companion object {
    }

}
