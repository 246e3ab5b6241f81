/*
 * Holds a search result of collection type: a SearchItem plus a parcelable Item summary and an
 * Embedded block of cases and thumbnail links. Construction runs through Initializer, which either
 * takes defaults or reads fields from a Parcel in a fixed order, so reading mirrors writeToParcel:
 * SearchItem fields, then item, then _embedded. The CREATOR reads a leading string as the type
 * before handing the Parcel to the Initializer. thumbnailLinks flattens the embedded thumbnails
 * into their URLs.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

class CollectionSearchItem(init: Initializer = Initializer()) : SearchItem(init.superInit) {

    val item = init.item
    private var _embedded = init._embedded

    //region Parcelable

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Superclass fields go first because the Initializer's parcel constructor reads SearchItem
        // fields before item and _embedded; changing this order breaks restoration.
        super.writeToParcel(dest, flags)
        dest.writeParcelable(item, 0)
        dest.writeParcelable(_embedded, 0)

    }

    /**
     * The default superInit passes the Collection key as the type, so a no-argument
     * CollectionSearchItem is typed as a collection.
     */
    class Initializer(
        val superInit: SearchItem.Initializer = SearchItem.Initializer(SearchItem.SearchType.Collection.key),
        val item: Item = Item(),
        val _embedded: Embedded = Embedded()
    ) {
        /**
         * A null item or embedded block read from the parcel falls back to an empty default rather
         * than staying null.
         */
        constructor(type: String, source: Parcel) : this (
            SearchItem.Initializer(type, source),
            source.readParcelable(Item::class.java.classLoader) ?: Item(),
            source.readParcelable(Embedded::class.java.classLoader) ?: Embedded()
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectionSearchItem> =
            object : Parcelable.Creator<CollectionSearchItem> {
                // A null leading string becomes an empty type instead of failing.
                override fun createFromParcel(source: Parcel): CollectionSearchItem =
                    CollectionSearchItem(
                        source.readString() ?: "", source
                    )

                override fun newArray(size: Int): Array<CollectionSearchItem?> =
                    arrayOfNulls(size)
            }
    }

    constructor(type: String, source: Parcel) : this(Initializer(type, source))
    constructor(source: Parcel) : this(source.readString() ?: "", source)

    //endregion


    data class Item(
        val title: String = "",
        val description: String = "",
        val size: Int = 0
    ) : Parcelable {

        //region Parcelable

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(description)
            dest.writeInt(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
                override fun createFromParcel(source: Parcel): Item = Item(source)
                override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
            }
        }

        private constructor(source: Parcel) : this (
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt()
        )

        override fun describeContents(): Int = 0

        //endregion
    }


    data class Embedded(
        val items: List<CollectionCase> = emptyList(),
        val thumbnails: List<UrlLink> = emptyList()
    ) : Parcelable {

        //region Parcelable

        constructor(source: Parcel) : this(
            source.createTypedArrayList(CollectionCase.CREATOR) ?: emptyList(),
            source.createTypedArrayList(UrlLink.CREATOR) ?: emptyList()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
            writeTypedList(items)
            writeTypedList(thumbnails)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Embedded> = object : Parcelable.Creator<Embedded> {
                override fun createFromParcel(parcel: Parcel): Embedded = Embedded(parcel)
                override fun newArray(size: Int): Array<Embedded?> = arrayOfNulls(size)
            }
        }

        //endregion
    }

    /**
     * Yields an empty list when there are no thumbnails; each entry is one UrlLink's url, in list
     * order.
     */
    val thumbnailLinks get() = _embedded.thumbnails.map { it.url }

}
