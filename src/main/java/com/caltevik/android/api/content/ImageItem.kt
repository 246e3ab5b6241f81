/*
 * Holds image content that carries nested reverse-search result sets alongside the base content
 * fields. The sets form a private tree (set → results → matches → backlinks), and each level
 * writes itself with writeTypedList and reads back with createTypedArrayList in the same order.
 * The two query methods flatten that tree into a total count or a list of first backlinks. The
 * word count adds the quiz answer text once the quiz is answered.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import unnamed.countWords

abstract class ImageItem : ContentItemV1Base {
    companion object {
        /**
         * Exposed as a static field so Android's parcel code can find it, while creation is handed
         * to ContentItemCreator.
         */
        @JvmField
        val CREATOR = ContentItemCreator.CREATOR

        const val LINK_FOLLOWUP = "followup"
    }

    /**
     * Never null: it is empty after the no-arg constructor, or when the parcel held a null list.
     */
    private val tineyeResults: List<TineyeResultSet>

    abstract val url: String

    abstract val width: Int
    abstract val height: Int

    constructor() : super() {
        tineyeResults = emptyList<TineyeResultSet>()
    }

    /**
     * The result sets are read only after super has read the base fields, matching the order
     * writeToParcel writes them in.
     */
    protected constructor(contentType: Int, source: Parcel) : super(contentType, source) {
        tineyeResults = source.createTypedArrayList(TineyeResultSet.CREATOR) ?: emptyList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Written last so the parcel constructor, which reads after super, finds the list at the
        // same position.
        dest.writeTypedList(tineyeResults)
    }

    /**
     * returns the total number of tineye results across all searches
     */
    fun getTineyeResultCount(): Int {
        // Sums each set's reported resultsCount rather than list sizes, so counts 3 and 5 give 8
        // even if both results lists are empty.
        return tineyeResults.sumBy { it.resultsCount }
    }

    /**
     * returns a list of all the backlinks across all searches
     */
    fun getTineyeResults(): List<String> {
        // Takes only the first backlink of each match and skips matches with none; matches with
        // backlinks [a, b], [] and [c] give [a, c].
        return tineyeResults.flatMap { it.results }.flatMap { it.matches }.filter { it.backlinks.isNotEmpty() }.map { it.backlinks[0].backlink }
    }

    /**
     * Answer words are added only when the item is a quiz and its quiz is answered; otherwise the
     * base count is returned unchanged.
     */
    override val wordCount: Int
        get() = super.wordCount + if (isQuiz && quiz.isAnswered) quiz.answerDescription.countWords() else 0

    @Keep
    private data class TineyeResultSet(
        var resultsCount: Int = 0,
        var results: List<TineyeResult> = emptyList()
    ) : Parcelable {

        /**
         * Writes the count before the list; the private constructor reads them in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(resultsCount)
            parcel.writeTypedList(results)
        }

        override fun describeContents(): Int = 0

        private constructor(parcel: Parcel) : this (
            resultsCount = parcel.readInt(),
            results = parcel.createTypedArrayList(TineyeResult.CREATOR) ?: emptyList()
        )

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TineyeResultSet> {
                override fun createFromParcel(source: Parcel): TineyeResultSet {
                    return TineyeResultSet(source)
                }

                override fun newArray(size: Int): Array<out TineyeResultSet?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    @Keep
    private data class TineyeResult(
        var matches: List<TineyeMatch> = emptyList()
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeTypedList(matches)
        }

        override fun describeContents(): Int = 0

        private constructor(parcel: Parcel) : this (
            matches = parcel.createTypedArrayList(TineyeMatch.CREATOR) ?: emptyList()
        )

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TineyeResult> {
                override fun createFromParcel(source: Parcel): TineyeResult {
                    return TineyeResult(source)
                }

                override fun newArray(size: Int): Array<out TineyeResult?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    @Keep
    private data class TineyeMatch(
        var backlinks: List<TineyeBacklink> = emptyList()
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeTypedList(backlinks)
        }

        override fun describeContents(): Int = 0

        private constructor(parcel: Parcel) : this (
            backlinks = parcel.createTypedArrayList(TineyeBacklink.CREATOR) ?: emptyList()
        )

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TineyeMatch> {
                override fun createFromParcel(source: Parcel): TineyeMatch {
                    return TineyeMatch(source)
                }

                override fun newArray(size: Int): Array<out TineyeMatch?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    @Keep
    private data class TineyeBacklink(
        var backlink: String = ""
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(backlink)
        }

        override fun describeContents(): Int = 0

        /**
         * A null string read from the parcel becomes an empty backlink.
         */
        private constructor(parcel: Parcel) : this(backlink = parcel.readString() ?: "")

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TineyeBacklink> {
                override fun createFromParcel(source: Parcel): TineyeBacklink {
                    return TineyeBacklink(source)
                }

                override fun newArray(size: Int): Array<out TineyeBacklink?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
