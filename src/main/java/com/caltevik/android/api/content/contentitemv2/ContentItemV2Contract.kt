/*
 * Describes a version-2 content item as a list of cards plus embedded authors and cases, optional
 * stats, preview, sponsor and external link, and follow-up sections. Two derived properties read
 * from the cards. The nested Embedded class is parcelled by writing authors then cases, and it
 * reads them back in that same order.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable

import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ImageItem

import unnamed.countWords

interface ContentItemV2Contract{
    companion object {
        const val CONTENT_TYPE_GRAND_ROUNDS = "grandround"
        const val CONTENT_TYPE_SIMPLE = "simple"
        const val CONTENT_TYPE_VIDEO = "video"
        const val VERSION = 2

        const val STATUS_PUBLISHED = "published"
        const val STATUS_DRAFT = "draft"
        const val STATUS_DELETED = "deleted"
        const val STATUS_QUEUED = "queued"
        const val STATUS_FLAGGED = "flagged"
    }

    val id: String
    val version: Int
    val type: String
    var status: String
    val stats: Stats?
    val preview: Card?
    val cards: List<Card>
    /**
     * The media of the first card's content, or null when there are no cards or when the first
     * card has no content.
     */
    val firstMedia: Media?
        get() = cards.firstOrNull()?.content?.firstOrNull()
    /**
     * Sums countWords of each card's heading and preview, so it is zero when cards is empty.
     */
    val cardWordCount: Int
        get() = cards.sumOf { it.heading.countWords() + it.preview.countWords() }
    val sponsoredObject: Sponsored?
    val followups: List<LinkedSectionV2>

    val embedded: Embedded
    val external: External?

    data class Embedded(val authors: List<UserV2> = listOf(),
                   val cases: List<ContentItem> = listOf()):Parcelable{
        // Reads authors then cases, in writeToParcel order; a list that comes back null becomes
        // empty.
        constructor(source: Parcel): this(
                source.createTypedArrayList(UserV2.CREATOR) ?: listOf(),
                source.createTypedArrayList(ImageItem.CREATOR)?: listOf()
        )
        override fun describeContents(): Int {
            return 0
        }

        // Returns the first case whose id equals imageId, or null when none matches.
        fun findCase(imageId: String):ContentItem?{
            return this.cases.firstOrNull { it.id == imageId }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Embedded> = object : Parcelable.Creator<Embedded> {
                override fun createFromParcel(source: Parcel): Embedded = Embedded(source)
                override fun newArray(size: Int): Array<Embedded?> = arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeTypedList(authors)
            dest.writeTypedList(cases)
        }

    }
}
