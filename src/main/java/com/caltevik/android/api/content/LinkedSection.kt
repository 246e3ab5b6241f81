/*
 * Holds a header text and a list of linked ids, written to a parcel as a string and then a string
 * list and read back in that order. Equality and hashing use only these two fields, so the
 * transient linkedImages list is neither parcelled nor compared.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
open class LinkedSection(open val headerText: String = "", open var linkedIds: List<String> = emptyList()) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(headerText)
        dest.writeStringList(linkedIds)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // LinkedSection.
        if (other == null || javaClass != other.javaClass) return false

        other as LinkedSection

        if (headerText != other.headerText) return false
        if (linkedIds != other.linkedIds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = headerText.hashCode()
        result = 41 * result + linkedIds.hashCode()
        return result
    }

    /**
     * Not written to the parcel and starts empty after unparcelling, so it must be filled again.
     */
    @Transient
    var linkedImages: MutableList<ContentItem> = ArrayList()

    /**
     * Null values read from the parcel become an empty header or an empty list.
     */
    protected constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.createStringArrayList() ?: emptyList()
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LinkedSection> {
            override fun createFromParcel(source: Parcel): LinkedSection = LinkedSection(source)
            override fun newArray(size: Int): Array<LinkedSection?> = arrayOfNulls(size)
        }
    }
}
