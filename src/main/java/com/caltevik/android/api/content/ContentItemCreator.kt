/*
 * Unparcels a ContentItem by its leading version Int. For version 1, a further content-type Int is
 * read and passed with the parcel to ContentItemV1Base. For version 2, the parcel goes to
 * ContentItemV2Base. Any other value yields null without reading further.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base

class ContentItemCreator {
    companion object {
        // The first int in the parcel selects the content item version
        @JvmField
        val CREATOR: Parcelable.Creator<ContentItem> = object : Parcelable.Creator<ContentItem> {
            override fun createFromParcel(source: Parcel): ContentItem? {
                return when (source.readInt()) {
                    ContentItem.CONTENT_ITEM_V1 -> ContentItemV1Base.createFromContentType(source.readInt(), source)
                    ContentItem.CONTENT_ITEM_V2 -> ContentItemV2Base(source)
                    else -> null
                }
            }

            override fun newArray(size: Int): Array<ContentItem?> = arrayOfNulls(size)
        }
    }
}
