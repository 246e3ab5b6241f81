package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

/**
 * A content language: its code (e.g. "en-US"), its names, whether the user reads it and whether
 * comments can be written in it.
 */
class Language(
    @JvmField var languageCode: String = "",
    @JvmField var nativeName: String? = null,
    @JvmField var displayName: String? = null,
    @JvmField var selected: Boolean = false,
    @JvmField var commentsSupported: Boolean = false
) : Parcelable {

    private constructor(source: Parcel) : this(source.readString() ?: "", source.readString(), source.readString(),
        source.readInt() != 0, source.readInt() != 0)

    /** Pickers list a language under its own name. */
    override fun toString(): String = nativeName ?: languageCode

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(languageCode)
        dest.writeString(nativeName)
        dest.writeString(displayName)
        dest.writeInt(if (selected) 1 else 0)
        dest.writeInt(if (commentsSupported) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Language> = object : Parcelable.Creator<Language> {
            override fun createFromParcel(source: Parcel): Language = Language(source)
            override fun newArray(size: Int): Array<Language?> = arrayOfNulls(size)
        }
    }
}
