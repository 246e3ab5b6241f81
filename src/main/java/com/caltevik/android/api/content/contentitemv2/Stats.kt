/*
 * Carries an item's comment count, image views text, follow count and the viewer's commented,
 * following and saved flags, and makes them Parcelable. The counts and flags are mutable so
 * callers can update them in place.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable
import unnamed.isNonZero
import unnamed.toInt

data class Stats(
    var commentCount: Int = 0,
    val imageViews: String = "",
    var followCount: Int = 0,
    var hasCommented: Boolean = false,
    var isFollowing: Boolean = false,
    var isSaved: Boolean = false
) : Parcelable {
    /**
     * Each flag arrives as an Int passed through isNonZero, matching toInt in writeToParcel, and
     * the field order must be the same on both sides.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readString() ?: "",
        source.readInt(),
        source.readInt().isNonZero(),
        source.readInt().isNonZero(),
        source.readInt().isNonZero()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(commentCount)
        dest.writeString(imageViews)
        dest.writeInt(followCount)
        dest.writeInt(hasCommented.toInt())
        dest.writeInt(isFollowing.toInt())
        dest.writeInt(isSaved.toInt())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Stats> = object : Parcelable.Creator<Stats> {
            override fun createFromParcel(source: Parcel): Stats = Stats(source)
            override fun newArray(size: Int): Array<Stats?> = arrayOfNulls(size)
        }
    }
}
