/*
 * Describes one parcelable media entry and builds it from JSON through a Gson adapter.
 * TypeAdapter.deserialize reads the plain keys into a default MediaItem. It then fills fields only
 * when mediaType is the Vimeo video constant. videoUrl and videoEmbedUrl read from that fields
 * object, so they are non-null only for such items.
 */
package com.caltevik.android.api.content.contentitemv3

import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapterFactory

import kotlinx.android.parcel.Parcelize

import unnamed.ObjectDeserializingAdapter

@Parcelize
data class MediaItem(
    /**
     * MediaItem type, a member of one of these constants:
     * [MEDIA_TYPE_IMAGE_SERIES], [MEDIA_TYPE_IMAGE], [MEDIA_TYPE_VIDEO], [MEDIA_TYPE_VIMEO_VIDEO]
     *
     */
    var mediaType: String = "",
    var url: String = "",
    var previewUrl: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var fields: MediaItemFields? = null,
    ): Parcelable {

    /**
     * Copying fields into a local lets the smart cast to MediaItemFieldsVimeoVideo work, since a
     * var property could change between the check and the read.
     */
    val videoUrl: String? get() {
        val fieldsCopy = fields
        return if (fieldsCopy is MediaItemFieldsVimeoVideo) fieldsCopy.fileUrl else null
    }

    /**
     * Uses the same local-copy pattern as videoUrl; it is null for images, plain videos and
     * missing fields.
     */
    val videoEmbedUrl: String? get() {
        val fieldsCopy = fields
        return if (fieldsCopy is MediaItemFieldsVimeoVideo) fieldsCopy.embedUrl else null
    }

    companion object {
        const val MEDIA_TYPE_IMAGE_SERIES: String = "ImageSeries"
        const val MEDIA_TYPE_IMAGE: String        = "Image"
        const val MEDIA_TYPE_VIDEO: String        = "Video"
        const val MEDIA_TYPE_VIMEO_VIDEO: String  = "VimeoVideo"
    }

    /**
     * If this is a vimeo video, `fields` is [MediaItemFieldsVimeoVideo]
     */
    class TypeAdapter(
        delegateAdapter: com.google.gson.TypeAdapter<MediaItem>,
        factory: TypeAdapterFactory,
        gson: Gson
    ) : ObjectDeserializingAdapter<MediaItem>(delegateAdapter, factory, gson) {

        override fun deserialize(jsonObject: JsonObject): MediaItem =
            MediaItem().also { mi ->
                mi.mediaType = jsonObject["mediaType"].asString!!
                mi.url       = jsonObject["url"].asString!!
                // previewUrl is nullable, so a missing or JSON null key gives null; like fields,
                // it is read with a ?. guard.
                mi.previewUrl = jsonObject["previewUrl"]?.takeUnless { it.isJsonNull }?.asString
                // width and height call asInt without a null guard, so both keys must be present.
                mi.width     = jsonObject["width"].asInt
                mi.height    = jsonObject["height"].asInt

                // This branches on mi.mediaType, which was set above, so a VimeoVideo item with a
                // fields object gets MediaItemFieldsVimeoVideo; any other type, or no fields key,
                // leaves fields null.
                mi.fields = jsonObject.get("fields")?.let {
                    when (mi.mediaType) {
                        MEDIA_TYPE_VIMEO_VIDEO -> deserializeWithType(it, MediaItemFieldsVimeoVideo::class.java)
                        else -> null
                    }
                }
            }
    }
}
