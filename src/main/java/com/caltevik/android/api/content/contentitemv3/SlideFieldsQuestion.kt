/*
 * Moves a question slide's body, optional question, media list and five optional link strings
 * through an Android Parcel. The writer frames each variable part: a 1/0 flag goes before the
 * question and an item count before the media items. Creator.createFromParcel consumes the same
 * sequence, so it knows how much to read. Field order must match exactly between the two methods.
 */
package com.caltevik.android.api.content.contentitemv3

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class SlideFieldsQuestion(
    val body: String = "",
    val question: Question? = null,
    val media: List<MediaItem> = emptyList(),
    val externalLink: String? = null,
    val externalLinkDisplay: String? = null,
    val isiLink: String? = null,
    val isiBannerLink: String? = null,
    val isiBannerLinkDisplay: String? = null
) :
    SlideFields {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(body)
        // presence flag, then the question itself
        question.also {
            if (question != null) {
                parcel.writeInt(1)
                question.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        // The count goes first so the reader can size the list; for two media items the parcel
        // holds 2 and then both items, and an empty list writes just 0.
        parcel.writeInt(media.size)
        media.forEach {
            it.writeToParcel(parcel, 0)
        }
        // These five may be null; writeString records a null, so they round-trip as null and are
        // read back without !!.
        parcel.writeString(externalLink)
        parcel.writeString(externalLinkDisplay)
        parcel.writeString(isiLink)
        parcel.writeString(isiBannerLink)
        parcel.writeString(isiBannerLinkDisplay)
    }

    class Creator : Parcelable.Creator<SlideFieldsQuestion> {
        override fun createFromParcel(parcel: Parcel): SlideFieldsQuestion {
            val body = parcel.readString()!!
            val question: Question? = parcel.readInt().let { hasQuestion ->
                if (hasQuestion != 0)
                    Question.CREATOR.createFromParcel(parcel)
                else
                    null
            }
            val mediaCount = parcel.readInt()
            // Builds the list by reading exactly mediaCount items in the order they were written;
            // a count of 0 gives an empty list.
            val media = MutableList(mediaCount) {
                parcelableCreator<MediaItem>().createFromParcel(parcel) as MediaItem
            }
            val externalLink: String? = parcel.readString()
            val externalLinkDisplay: String? = parcel.readString()
            val isiLink: String? = parcel.readString()
            val isiBannerLink: String? = parcel.readString()
            val isiBannerLinkDisplay: String? = parcel.readString()
            return SlideFieldsQuestion(body, question, media,
                externalLink, externalLinkDisplay,
                isiLink, isiBannerLink, isiBannerLinkDisplay)
        }

        override fun newArray(size: Int): Array<SlideFieldsQuestion?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SlideFieldsQuestion> = Creator()
    }
}
