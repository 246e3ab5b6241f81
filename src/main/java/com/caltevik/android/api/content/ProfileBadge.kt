/*
 * Holds a profile badge: an image url, a caption and an optional color. It is written to a Parcel
 * as three strings in field order, and CREATOR reads them back in that order. A null url or
 * caption becomes "" on the way back, while color may stay null.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class ProfileBadge(
        val url: String = "",
        val caption: String = "",
        val color: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileBadge> = object : Parcelable.Creator<ProfileBadge> {
            override fun createFromParcel(source: Parcel): ProfileBadge {
                return ProfileBadge(
                        source.readString() ?: "",
                        source.readString() ?: "",
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<ProfileBadge?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * This order must match the reads in CREATOR.createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(caption)
        dest.writeString(color)
    }
}
