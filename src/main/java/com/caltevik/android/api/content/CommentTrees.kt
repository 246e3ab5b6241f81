/*
 * Stores comment trees in two sets, one used for the TOP sort and one for the other sorts, each
 * split into paging, physRes and other lists. Callers pick a list through getPaged, getDefault or
 * getPhysRes. getCommentList chooses the set by sort and the list by filter, reverses it for
 * OLDEST, then runs CommentNode.initAll on it with the content item and new IDs before returning
 * it. Both sets and their lists survive parceling, and null lists stay null.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class CommentTrees(
    private val top: Trees = Trees(),
    private val recent: Trees = Trees()
) : Parcelable {

    //region Parcelable

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.top, flags)
        parcel.writeParcelable(this.recent, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentTrees> =
            object : Parcelable.Creator<CommentTrees> {
                override fun createFromParcel(parcel: Parcel): CommentTrees {
                    return CommentTrees(parcel)
                }

                override fun newArray(size: Int): Array<CommentTrees?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * A missing Trees in the parcel becomes an empty Trees whose lists are all null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Trees>(Trees::class.java.classLoader) ?: Trees(),
        parcel.readParcelable<Trees>(Trees::class.java.classLoader) ?: Trees()
    )

    //endregion

    fun getPaged(
        contentItem: ContentItem,
        sort: CommentSort,
        newIDs: List<String>?
    ) = getCommentList(contentItem, CommentFilter.PAGED, sort, newIDs)

    fun getDefault(
        contentItem: ContentItem,
        sort: CommentSort,
        newIDs: List<String>?
    ) = getCommentList(contentItem, CommentFilter.OTHER, sort, newIDs)

    fun getPhysRes(
        contentItem: ContentItem,
        sort: CommentSort,
        newIDs: List<String>?
    ) = getCommentList(contentItem, CommentFilter.PHYRES, sort, newIDs)

    private fun getCommentList(
        contentItem: ContentItem,
        filter: CommentFilter,
        sort: CommentSort,
        newIDs: List<String>?
    ): List<CommentNode>? {

        var trees = when (filter) {
            CommentFilter.PAGED -> getTrees(sort).paging
            CommentFilter.PHYRES -> getTrees(sort).physRes
            CommentFilter.OTHER -> getTrees(sort).other
        }

        // OLDEST has no set of its own: it returns the recent list in reverse, so recent [a, b, c]
        // comes back as [c, b, a].
        if (sort == CommentSort.OLDEST)
            trees = trees?.reversed()

        // initAll runs on every call, on the reversed copy for OLDEST and on the stored list
        // otherwise; a missing list stays null and skips it.
        trees = trees?.apply {
            CommentNode.initAll(this, contentItem, null, false, newIDs)
        }

        return trees
    }

    /**
     * Both NEWEST and OLDEST read recent.
     */
    private fun getTrees(sort: CommentSort) = when (sort) {
        CommentSort.TOP -> top
        else -> recent
    }

    data class Trees(
        val paging: List<CommentNode>? = null,
        val other: List<CommentNode>? = null,
        val physRes: List<CommentNode>? = null
    ) : Parcelable {

        //region Parcelable

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeTypedList(this.paging)
            dest.writeTypedList(this.other)
            dest.writeTypedList(this.physRes)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Trees> =
                object : Parcelable.Creator<Trees> {
                    override fun createFromParcel(source: Parcel): Trees = Trees(source)
                    override fun newArray(size: Int): Array<Trees?> = arrayOfNulls(size)
                }
        }

        /**
         * Lists are read in the write order paging, other, physRes; a list written as null comes
         * back as null.
         */
        constructor(source: Parcel) : this(
            source.createTypedArrayList(CommentNode.CREATOR),
            source.createTypedArrayList(CommentNode.CREATOR),
            source.createTypedArrayList(CommentNode.CREATOR)
        )

        //endregion
    }

}
