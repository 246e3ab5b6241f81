/*
 * Holds the state of one upload being composed: five image slots, chosen categories, description,
 * draft data and a content item. Observers register by key for images, categories or the content
 * item. Each callback runs once at registration with the current value, then again on notifyImages
 * or notifyCategories, or on any change of contentItem. Code that changes images or categories
 * directly must call the matching notify method itself.
 */
package unnamed

import android.net.Uri
import com.caltevik.android.api.content.Category
import com.caltevik.android.api.content.CategoryVote
import com.caltevik.android.api.content.CategoryVoteCollection
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.Language
import com.caltevik.android.api.content.Subcommunity
import com.caltevik.android.api.content.UploadOptions

class UploadSession {
    companion object
    var query: String? = null
    var description: String = ""
    // Fixed five slots; empty slots hold null.
    val images: MutableList<UploadImage?> = MutableList(5) { null }
    val categories: MutableList<Category> = mutableListOf()
    var pagingOptions: MutableList<UploadOptions.PagingOptionsItem> = mutableListOf()

    var draftId: String? = null
        get() {
            return field
        }

        set(value) {
            field = value
        }
    var draft = false

    var contentItem: ContentItem? = null
        set(value) {
            // Listeners run only when the value actually changes, and they receive the new value.
            if (field != value) {
                field = value

                for (listener in contentListeners.values) {
                    listener(contentItem)
                }
            }
        }

    var language: Language? = null
    val uris: MutableList<Uri> = mutableListOf()
    var subcommunity = Subcommunity.all


    private val listeners: MutableMap<Any, Callback<List<UploadImage?>>> = mutableMapOf()
    private val categoryListeners: MutableMap<Any, Callback<List<Category>>> = mutableMapOf()
    private val contentListeners: MutableMap<Any, Callback<ContentItem?>> = mutableMapOf()

    fun notifyImages() {
        for (listener in listeners.values) {
            listener(images)
        }
    }

    fun notifyCategories() {
        for (listener in categoryListeners.values) {
            listener(categories)
        }
    }

    /**
     * The first image whose locked flag is set, or null if none is.
     */
    val selectedImage get() = images.find { it?.locked ?: false }

    fun addImagesListener(
        listener: Any,
        callback: Callback<List<UploadImage?>>
    ) {
        // Registering again with the same key replaces the earlier callback.
        listeners[listener] = callback
        callback(images)
    }

    fun addCategoriesListener(
        listener: Any,
        callback: Callback<List<Category>>
    ) {
        categoryListeners[listener] = callback
        callback(categories)
    }

    fun addContentListener(listener: Any, callback: Callback<ContentItem?>) {
        contentListeners[listener] = callback
        callback(contentItem)
    }

    fun removeListeners(listener: Any) {
        listeners -= listener
        categoryListeners -= listener
        contentListeners -= listener
    }

    // Clears the slot, then moves the remaining images to the front.
    fun removeImageAt(index: Int) {
        // Indices past the slots are ignored. Example: slots [A, B, C, null, null] with index 1
        // become [A, C, null, null, null].
        if (index >= images.size) {
            return
        }
        images[index] = null

        val list = images.filterNotNull()
        for (i in 0 until 5) {
            images[i] = list.getOrNull(i)
        }

        notifyImages()
    }

    fun buildVotes(profile: ProfileManager): List<CategoryVoteCollection> {
        val collections = mutableListOf<CategoryVoteCollection>()
        // Builds one collection per category, each holding the user's vote for that category,
        // weighted by the user's upload upvote weight.
        for (category in categories) {
            collections.add(CategoryVoteCollection().apply {
                this.userVote = CategoryVote().apply {
                    this.category = category.id
                    this.type = 2
                    this.weight = profile.user.uploadCategoryVoteWeights.upvoteWeight
                }
                this.category = category
            })
        }

        return collections
    }

    /**
     * Language and subcommunity are kept, and registered listeners stay attached. Setting
     * contentItem to null notifies content listeners if an item was set, but image and category
     * listeners are not called.
     */
    fun reset() {
        query = null
        description = ""
        draft = false
        for (i in 0 until 5) {
            images[i] = null
        }
        categories.clear()
        pagingOptions.clear()
        contentItem = null
        draftId = null
        uris.clear()
    }
}
