/*
 * Holds a flag's comment and type and parcels them by hand. writeToParcel writes comment, then
 * flagType, and the private Parcel constructor reads them back in that order. A null string read
 * from the parcel becomes "", so both fields stay non-null.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class Flag(val comment: String = "", val flagType: String = "") : Parcelable {
    private constructor(source: Parcel) : this(source.readString() ?: "", source.readString() ?: "")

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(comment)
        dest.writeString(flagType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Flag> = object : Parcelable.Creator<Flag> {
            override fun createFromParcel(source: Parcel): Flag = Flag(source)
            override fun newArray(size: Int): Array<Flag?> = arrayOfNulls(size)
        }
    }
}
