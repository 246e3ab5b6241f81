/*
 * Holds a front-matter slide's title, heading, body, button text and optional media item, and
 * moves it through an Android Parcel. writeToParcel writes the four strings in a fixed order, then
 * a presence flag, and Creator.createFromParcel reads them back in exactly that order. A field
 * added to one method must be added at the same position in the other. The companion's CREATOR is
 * the static field the Parcel framework looks up to rebuild instances.
 */
package com.caltevik.android.api.content.contentitemv3

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class SlideFieldsCmeFrontMatter(
    val title: String = "",
    val heading: String = "",
    val body: String = "",
    val buttonText: String = "",
    val mediaItem: MediaItem? = null
) : SlideFields {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(heading)
        parcel.writeString(body)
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

    class Creator : Parcelable.Creator<SlideFieldsCmeFrontMatter> {
        override fun createFromParcel(parcel: Parcel): SlideFieldsCmeFrontMatter {
            // The !! holds for parcels written by writeToParcel, since each string written comes
            // from a non-null property; a null string slot would throw here.
            return SlideFieldsCmeFrontMatter(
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

        override fun newArray(size: Int): Array<SlideFieldsCmeFrontMatter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SlideFieldsCmeFrontMatter> = Creator()
    }
}
