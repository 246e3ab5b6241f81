/*
 * Extends ImageItem with an optional Video plus overriding width, height and url, which are
 * parcelled after the ImageItem fields.
 */
package com.caltevik.android.api.content

import android.os.Parcel

class VideoItem : ImageItem {

    val video: Video?
    override val width: Int
    override val height: Int
    override val url: String

    /**
     * Both this and embedUrl give an empty string when video is null.
     */
    val videoUrl: String
        get() = video?.url.orEmpty()

    val embedUrl: String
        get() = video?.embedUrl.orEmpty()

    constructor() {
        video = null
        width = 0
        height = 0
        url = ""
    }

    /**
     * The superclass reads its own fields from the Parcel first; the rest then follow in the order
     * writeToParcel writes them: video, width, height, url.
     */
    constructor(contentType: Int, source: Parcel) : super(contentType, source) {
        video = source.readParcelable(Video::class.java.classLoader)
        width = source.readInt()
        height = source.readInt()
        url = source.readString().orEmpty()
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(video, 0)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(url)
    }

    companion object {
        val VIDEO_ASPECT_RATIO = 0.75f

        @JvmField
        val CREATOR = ContentItemCreator.CREATOR
    }

}
