/*
 * Holds eight boolean toggles, all true by default, and writes each one to a Parcel as a single
 * int. Reading and writing must keep the same field order, from comment to feedback, so a new
 * field has to be added at the same position in both lists.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import unnamed.isNonZero
import unnamed.toInt

data class Features(val comment: Boolean = true,
                    val flag: Boolean = true,
                    val save: Boolean = true,
                    val share: Boolean = true,
                    val categorize: Boolean = true,
                    val delete: Boolean = true,
                    val zoom: Boolean = true,
                    val feedback: Boolean = true) : Parcelable {
    /**
     * Each int is turned back into a flag with isNonZero, the counterpart of the toInt used in
     * writeToParcel. This constructor is public, so code outside CREATOR can call it too.
     */
    constructor(source: Parcel) : this(
            source.readInt().isNonZero(),
            source.readInt().isNonZero(),
            source.readInt().isNonZero(),
            source.readInt().isNonZero(),
            source.readInt().isNonZero(),
            source.readInt().isNonZero(),
            source.readInt().isNonZero(),
            source.readInt().isNonZero()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(comment.toInt())
        writeInt(flag.toInt())
        writeInt(save.toInt())
        writeInt(share.toInt())
        writeInt(categorize.toInt())
        writeInt(delete.toInt())
        writeInt(zoom.toInt())
        writeInt(feedback.toInt())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Features> = object : Parcelable.Creator<Features> {
            override fun createFromParcel(source: Parcel): Features = Features(source)
            override fun newArray(size: Int): Array<Features?> = arrayOfNulls(size)
        }
    }
}
