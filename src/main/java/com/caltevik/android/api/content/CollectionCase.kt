/*
 * A HAL-based collection entry with an id, title, caption and content type, built from an
 * Initializer that holds defaults for every field. Parcelling writes the HALObject part first and
 * then the four fields. Unparcelling goes through Initializer(source), which reads the HALObject
 * part before the four fields in that same order.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

class CollectionCase(init: Initializer = Initializer()) : HALObject(init.superInit), IDable {

    val _id: String = init._id
    val title: String = init.title
    val caption: String = init.caption
    val contentType: Int = init.contentType

    /**
     * Going through Initializer lets the whole parcel be read inside the this(...) delegation,
     * before any property initializer runs.
     */
    constructor(source: Parcel): this(Initializer(source))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(_id)
        dest.writeString(title)
        dest.writeString(caption)
        dest.writeInt(contentType)
    }

    override fun getID() = _id

    /**
     * Returns null when there is no "image" link, and otherwise the href of the first one.
     */
    fun getImageLink(): String? = getFirstLinkOrNull("image")?.getHref()

    class Initializer(val superInit: HALObject.Initializer = HALObject.Initializer(),
                      val _id: String = "",
                      val title: String = "",
                      val caption: String = "",
                      val contentType: Int = 0) {

        constructor(source: Parcel): this(HALObject.Initializer(source),
                                          source.readString() ?: "",
                                          source.readString() ?: "",
                                          source.readString() ?: "",
                                          source.readInt())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<com.caltevik.android.api.content.CollectionCase> {
            override fun createFromParcel(source: Parcel): com.caltevik.android.api.content.CollectionCase = CollectionCase(source)
            override fun newArray(size: Int): Array<CollectionCase?> = arrayOfNulls(size)
        }
    }
}
