/*
 * Holds a discussion's comments, comment trees, commented flag, count, status and answer on top of
 * a HALObject, and carries them across a Parcel. Writing puts the HALObject part first and then
 * each field in a fixed order. The private Parcel constructor reads them back in exactly that
 * order, so adding or moving a field means changing both places together. CREATOR is the only
 * route into that constructor.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable

import com.caltevik.android.api.content.Answer
import com.caltevik.android.api.content.Comment
import com.caltevik.android.api.content.CommentTrees
import com.caltevik.android.api.content.HALObject

import unnamed.booleanToInt
import unnamed.isNonZero

class Discussion : HALObject
{
    val id: String
    val version: Int
    val comments: List<Comment>
    var hasCommented: Boolean
    var commentCount: Int
    val commentTrees: CommentTrees?
    private val discussionStatus: String
    var answer: Answer?

    constructor(): this("")

    // Every argument has a default, so callers can name only the fields they set; the no-arg
    // constructor delegates here with an empty id.
    constructor(
            id: String = "",
            version: Int = 0,
            comments: List<Comment> = listOf(),
            hasCommented: Boolean = false,
            commentCount: Int = 0,
            commentTrees: CommentTrees? = null,
            discussionStatus: String = "",
            answer: Answer? = null): super()
    {
        this.id = id
        this.version = version
        this.comments = comments
        this.hasCommented = hasCommented
        this.commentCount = commentCount
        this.commentTrees = commentTrees
        this.discussionStatus = discussionStatus
        this.answer = answer
    }

    // The HALObject part comes first, then the fields in writeToParcel order.
    private constructor(source: Parcel): super(source)
    {
        id = source.readString() ?: ""
        version = source.readInt()
        comments = source.createTypedArrayList(Comment.CREATOR) ?: listOf()
        // The flag travels as an int: it is written with booleanToInt and read back through
        // isNonZero.
        hasCommented = source.readInt().isNonZero()
        commentCount = source.readInt()
        // Nested objects are read with their own class loaders so Parcel can find their creators;
        // a null that was written comes back as null.
        commentTrees = source.readParcelable(CommentTrees::class.java.classLoader)
        discussionStatus = source.readString() ?: ""
        answer = source.readParcelable(Answer::class.java.classLoader)
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(id)
        dest.writeInt(version)
        dest.writeTypedList(comments)
        dest.writeInt(hasCommented.booleanToInt())
        dest.writeInt(commentCount)
        dest.writeParcelable(commentTrees, 0)
        dest.writeString(discussionStatus)
        dest.writeParcelable(answer, 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Discussion> = object : Parcelable.Creator<Discussion> {
            override fun createFromParcel(source: Parcel) = Discussion(source)
            override fun newArray(size: Int) = arrayOfNulls<Discussion>(size)
        }
    }
}
