/*
 * Parcelable wrapper for one URL string: writeToParcel writes the url and the parcel constructor
 * reads it back, turning a null read into an empty string.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class UrlLink(val url: String = "") : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UrlLink> {
            override fun createFromParcel(parcel: Parcel): UrlLink = UrlLink(parcel)
            override fun newArray(size: Int): Array<UrlLink?> = arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
            parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }
}
