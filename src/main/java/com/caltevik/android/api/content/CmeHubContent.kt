/*
 * Wraps a list of ContentItemV3 for parcelling. The size is written first and then each item
 * writes itself in place. createFromParcel reads the size and rebuilds that many items with the
 * parcelize-generated creator for ContentItemV3.
 */
package com.caltevik.android.api.content

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.caltevik.android.api.content.contentitemv3.ContentItemV3

data class CmeHubContent(
        val items: List<ContentItemV3>
): Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        items.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<CmeHubContent>{
            override fun createFromParcel(parcel: Parcel): CmeHubContent {
                var itemLength = parcel.readInt()
                val items = mutableListOf<ContentItemV3>()
                while(itemLength != 0){
                    // The generated creator must read exactly the bytes each item's writeToParcel
                    // wrote, or every later item is read from the wrong offset.
                    items += parcelableCreator<ContentItemV3>().createFromParcel(parcel)
                    itemLength--
                }
                return CmeHubContent(items)
            }

            override fun newArray(size: Int): Array<CmeHubContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
