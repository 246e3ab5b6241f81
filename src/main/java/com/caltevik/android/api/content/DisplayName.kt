/*
 * Carries a format string for each language plus named parameters, and is parceled as two bundles.
 * getFormat picks the format for a language and falls back to the English entry. Each FormatParam
 * describes one parameter whose private type string is exposed only through flag properties that
 * ignore case. Both classes write their fields in a fixed order that their Parcel constructors
 * read back in the same order.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import unnamed.CollectionBundles
import java.util.Locale

data class DisplayName(
        var format: Map<String, String> = mapOf(EN to ""),
        var params: Map<String, FormatParam> = emptyMap()
) : Parcelable {

    /**
     * Reads the format bundle and then the params bundle, matching writeToParcel; a null
     * conversion falls back to an English-only empty format and to no params.
     */
    constructor(parcel: Parcel) : this(
            CollectionBundles.toStringMap(parcel.readBundle(DisplayName::class.java.classLoader)) ?: mapOf(EN to ""),
            CollectionBundles.toParcelableMap<DisplayName.FormatParam>(parcel.readBundle(DisplayName::class.java.classLoader))
                    ?: emptyMap()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBundle(CollectionBundles.toStringBundle(format))
        parcel.writeBundle(CollectionBundles.toParcelableBundle(params))
    }

    override fun describeContents(): Int {
        return 0
    }

    val englishFormat: String? get() = getFormat(EN)

    /**
     * Falls back to English when the language entry is missing or empty: with format {en=Hi,
     * de=""}, both getFormat("de") and getFormat("fr") return Hi, and the result is null when
     * English is absent too.
     */
    fun getFormat(language: String): String? {
        val languageFormat = format[language]
        return if (TextUtils.isEmpty(languageFormat)) format[EN] else languageFormat
    }

    data class FormatParam(
            var value: String = "",
            private val type: String = "",
            val _id: String? = null,
            val categoryLink: CategoryLink? = null,
            val verified: Boolean = false,
            val moderator: Boolean = false,
            val url: String? = null,
            val color: String? = null
    ) : Parcelable {

        /**
         * Field order must match writeToParcel: value, type, _id, categoryLink, the two booleans,
         * url, then color; a null value or type becomes an empty string.
         */
        constructor(source: Parcel) : this(
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString(),
                source.readParcelable<CategoryLink>(CategoryLink::class.java.classLoader),
                source.readInt() == 1,
                source.readInt() == 1,
                source.readString(),
                source.readString())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(value)
            dest.writeString(type)
            dest.writeString(_id)
            dest.writeParcelable(categoryLink, 0)
            // Booleans travel as 1 or 0, and the constructor treats only 1 as true.
            dest.writeInt((if (verified) 1 else 0))
            dest.writeInt(if (moderator) 1 else 0)
            dest.writeString(url)
            dest.writeString(color)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<FormatParam> = object : Parcelable.Creator<FormatParam> {
                override fun createFromParcel(source: Parcel): FormatParam = FormatParam(source)
                override fun newArray(size: Int): Array<FormatParam?> = arrayOfNulls(size)
            }

            private const val USER = "user"
            private const val CATEGORY = "category"
            private const val HIGHLIGHT = "highlight"
            private const val SPECIALTY = "specialty"
            private const val IMAGE_VOTES = "imagevotes"
            private const val IMAGE_COMMENTS = "imagecomments"
        }

        /**
         * Lowercasing with Locale.US makes the flag checks ignore case, so a type of USER still
         * counts as a user.
         */
        private val lowerCaseType: String
            get() = type.lowercase(Locale.US)

        val isUser: Boolean
            get() = TextUtils.equals(USER, lowerCaseType)

        val isCategory: Boolean
            get() = TextUtils.equals(CATEGORY, lowerCaseType)

        val isImageVotes: Boolean
            get() = TextUtils.equals(IMAGE_VOTES, lowerCaseType)

        val isImageComments: Boolean
            get() = TextUtils.equals(IMAGE_COMMENTS, lowerCaseType)

        /**
         * True for either the image votes type or the image comments type.
         */
        val isLinkType: Boolean
            get() = isImageComments || isImageVotes

        val isHighlight: Boolean
            get() = TextUtils.equals(HIGHLIGHT, lowerCaseType)

        val isPagedSpecialty: Boolean
            get() = TextUtils.equals(SPECIALTY, lowerCaseType)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DisplayName> = object : Parcelable.Creator<DisplayName> {
            override fun createFromParcel(parcel: Parcel): DisplayName = DisplayName(parcel)
            override fun newArray(size: Int): Array<DisplayName?> = arrayOfNulls(size)
        }

        /**
         * The English key is both the default format key and the fallback used by getFormat.
         */
        const val EN = "en"
    }

}
