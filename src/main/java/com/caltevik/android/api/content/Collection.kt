/*
 * Models a collection from the feed API as a Parcelable object that is always built from an
 * Initializer. The no-arg and Parcel constructors both delegate to the Initializer constructor,
 * which copies every field. On the Parcel path, Initializer(parcel) reads values in exactly the
 * order writeToParcel writes them, with the base-class fields first. Nested items, authors and
 * thumbnails live in the optional Embedded holder. Link getters look up hrefs by relation name
 * through the inherited getFirstLinkOrNull.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

class Collection : FeedObjectBase, FeedPage, IDable {
    override fun isPageEmpty() = false

    /**
     * Field order here is a contract with Initializer(parcel): adding, removing or reordering a
     * write without the matching read shifts every later value. Booleans are written as the ints 1
     * or 0.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        // Base-class fields go first because Initializer(parcel) builds superinit before it reads
        // any field of this class.
        super.writeToParcel(dest, flags)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeInt(size)
        dest.writeInt(if (isPublic) 1 else 0)
        dest.writeString(updated)
        dest.writeInt(followedState)
        dest.writeString(authorUsername)
        dest.writeInt(if (containsCase) 1 else 0)
        dest.writeInt(if (isDefault) 1 else 0)
        // A null _embedded is written as a null marker, so readParcelable gives back null and the
        // safe-call getters below return null.
        dest.writeParcelable(_embedded, 0)
    }

    constructor(source: android.os.Parcel) : this(Initializer(source))

    constructor() : this(Initializer())

    val id: String
    override fun getID(): String{
        return id
    }

    var title: String
    var description: String?
    val size: Int
    var isPublic: Boolean
    val updated: String
    var followedState: Int
    val authorUsername: String?
    val containsCase: Boolean
    val isDefault: Boolean
    /**
     * This getter requires _embedded to be set. The default Initializer leaves it null, and in
     * that case this getter throws NullPointerException.
     */
    val items: List<CollectionCase>
        get() =_embedded!!.items

    private var _embedded: Embedded?

    data class Embedded(
        internal val items: List<CollectionCase> = emptyList(),
        internal val authors: List<Author> = emptyList(),
        internal val thumbnails: List<UrlLink> = emptyList()
    ) : Parcelable {
        // Reads the three lists in the same order writeToParcel writes them. A null list from the
        // parcel becomes an empty list.
        constructor(source: Parcel) : this(
            source.createTypedArrayList(CollectionCase.CREATOR) ?: emptyList(),
            source.createTypedArrayList(Author.CREATOR) ?: emptyList(),
            source.createTypedArrayList(UrlLink.CREATOR) ?: emptyList()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeTypedList(items)
            parcel.writeTypedList(authors)
            parcel.writeTypedList(thumbnails)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Embedded> {
                override fun createFromParcel(parcel: Parcel): Embedded = Embedded(parcel)
                override fun newArray(size: Int): Array<Embedded?> = arrayOfNulls(size)
            }
        }
    }

    val thumbnailLinks: List<String>? get() = _embedded?.thumbnails?.map{it.url}
    /**
     * Only the first author is used. An empty author list or missing embedded data yields null.
     */
    val author: Author? get() = _embedded?.authors?.getOrNull(0)
    val imageLink: String? get() = getFirstLinkOrNull("image")?.getHref()
    val itemsLink: String? get() = getFirstLinkOrNull(LINK_ITEMS)?.getHref()
    /**
     * The edit link is taken from the "self" relation.
     */
    val editLink: String? get() = getFirstLinkOrNull("self")?.getHref()
    val followLink: String? get() = getFirstLinkOrNull(LINK_FOLLOW)?.getHref()
    val reportLink: String? get() = getFirstLinkOrNull(LINK_REPORT)?.getHref()

    constructor(init: Initializer) : super(init.superinit) {
        id = init.id
        title = init.title
        description = init.description
        size = init.size
        isPublic = init.isPublic
        updated = init.updated
        followedState = init.followedState
        authorUsername = init.authorUsername
        containsCase = init.containsCase
        isDefault = init.isDefault
        _embedded = init._embedded
    }

    data class Initializer(
        val superinit: FeedObjectBase.Initializer = FeedObjectBase.Initializer(),
        val id: String = "",
        val title: String = "",
        val description: String? = null,
        val size: Int = 0,
        val isPublic: Boolean = false,
        val updated: String = "",
        val followedState: Int = STATE_NONE,
        val authorUsername: String? = null,
        val containsCase: Boolean = false,
        val isDefault: Boolean = false,
        val _embedded: Embedded? = null
    ) {
        /**
         * Missing strings for id, title and updated fall back to "", while description and
         * authorUsername stay null. Any int other than 1 reads as false, so 0 or 2 both give
         * false.
         */
        constructor(parcel: android.os.Parcel) : this(
            superinit = FeedObjectBase.Initializer(parcel),
            id = parcel.readString() ?: "",
            title = parcel.readString() ?: "",
            description = parcel.readString(),
            size = parcel.readInt(),
            isPublic =parcel.readInt() == 1,
            updated =  parcel.readString() ?: "",
            followedState = parcel.readInt(),
            authorUsername = parcel.readString(),
            containsCase = parcel.readInt() == 1,
            isDefault = parcel.readInt() == 1,
           _embedded = parcel.readParcelable(Embedded::class.java.classLoader)
        )
    }

    companion object {
        const val LINK_FOLLOW = "follow"
        const val LINK_REPORT = "report"
        const val LINK_SHARE_LINKS = "shareLinks"
        /**
         * followedState holds one of these three values, and new objects start at STATE_NONE.
         */
        const val STATE_NOT_FOLLOWED = -1
        const val STATE_NONE = 0
        const val STATE_FOLLOWED = 1

        private val LINK_ITEMS = "collectionItems"

        @JvmField
        val CREATOR = object : android.os.Parcelable.Creator<Collection> {
            override fun createFromParcel(source: android.os.Parcel): Collection = Collection(source)
            override fun newArray(size: Int): Array<Collection?> = arrayOfNulls(size)
        }
    }

}
