/*
 * Carries one CME certificate through Android parcels. writeToParcel writes the five fields in a
 * fixed order, and CREATOR reads them back in that same order, so the two must change together.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class CmeCertificate(
        var id: String,
        var contentID: String,
        var credits: Float,
        var title: String,
        val legacyCertificate: Boolean
): Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(contentID)
        dest.writeFloat(credits)
        dest.writeString(title)
        // The Boolean travels as an Int, 1 for true and 0 for false, and the reader treats any
        // non-zero Int as true.
        dest.writeInt(if(legacyCertificate) 1 else 0)
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CmeCertificate>{
            override fun createFromParcel(source: Parcel?): CmeCertificate {
                return CmeCertificate(
                        id = source!!.readString()!!,
                        contentID = source.readString()!!,
                        credits = source.readFloat(),
                        title = source.readString()!!,
                        legacyCertificate = source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CmeCertificate?> = Array(size) { null }
        }
    }
}
