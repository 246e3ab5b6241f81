/*
 * Carries a post-test-link slide's title, subtitle, body, link, button text and optional media
 * item across an Android Parcel. The five strings are written and read in the same fixed order.
 * They are followed by a presence flag and, only when that flag is 1, the media item. The writer
 * and the Creator must change together to stay in step.
 */
package com.caltevik.android.api.content.contentitemv3

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class SlideFieldsCmePostTestLink(
    val title: String = "",
    val subtitle: String = "",
    val body: String = "",
    val link: String = "",
    val buttonText: String = "",
    val mediaItem: MediaItem? = null
) : SlideFields {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(body)
        parcel.writeString(link)
        parcel.writeString(buttonText)
        // presence flag, then the media item itself
        mediaItem.also {
            if (mediaItem != null) {
                parcel.writeInt(1)
                mediaItem.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }

    }

    class Creator : Parcelable.Creator<SlideFieldsCmePostTestLink> {
        override fun createFromParcel(parcel: Parcel): SlideFieldsCmePostTestLink {
            // Example: a slide without media is written as five strings plus the int 0, so this
            // read sees 0 and yields a null mediaItem without reading further bytes.
            return SlideFieldsCmePostTestLink(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt().let { hasMediaItem ->
                    if (hasMediaItem != 0) {
                        parcelableCreator<MediaItem>().createFromParcel(parcel) as MediaItem
                    } else null
                })
        }

        override fun newArray(size: Int): Array<SlideFieldsCmePostTestLink?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SlideFieldsCmePostTestLink> = Creator()
    }
}
