/*
 * Holds a video's url and embed url and passes them through a Parcel as two strings, url first
 * then embedUrl.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class Video(
    val url: String = "",
    val embedUrl: String = ""
) : Parcelable {
    /**
     * Null strings from the Parcel become empty, so a read Video always has non-null url and
     * embedUrl.
     */
    private constructor(source: Parcel) : this(
        source.readString().orEmpty(),
        source.readString().orEmpty()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(embedUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Video> = object : Parcelable.Creator<Video> {
            override fun createFromParcel(source: Parcel): Video {
                return Video(source)
            }

            override fun newArray(size: Int): Array<Video?> {
                return arrayOfNulls(size)
            }
        }
    }
}
