/*
 * A parcelable subcommunity identified by id and name. Fields travel in id-then-name order, and
 * null strings read back as empty.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class Subcommunity(val id: String, val name: String) : Parcelable {

    constructor(source: Parcel) : this(
            id = source.readString() ?: "",
            name = source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subcommunity> = object : Parcelable.Creator<Subcommunity> {
            override fun createFromParcel(source: Parcel): Subcommunity = Subcommunity(source)
            override fun newArray(size: Int): Array<Subcommunity?> = arrayOfNulls(size)
        }

        /**
         * all and nullInstance share the empty id and differ only in name, so data-class equality
         * tells them apart by name alone.
         */
        val all = Subcommunity("", "All")
        val nullInstance = Subcommunity("", "")
    }
}
