/*
 * Holds one page of search results and can be passed through a Parcel on top of the HALObject
 * fields. The items sit in a private Embedded wrapper, which is written as a nested Parcelable
 * after the base fields and read back in that order by the Parcel constructor. A SearchFeed can
 * only be built from a Parcel. isPageEmpty checks the item list, and hasNextPage checks the HAL
 * link named "next".
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

class SearchFeed : HALObject, FeedPage {
    /**
     * Built only from a Parcel, through its private constructor; a missing list becomes an empty
     * one.
     */
    private class Embedded : Parcelable {
        var items: List<SearchItem>

        private constructor(parcel: Parcel) {
            items = parcel.createTypedArrayList(SearchItem.CREATOR) ?: emptyList()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeTypedList(items)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Embedded> = object : Parcelable.Creator<Embedded> {
                override fun createFromParcel(parcel: Parcel): Embedded {
                    return Embedded(parcel)
                }

                override fun newArray(size: Int): Array<Embedded?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    private val _embedded: Embedded

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFeed> = object : Parcelable.Creator<SearchFeed> {
            override fun createFromParcel(`in`: Parcel): SearchFeed {
                return SearchFeed(`in`)
            }

            override fun newArray(size: Int): Array<SearchFeed?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // This write must follow the base fields, because the Parcel constructor reads the base
        // first through super.
        parcel.writeParcelable(_embedded, 0)
    }


    constructor(`in`: Parcel) : super(`in`) {
        // A missing Embedded makes the constructor throw instead of producing an empty feed.
        _embedded = `in`.readParcelable<Embedded>(Embedded::class.java.getClassLoader()) ?:
                throw IllegalStateException("Unable to read parcelable argument Embedded")
    }

    val items: List<SearchItem>
        get() = _embedded.items

    override fun isPageEmpty(): Boolean = _embedded.items.isEmpty()

    /**
     * The result depends only on whether the base object holds a link named "next".
     */
    fun hasNextPage(): Boolean {
        return hasLink("next")
    }
}
