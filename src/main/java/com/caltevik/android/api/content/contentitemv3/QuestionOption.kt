/*
 * Holds one answer option's position, text, correctness flag and vote count, and parcels them
 * field by field in a fixed order that the parcel constructor mirrors.
 */
package com.caltevik.android.api.content.contentitemv3

import android.os.Parcel
import android.os.Parcelable

data class QuestionOption(
    val index: Int = 0,
    val text: String = "",
    val isAnswer: Boolean = false,
    val voteCount: Int = 0
) : Parcelable {
    // 0 -> "A", 1 -> "B", ...
    val letterIndex: String
        get() = (index + 0x41).toChar().toString()

    /**
     * True only for index 0, the option whose letterIndex is A.
     */
    fun isFirstItem(): Boolean {
        return index == 0
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt()
    ) {
    }

    /**
     * Question writes each option through this method right after a count, so reordering these
     * writes also breaks how Question reads its options.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(text)
        parcel.writeInt(if (isAnswer) 1 else 0)
        parcel.writeInt(voteCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestionOption> {
        override fun createFromParcel(parcel: Parcel): QuestionOption {
            return QuestionOption(parcel)
        }

        override fun newArray(size: Int): Array<QuestionOption?> {
            return arrayOfNulls(size)
        }
    }
}
