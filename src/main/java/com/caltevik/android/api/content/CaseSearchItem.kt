/*
 * Extends SearchItem with a case's title, caption, content type and username, and writes both the
 * base fields and that Item into a parcel. Initializer bundles the base SearchItem.Initializer
 * with the Item, so a constructor that reads a parcel can build both before it calls the
 * superclass constructor. A parcel is read as a leading type string, then the base fields through
 * SearchItem.Initializer, then the nested Item.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

// case search datatype

class CaseSearchItem: SearchItem {

    val item: Item

    /**
     * By default the base part gets the Case search type key and the item is an empty Item.
     */
    class Initializer(val superInit: SearchItem.Initializer = SearchItem.Initializer(SearchItem.SearchType.Case.key),
                      val item: Item = Item()) {
        /**
         * Reads the base fields first and the Item after them, matching writeToParcel; a missing
         * Item becomes Item().
         */
        constructor(type: String, source: Parcel): this(
            SearchItem.Initializer(type, source),
            source.readParcelable<Item>(Item::class.java.classLoader) ?: Item()
        )
    }

    constructor(init: Initializer = Initializer()): super(init.superInit) {
        this.item = init.item
    }

    constructor(type: String, source: Parcel): this(Initializer(type, source))

    /**
     * Takes the type string off the front of the parcel, so whatever super.writeToParcel writes
     * must begin with that string.
     */
    constructor(source: Parcel): this(
        source.readString() ?: "",
        source
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(item, 0)
    }

    data class Item(val title: String = "", val caption: String = "", val contentType: Int = 0, val username: String = ""): Parcelable {
        constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt(),
            source.readString() ?: ""
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(title)
                writeString(caption)
                writeInt(contentType)
                writeString(username)
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel): Item {
                    return Item(parcel)
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }
        override fun toString() =
            "Item(title=$title, caption=$caption, contentType=$contentType, username=$username)"

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaseSearchItem> = object : Parcelable.Creator<CaseSearchItem> {
            override fun createFromParcel(parcel: Parcel): CaseSearchItem = CaseSearchItem(parcel)


            override fun newArray(size: Int): Array<CaseSearchItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
