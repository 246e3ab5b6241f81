/*
 * Text content item that reuses the shared content-item parcel creator and adds the title's word
 * count to the base word count.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import unnamed.countWords

class TextItem : ContentItemV1Base {
    companion object {
        @JvmField
        val CREATOR = ContentItemCreator.CREATOR
    }

    constructor() : super()

    constructor(
            contentType: Int, parcel: Parcel
    ) : super(contentType, parcel)

    override val wordCount: Int
        get() = super.wordCount + title.countWords()
}
