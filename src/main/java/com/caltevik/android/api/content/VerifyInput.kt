/*
 * Holds a person's name, location, school, graduation, email and image ID as mutable strings, and
 * can write them to and rebuild them from an Android Parcel. The Parcel constructor and
 * writeToParcel must handle all eight fields in the same order. Reading a null back into first or
 * last gives an empty string, because those two are non-null.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class VerifyInput(

    var first: String = "",

    var middle: String? = null,

    var last: String = "",

    var location: String? = null,

    var school: String? = null,

    var graduation: String? = null,

    var email: String? = null,

    var rawImageID: String? = null

) : Parcelable {

    /**
     * Each readString call takes the next field in the order writeToParcel wrote it, so reordering
     * either side shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(first)
        parcel.writeString(middle)
        parcel.writeString(last)
        parcel.writeString(location)
        parcel.writeString(school)
        parcel.writeString(graduation)
        parcel.writeString(email)
        parcel.writeString(rawImageID)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Parcelable
     * framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<VerifyInput> {
        override fun createFromParcel(parcel: Parcel): VerifyInput {
            return VerifyInput(parcel)
        }

        override fun newArray(size: Int): Array<VerifyInput?> {
            return arrayOfNulls(size)
        }
    }
}
