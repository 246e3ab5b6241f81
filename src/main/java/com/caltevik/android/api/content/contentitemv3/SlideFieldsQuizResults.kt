/*
 * Carries the five text fields of a quiz-results slide across an Android Parcel, writing and
 * reading them in the same order: title, subtitle, heading, caption, button text. Unlike the other
 * slide types here, none of its fields has a default value.
 */
package com.caltevik.android.api.content.contentitemv3

import android.os.Parcel
import android.os.Parcelable

data class SlideFieldsQuizResults(
    val title: String,
    val subtitle: String,
    val heading: String,
    val caption: String,
    val buttonText: String
) :
    SlideFields {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(heading)
        parcel.writeString(caption)
        parcel.writeString(buttonText)
    }

    class Creator : Parcelable.Creator<SlideFieldsQuizResults> {
        override fun createFromParcel(parcel: Parcel): SlideFieldsQuizResults {
            // Each !! relies on the writer having stored non-null strings, which the non-null
            // properties ensure; the argument order must mirror writeToParcel.
            return SlideFieldsQuizResults(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SlideFieldsQuizResults?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SlideFieldsQuizResults> = Creator()
    }
}
