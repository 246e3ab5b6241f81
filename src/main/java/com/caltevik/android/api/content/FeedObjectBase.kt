/*
 * Base for feed items that builds its HALObject parent and its own type and id from one
 * Initializer. The Parcel constructor fills that Initializer in the order writeToParcel uses:
 * parent fields first, then objectType, then _id.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.text.TextUtils

abstract class FeedObjectBase internal constructor(
        init: Initializer = Initializer()) : HALObject(init.superInit), FeedObject {

    override var objectType: String = init.objectType
    override val _id: String = init._id

    constructor(source: Parcel) : this(Initializer(source))

    /**
     * The match is exact and case-sensitive, and because the default objectType is "image", a
     * default-built object reports isImage.
     */
    override val isImage get() = TextUtils.equals("image", objectType)

    override val isUser get() = TextUtils.equals("user", objectType)

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        super.writeToParcel(dest, flags)
        writeString(objectType)
        writeString(_id)
    }

    data class Initializer(val superInit: HALObject.Initializer =
                                   HALObject.Initializer(),
                           val objectType: String = "image",
                           val _id: String = "") {
        constructor(parcel: Parcel) : this(
                superInit = HALObject.Initializer(parcel),
                objectType = parcel.readString() ?: "",
                _id = parcel.readString() ?: ""
        )
    }
}
