/*
 * Holds a question's options, answer explanation, three flags and the user's chosen option index,
 * and carries them across an Android Parcel. The parcel constructor must read values in exactly
 * the order writeToParcel writes them: option count, each option, description, the three flags as
 * 0/1 ints, then the answer index.
 */
package com.caltevik.android.api.content.contentitemv3

import android.os.Parcel
import android.os.Parcelable

data class Question(
    val options: List<QuestionOption> = emptyList(),
    val answerDescription: String = "",
    val showAnswer: Boolean = false,
    val isRequired: Boolean = false,
    val hasCorrectAnswer: Boolean = false,
    val userAnswerIndex : Int = -1
) : Parcelable {
    /**
     * The description is read with !!, so a parcel holding a null string there throws instead of
     * building a Question.
     */
    constructor(parcel: Parcel) : this(
        // options are written as a count followed by each option, without per-item markers
        List(parcel.readInt()) { QuestionOption.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(options.count())
        options.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(answerDescription)
        parcel.writeInt(if (showAnswer) 1 else 0)
        parcel.writeInt(if (isRequired) 1 else 0)
        parcel.writeInt(if (hasCorrectAnswer) 1 else 0)
        // Written as a raw int, so the default of -1 survives the round trip unchanged.
        parcel.writeInt(userAnswerIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            return Question(parcel)
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }
}
