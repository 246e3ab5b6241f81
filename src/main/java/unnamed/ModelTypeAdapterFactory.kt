/*
 * Gson calls create for each requested type. Each polymorphic base type gets an adapter that reads
 * a discriminator field to choose a subclass; every other type gets the next factory's adapter
 * through getDelegateAdapter. Output goes through RuntimeTypeWriter, which writes a value by its
 * runtime class. ContentItem is read in two stages: first by version, then, for version 1, by
 * content type.
 */
package unnamed

import com.caltevik.android.api.content.CaseSearchItem
import com.caltevik.android.api.content.Collection
import com.caltevik.android.api.content.CollectionSearchItem
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ContentItemV1Contract
import com.caltevik.android.api.content.DynamicCardItem
import com.caltevik.android.api.content.EmailVerificationItem
import com.caltevik.android.api.content.FeedObject
import com.caltevik.android.api.content.ImageItem
import com.caltevik.android.api.content.ImageSet
import com.caltevik.android.api.content.Leaderboard
import com.caltevik.android.api.content.SearchItem
import com.caltevik.android.api.content.SingleImage
import com.caltevik.android.api.content.TextItem
import com.caltevik.android.api.content.User
import com.caltevik.android.api.content.UserSearchItem
import com.caltevik.android.api.content.VideoItem
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base
import com.caltevik.android.api.content.contentitemv3.FeedCard
import com.caltevik.android.api.content.contentitemv3.MediaItem
import com.caltevik.android.api.content.contentitemv3.Slide
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads the model types whose concrete class depends on a field: ContentItem and ImageItem by
 * "version" then "contentType", FeedObject by "objectType", SearchItem by "type", and the v3 feed
 * cards, slides and media items. Other types get Gson's own adapter, so the polymorphic
 * adapters can ask this factory for any concrete class.
 */
class ModelTypeAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Matching is by exact raw class. A subclass of FeedObject or SearchItem falls to the else
        // branch and gets a plain delegate adapter, with no discriminator lookup.
        val adapter: TypeAdapter<*> = when (type.rawType) {
            // A user's image lists hold text cases too, which ContentRowBinder draws as TextItems.
            ContentItem::class.java, ImageItem::class.java -> contentItemAdapter(gson)
            FeedObject::class.java -> polymorphic<String, FeedObject>(gson, "objectType").apply {
                registerSubtype(FeedObject.TYPE_USER, User::class.java)
                // Image and video objects both map to ContentItem, which this factory then reads
                // by version again.
                registerSubtype(FeedObject.TYPE_IMAGE, ContentItem::class.java)
                registerSubtype(FeedObject.TYPE_VIDEO, ContentItem::class.java)
                registerSubtype(FeedObject.TYPE_EMAIL_VERIFICATION, EmailVerificationItem::class.java)
                registerSubtype(FeedObject.TYPE_EMAIL_FOOTER, EmailVerificationItem::class.java)
                registerSubtype(FeedObject.TYPE_DYNAMIC, DynamicCardItem::class.java)
                registerSubtype(FeedObject.TYPE_COLLECTION, Collection::class.java)
                registerSubtype(FeedObject.TYPE_LEADERBOARD, Leaderboard::class.java)
            }
            SearchItem::class.java -> polymorphic<String, SearchItem>(gson, "type").apply {
                registerSubtype(SearchItem.SearchType.Case.key, CaseSearchItem::class.java)
                registerSubtype(SearchItem.SearchType.Collection.key, CollectionSearchItem::class.java)
                registerSubtype(SearchItem.SearchType.User.key, UserSearchItem::class.java)
            }
            // getDelegateAdapter skips this factory, so the delegate is Gson's plain adapter for
            // FeedCard and never comes back into this branch.
            FeedCard::class.java -> FeedCard.TypeAdapter(gson.getDelegateAdapter(this, TypeToken.get(FeedCard::class.java)), this, gson)
            Slide::class.java -> Slide.TypeAdapter(gson.getDelegateAdapter(this, TypeToken.get(Slide::class.java)), this, gson)
            MediaItem::class.java -> MediaItem.TypeAdapter(gson.getDelegateAdapter(this, TypeToken.get(MediaItem::class.java)), this, gson)
            else -> return gson.getDelegateAdapter(this, type)
        }
        // Each branch builds an adapter for exactly the raw type it matched, so this unchecked
        // cast holds.
        return adapter as TypeAdapter<T>
    }

    /**
     * For a version 1 item, contentType picks SingleImage, ImageSet, TextItem or VideoItem. An
     * item whose version matches neither registered version is read by the v1 adapter, which is
     * set as the default.
     */
    private fun contentItemAdapter(gson: Gson): TypeAdapter<ContentItem> {
        val v1 = polymorphic<Int, ContentItem>(gson, "contentType").apply {
            registerDefault(ContentItemV1Contract.CONTENT_TYPE_IMAGE, SingleImage::class.java)
            registerSubtype(ContentItemV1Contract.CONTENT_TYPE_IMAGE_SET, ImageSet::class.java)
            registerSubtype(ContentItemV1Contract.CONTENT_TYPE_TEXT, TextItem::class.java)
            registerSubtype(ContentItemV1Contract.CONTENT_TYPE_VIDEO, VideoItem::class.java)
        }
        // The second stage reads "version" again, with ContentItemV2Base as its only registered
        // class.
        val v2 = polymorphic<Int, ContentItem>(gson, "version").apply {
            registerSubtype(ContentItem.CONTENT_ITEM_V2, ContentItemV2Base::class.java)
        }
        return VersionedTypeAdapter("version", RuntimeTypeWriter<ContentItem>(gson)).apply {
            registerVersion(ContentItem.CONTENT_ITEM_V1, v1)
            registerVersion(ContentItem.CONTENT_ITEM_V2, v2)
            setDefaultSubtype(v1)
        }
    }

    /**
     * A new adapter is built on each create call; Gson caches the result per type.
     */
    private fun <K, T> polymorphic(gson: Gson, typeField: String) =
            PolymorphicTypeAdapter<K, T>(typeField, this, RuntimeTypeWriter(gson), gson)

    /**
     * Writes a value as its concrete class; the base types are only ever read through this factory.
     */
    private inner class RuntimeTypeWriter<T>(private val gson: Gson) : TypeAdapter<T>() {
        @Suppress("UNCHECKED_CAST")
        override fun write(out: JsonWriter, value: T?) {
            // A null value is written as JSON null, since finding a delegate by runtime class
            // needs an instance.
            if (value == null) {
                out.nullValue()
            } else {
                (gson.getDelegateAdapter(this@ModelTypeAdapterFactory, TypeToken.get(value.javaClass)) as TypeAdapter<T>).write(out, value)
            }
        }

        // Read always throws, so this adapter serves for writing only.
        override fun read(reader: JsonReader): T = throw UnsupportedOperationException()
    }
}
