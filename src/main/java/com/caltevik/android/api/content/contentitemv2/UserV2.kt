/*
 * Models a content author from version-2 JSON, using Gson key names for the overridden Author
 * properties and carrying follower and upload counts. writeToParcel writes the superclass data
 * first, then its own six fields. The private Parcel constructor lets super(source) read the
 * parent's part, then reads the same fields in the same order, so both lists must change together.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable

import com.caltevik.android.api.content.Author
import com.google.gson.annotations.SerializedName

import unnamed.booleanToInt
import unnamed.isNonZero

class UserV2 : Author {

    @SerializedName("isFollowed")
    override var following: Boolean

    @SerializedName("id")
    override val _id: String

    @SerializedName("isVerified")
    override val verified: Boolean

    @SerializedName("isModerator")
    override val moderator: Boolean

    var followersCount: Int

    val uploadsCount: Int

    constructor(
            id: String = "",
            country: String = "",
            isFollowed: Boolean = false,
            isModerator: Boolean = false,
            isVerified: Boolean = false,
            isInstitutionalAccount: Boolean = false,
            followersCount: Int = 0,
            specialtyName: String = "",
            uploadsCount: Int = 0,
            username: String = ""
    ) : super(username,
            isVerified,
            uploadsCount > 0,
            isModerator,
            id,
            specialtyName,
            isFollowed,
            country,
            isInstitutionalAccount) {
        _id = id
        verified = isVerified
        moderator = isModerator
        following = isFollowed
        this.followersCount = followersCount
        this.uploadsCount = uploadsCount
    }

    /**
     * Recomputed on each read, and because uploadsCount is a val it always matches the value
     * passed upward.
     */
    override val uploader
        get() = uploadsCount > 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.apply {
            writeString(_id)
            // Flags are written as ints and read back with isNonZero, so their order must match
            // the reads below.
            writeInt(verified.booleanToInt())
            writeInt(moderator.booleanToInt())
            writeInt(following.booleanToInt())
            writeInt(followersCount)
            writeInt(uploadsCount)
        }
    }

    private constructor(source: Parcel) : super(source) {
        // A null string read from the parcel becomes an empty id.
        _id = source.readString() ?: ""
        verified = source.readInt().isNonZero()
        moderator = source.readInt().isNonZero()
        following = source.readInt().isNonZero()
        followersCount = source.readInt()
        uploadsCount = source.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserV2> = object : Parcelable.Creator<UserV2> {
            override fun createFromParcel(source: Parcel): UserV2 = UserV2(source)
            override fun newArray(size: Int): Array<UserV2?> = arrayOfNulls(size)
        }
    }
}
