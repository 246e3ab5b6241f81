/*
 * Holds body text, media items and optional link strings for a basic slide. It parcels them in a
 * fixed order that the parcel constructor reads back: body, media count, each media item, then
 * five nullable strings.
 */
package com.caltevik.android.api.content.contentitemv3

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class SlideFieldsBasic(
    val body: String = "",
    val media: List<MediaItem> = emptyList(),
    val externalLink: String? = null,
    val externalLinkDisplay: String? = null,
    val isiLink: String? = null,
    val isiBannerLink: String? = null,
    val isiBannerLinkDisplay:String? = null,
) : SlideFields {
    /**
     * Body is read with !!, so a null there throws, while the five link strings may be null. Each
     * media item is rebuilt with MediaItem's parcelize-generated creator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        // media is written as a count followed by each item, without per-item markers
        List(parcel.readInt()) { parcelableCreator<MediaItem>().createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(body)
        parcel.writeInt(media.count())
        // Items are written with flags 0 and no class header, so the reader must assume every
        // element is a MediaItem. For example, two items write 2 and then both items' fields back
        // to back.
        media.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(externalLink)
        parcel.writeString(externalLinkDisplay)
        parcel.writeString(isiLink)
        parcel.writeString(isiBannerLink)
        parcel.writeString(isiBannerLinkDisplay)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SlideFieldsBasic> {
        override fun createFromParcel(parcel: Parcel): SlideFieldsBasic {
            return SlideFieldsBasic(parcel)
        }

        override fun newArray(size: Int): Array<SlideFieldsBasic?> {
            return arrayOfNulls(size)
        }
    }
}
