/*
 * Holds a credit total and its certificates. They are parcelled as the total, then a count, then
 * each certificate's own fields inline with no marker between items. createFromParcel reads in
 * that order and relies on CmeCertificate.CREATOR consuming exactly what each writeToParcel wrote.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CmeCertificates(
        @SerializedName("total_credits")
        var totalCredits: Float,
        var items: List<CmeCertificate>
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(this.totalCredits)
        // The reader relies on this count to know how many certificates follow.
        parcel.writeInt(this.items.size)
        this.items.forEach{
            it.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CmeCertificates> {
            override fun createFromParcel(parcel: Parcel): CmeCertificates {
                val totalCredits = parcel.readFloat()
                var itemSize = parcel.readInt()
                val items = mutableListOf<CmeCertificate>()
                // The loop runs once per counted item, so a count of 3 reads three certificates
                // and a count of 0 leaves items empty.
                while (itemSize != 0){
                    items.add(CmeCertificate.CREATOR.createFromParcel(parcel))
                    itemSize--
                }
                return CmeCertificates(
                        totalCredits,
                        items
                )
            }

            override fun newArray(size: Int): Array<CmeCertificates?> {
                return arrayOfNulls(size)
            }
        }
    }

}
