/*
 * Wraps a hyperlink whose href may be a URI template, expands it on request and parcels it for
 * Android. The templated flag defaults to whether href contains a '{', but it is stored explicitly
 * in the Parcel and read back as written. The UriTemplate is parsed lazily, once per instance, the
 * first time a templated href is expanded.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import unnamed.UriTemplate

data class Link(

        private val href: String = "",

        val templated: Boolean = href.contains('{'),

        val title: String = "",

        val name: String = ""
) : Parcelable {

    private constructor(source: Parcel) : this(
            href = source.readString() ?: "",
            templated = (source.readInt() == 1),
            title = source.readString() ?: "",
            name = source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(href)
            writeInt(if (templated) 1 else 0)
            writeString(title)
            writeString(name)
        }
    }

    @JvmOverloads
    fun getHref(arguments: Map<String, *>? = null): String {
        if (!templated) {
            return href
        }

        return template.expansion().run {
            arguments?.let { set(it) }
            expand()
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
            override fun createFromParcel(source: Parcel) = Link(source)
            override fun newArray(size: Int) = arrayOfNulls<Link>(size)
        }

        @JvmField
        val nullInstance = Link()
    }

    @Transient
    private val lazyTemplate = lazy { UriTemplate(href) }

    private val template: UriTemplate
        get() = lazyTemplate.value
}
