/*
 * A version-2 linked section whose headerText and linkedIds are bound by Gson to the JSON keys
 * header and linkedIDs. It goes through a Parcel as the header string followed by the id list.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable

import com.caltevik.android.api.content.LinkedSection
import com.google.gson.annotations.SerializedName

class LinkedSectionV2 : LinkedSection
{
    @SerializedName("linkedIDs")
    override var linkedIds:List<String>
    @SerializedName("header")
    override val headerText:String

    // The no-arg form leaves both fields empty, so a section built without arguments has a blank
    // header and no ids.
    constructor(): super()
    {
        headerText = ""
        linkedIds = listOf()
    }

    constructor(header:String = "", linkedIDs:List<String> = listOf()): super(header, linkedIDs)
    {
        headerText = header
        linkedIds = linkedIDs
    }

    // Reads in writeToParcel order; null values fall back to an empty header or an empty list.
    private constructor(source: Parcel): this(
            source.readString() ?: "",
            source.createStringArrayList() ?: listOf()
    )


    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkedSectionV2> = object : Parcelable.Creator<LinkedSectionV2> {
            override fun createFromParcel(source: Parcel): LinkedSectionV2 = LinkedSectionV2(source)
            override fun newArray(size: Int): Array<LinkedSectionV2?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(headerText)
        dest.writeStringList(linkedIds)
    }

}
