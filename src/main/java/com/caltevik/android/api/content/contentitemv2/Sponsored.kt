/*
 * Holds four sponsored-content strings and makes them Parcelable, so the object can be written to
 * a Parcel and rebuilt field by field in the same order.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable

data class Sponsored(
    val text: String = "",
    val readMoreText: String = "",
    val showMoreLabel: String = "",
    val showLessLabel: String = ""
) : Parcelable {
    /**
     * Reads must follow the write order in writeToParcel, and a null string comes back as empty.
     */
    private constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(readMoreText)
        dest.writeString(showMoreLabel)
        dest.writeString(showLessLabel)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Parcelable lookup expects it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Sponsored> = object : Parcelable.Creator<Sponsored> {
            override fun createFromParcel(source: Parcel): Sponsored = Sponsored(source)
            override fun newArray(size: Int): Array<Sponsored?> = arrayOfNulls(size)
        }
    }
}
