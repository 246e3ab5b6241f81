/*
 * Keeps an external link and its label and carries them through a Parcel. Link is written before
 * label, and the private constructor reads them in that order, turning a null string into an empty
 * one.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable

data class External(val link: String = "",
                    val label: String = ""
):Parcelable{
    private constructor(source: Parcel): this(
            source.readString() ?: "",
            source.readString() ?: ""
    )


    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<External> = object : Parcelable.Creator<External> {
            override fun createFromParcel(source: Parcel): External = External(source)
            override fun newArray(size: Int): Array<External?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(link)
        dest.writeString(label)
    }

}
