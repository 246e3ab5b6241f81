/*
 * Holds share text for several channels, read by Gson from JSON and passed between Android
 * components as Parcelables. ShareLinks wraps a title and a Links, Links holds seven Link values,
 * and each Link carries an optional subject plus a body and a link. At every level, writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. Nested objects go through writeParcelable and readParcelable with the nested class's
 * loader, which locates their CREATOR.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShareLinks(val links: Links = Links(), val title: String = "") : Parcelable {
    /**
     * A null from readParcelable or readString falls back to the primary constructor's defaults,
     * so a decoded ShareLinks never holds a null links or title.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable(Links::class.java.classLoader) ?: Links(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Passes 0 as flags, whereas Links forwards the flags it receives to each Link.
        dest.writeParcelable(links, 0)
        dest.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareLinks> = object : Parcelable.Creator<ShareLinks> {
            override fun createFromParcel(source: Parcel): ShareLinks {
                return ShareLinks(source)
            }

            override fun newArray(size: Int): Array<ShareLinks?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each SerializedName binds a field to a JSON key from "0" to "6", so renaming a Kotlin field
     * leaves the JSON mapping unchanged.
     */
    data class Links(
        @SerializedName("0") val email: Link = Link(),
        @SerializedName("1") val sms: Link = Link(),
        @SerializedName("2") val copy: Link = Link(),
        @SerializedName("3") val facebook: Link = Link(),
        @SerializedName("4") val twitter: Link = Link(),
        @SerializedName("5") val other: Link = Link(),
        @SerializedName("6") val whatsapp: Link = Link()
    ) : Parcelable {
        /**
         * Reads must follow the write order in writeToParcel: email, sms, copy, facebook, twitter,
         * other, then whatsapp. Swapping any two lines on one side would put values into the wrong
         * channels.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(Link::class.java.classLoader) ?: Link(),
            parcel.readParcelable(Link::class.java.classLoader) ?: Link(),
            parcel.readParcelable(Link::class.java.classLoader) ?: Link(),
            parcel.readParcelable(Link::class.java.classLoader) ?: Link(),
            parcel.readParcelable(Link::class.java.classLoader) ?: Link(),
            parcel.readParcelable(Link::class.java.classLoader) ?: Link(),
            parcel.readParcelable(Link::class.java.classLoader) ?: Link()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(email, flags)
            parcel.writeParcelable(sms, flags)
            parcel.writeParcelable(copy, flags)
            parcel.writeParcelable(facebook, flags)
            parcel.writeParcelable(twitter, flags)
            parcel.writeParcelable(other, flags)
            parcel.writeParcelable(whatsapp, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Links> = object : Parcelable.Creator<Links> {
                override fun createFromParcel(parcel: Parcel): Links {
                    return Links(parcel)
                }

                override fun newArray(size: Int): Array<Links?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    data class Link(val subject: String? = null, val body: String = "", val link: String = "") :
        Parcelable {
        /**
         * Subject stays nullable as read, while body and link become "" on null.
         */
        private constructor(source: Parcel) : this(
            source.readString(), source.readString() ?: "", source.readString() ?: ""
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // This write order must stay aligned with the read order in the Parcel constructor
            // above.
            with(dest) {
                writeString(subject)
                writeString(body)
                writeString(link)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
                override fun createFromParcel(source: Parcel): Link {
                    return Link(source)
                }

                override fun newArray(size: Int): Array<Link?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
