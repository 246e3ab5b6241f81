/*
 * Describes one media entry: type, url, metadata, size and a preview link, passed through a Parcel
 * in declaration order. Two derived properties read a token from the url and turn the entry into a
 * DisplayableImage.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable

import com.caltevik.android.api.content.DisplayableImage

import unnamed.findVariable

data class Media(
        val type: String = "",
        val url: String = "",
        val metadata: String = "",
        val width: Int = 0,
        val height: Int = 0,
        val previewID: String = "",
        val previewURL: String = ""):Parcelable
{
    // The order must match writeToParcel: three strings, width and height as ints, then two
    // strings.
    private constructor(source: Parcel): this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt(),
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: ""
    )


    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            override fun createFromParcel(source: Parcel): Media = Media(source)
            override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.type)
        dest.writeString(this.url)
        dest.writeString(this.metadata)
        dest.writeInt(this.width)
        dest.writeInt(this.height)
        dest.writeString(this.previewID)
        dest.writeString(this.previewURL)
    }

    // The value that findVariable finds for urlToken in url, or empty when it finds none.
    val urlToken
        get() = this.url.findVariable("urlToken") ?: ""

    // Prefers previewURL, falls back to url, and gives null when both are empty. Either way it
    // uses the media's own width and height, so previewURL "p" with url "u" yields an image at
    // "p".
    val asDisplayableImage: DisplayableImage?
        get() {
            return if (previewURL.isNotEmpty()) DisplayableImage(previewURL, width, height, "", false)
            else if (url.isNotEmpty()) DisplayableImage(url, width, height, "", false) else null
        }

}
