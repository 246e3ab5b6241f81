/*
 * Moves a user search result through an Android Parcel: the SearchItem part plus a nested Item of
 * user details. Construction goes through an Initializer, so both parts can be read from one
 * Parcel before the superclass constructor runs. writeToParcel writes the superclass part and then
 * the item, and the Parcel constructors read them back in that order.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

/**
 * With no arguments, the search type is the key of SearchItem.SearchType.User and the item is an
 * empty Item.
 */
class UserSearchItem(init: Initializer = Initializer()) : SearchItem(init.superInit) {
    val item: Item = init.item

    constructor(type: String, source: Parcel) : this(
        Initializer(type, source)
    )

    /**
     * Reads a leading type string before any SearchItem fields, so the parcel must start with it;
     * a null string becomes "".
     */
    constructor(source: Parcel) : this(source.readString() ?: "", source)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(item, 0)
    }

    class Initializer(
        val superInit: SearchItem.Initializer = SearchItem.Initializer(SearchItem.SearchType.User.key),
        val item: Item = Item()
    ) {
        constructor(type: String, source: Parcel) : this(
            superInit = SearchItem.Initializer(type, source),
            item = source.readParcelable<Item>(Item::class.java.classLoader) ?: Item()
        )
    }

    data class Item(
        val username: String = "",
        val specialty: Specialty? = null,
        val topContributor: Boolean = false,
        val isVerified: Boolean = false
    ) : Parcelable {
        /**
         * Reads fields in the same order writeToParcel writes them; each flag is true only when
         * its int is exactly 1, so any other value reads as false.
         */
        constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readParcelable<Specialty>(Specialty::class.java.classLoader),
            source.readInt() == 1,
            source.readInt() == 1
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(username)
            dest.writeParcelable(specialty, 0)
            dest.writeInt(if (topContributor) 1 else 0)
            dest.writeInt(if (isVerified) 1 else 0)
        }

        override fun describeContents(): Int = 0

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
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSearchItem> = object : Parcelable.Creator<UserSearchItem> {
            override fun createFromParcel(parcel: Parcel): UserSearchItem {
                return UserSearchItem(parcel)
            }

            override fun newArray(size: Int): Array<UserSearchItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
