/*
 * Carries an answer's author name, comment id, verified flag and optional Comment, and turns them
 * into an Android Parcel and back. writeToParcel and the private parcel constructor must handle
 * the four fields in the same order, and Android rebuilds instances through CREATOR.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import unnamed.booleanToInt
import unnamed.isNonZero

data class Answer(val username: String = "", val commentId: String = "", val verified: Boolean = false,
                  val comment: Comment? = null) : Parcelable {
    /**
     * Null strings from the parcel become empty, and a zero int reads back as unverified.
     */
    private constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt().isNonZero(),
            source.readParcelable<Comment>(Comment::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(username)
            writeString(commentId)
            writeInt(verified.booleanToInt())
            writeParcelable(comment, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Answer> = object : Parcelable.Creator<Answer> {
            override fun createFromParcel(source: Parcel): Answer = Answer(source)
            override fun newArray(size: Int): Array<Answer?> = arrayOfNulls(size)
        }
    }
}
