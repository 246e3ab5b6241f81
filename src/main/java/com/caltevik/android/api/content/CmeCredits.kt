/*
 * Pairs a credit amount with begin and end date strings and parcels the three fields in order. The
 * dates are parsed on demand into CalendarDate values, and a string that does not parse gives null
 * and a warning log.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import unnamed.CalendarDate
import unnamed.DateFormats
import unnamed.DateParseException
import unnamed.DateTimeParser

data class CmeCredits(val begin: String, val end: String, val credits: Float): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readFloat()
    )


    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(begin)
        dest.writeString(end)
        dest.writeFloat(credits)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CmeCredits> = object : Parcelable.Creator<CmeCredits> {
            override fun createFromParcel(source: Parcel) = CmeCredits(source)
            override fun newArray(size: Int) = Array<CmeCredits?>(size) { null }
        }

        /**
         * One shared instance with empty dates and zero credits.
         */
        val nullObjectInstance = CmeCredits("", "", 0.0f)
    }

    fun getBeginDateTime(): CalendarDate? {
        return try {
            // Parsing runs on every call with no caching. Only DateParseException is caught, so
            // any other exception reaches the caller.
            DateTimeParser.parse(begin).parse(DateFormats.DEFAULT)
        } catch (ex: DateParseException) {
            Log.w("CmeCredits", "Unable to parse begin date: $begin")
            null
        }
    }

    fun getEndDateTime(): CalendarDate? {
        return try {
            DateTimeParser.parse(end).parse(DateFormats.DEFAULT)
        } catch (ex: DateParseException) {
            Log.w("CmeCredits", "Unable to parse end date: $end")
            null
        }
    }

}
