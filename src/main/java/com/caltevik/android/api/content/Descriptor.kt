/*
 * Describes a descriptor that can nest child and sibling descriptors and be passed through an
 * Android Parcel. The private Parcel constructor reads fields in the same order writeToParcel
 * writes them, and it recurses through CREATOR for both lists. Equality and hashing use only
 * descriptorID, while sorting uses descriptorName.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class Descriptor(val descriptorID: String = "",
                      val descriptorName: String = "",
                      val canAdd: Boolean = true,
                      val description: String? = null,
                      val children: List<Descriptor>? = null,
                      val siblings: List<Descriptor>? = null) : Parcelable, Comparable<Descriptor> {
    /**
     * A null ID or name is read back as "", but description stays nullable; canAdd is true only
     * when the stored int is exactly 1.
     */
    private constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            1 == source.readInt(),
            source.readString(),
            source.createTypedArrayList(CREATOR),
            source.createTypedArrayList(CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(descriptorID)
        writeString(descriptorName)
        writeInt(if (canAdd) 1 else 0)
        writeString(description)
        // writeTypedList marks a null list so that createTypedArrayList returns null, so absent
        // children stay null rather than empty.
        writeTypedList(children)
        writeTypedList(siblings)
    }

    override fun hashCode(): Int = descriptorID.hashCode()

    override fun equals(other: Any?): Boolean {
        return other is Descriptor && TextUtils.equals(this.descriptorID, other.descriptorID)
    }

    override fun describeContents() = 0

    /**
     * Two descriptors with different IDs but the same name compare as 0, yet equals returns false
     * for them.
     */
    override fun compareTo(other: Descriptor): Int {
        return this.descriptorName.compareTo(other.descriptorName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Descriptor> = object : Parcelable.Creator<Descriptor> {
            override fun createFromParcel(source: Parcel): Descriptor = Descriptor(source)
            override fun newArray(size: Int): Array<Descriptor?> = arrayOfNulls(size)
        }
    }
}
