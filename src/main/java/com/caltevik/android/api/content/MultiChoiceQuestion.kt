/*
 * Models a multiple-choice question that is passed between Android components as a Parcelable and
 * tracks one user's answer against per-option vote tallies. Objects are built through the nested
 * Initializer, which either supplies defaults or reads the fields from a Parcel in the same order
 * writeToParcel writes them after the HALObject base. preprocess marks the option matching the
 * stored answer and fills in every option's percent. The selectedOption setter moves the
 * selection, adjusts vote counts and then sets isAnswered; setting isAnswered to false undoes the
 * selection. Options are changed in place (isSelected, voteCount, percent), so anything else
 * holding the choices list sees these changes.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class MultiChoiceQuestion : HALObject, IDable {
    val _id: String
    val choices: List<MultiChoiceOption>
    val answerDescription: String
    /**
     * When this is null, isAnswered always reads false, setting isAnswered has no effect, and the
     * selectedOption setter changes the options without recording the answer.
     */
    private var userAnswer: MultiChoiceQuestionUserAnswer?
    val version: String
    val buttonString: String?
    val headerString: String?

    data class MultiChoiceQuestionUserAnswer(
                                             var selectedAnswer: String? = null,
                                             var showAnswers: Boolean = false
                                            ):Parcelable{
        // Reads the fields in the order writeToParcel writes them, a string and then an int, where
        // 1 means true.
        constructor(source:Parcel): this(
                source.readString(),
                source.readInt()==1
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(selectedAnswer)
            parcel.writeInt(if(showAnswers) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MultiChoiceQuestionUserAnswer> = object : Parcelable.Creator<MultiChoiceQuestionUserAnswer> {
                override fun createFromParcel(parcel: Parcel): MultiChoiceQuestionUserAnswer {
                    return MultiChoiceQuestionUserAnswer(parcel)
                }

                override fun newArray(size: Int): Array<MultiChoiceQuestionUserAnswer?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The defaults are empty strings and an empty list with no user answer, so a no-argument build
     * gives an empty question.
     */
    class Initializer(
            val superInit: HALObject.Initializer = HALObject.Initializer(),
            val _id: String = "",
            val choices: List<MultiChoiceOption> = emptyList(),
            val answerDescription: String = "",
            var userAnswer: MultiChoiceQuestionUserAnswer? = null,
            val version: String = "",
            val buttonString: String? = "",
            val headerString: String? = ""
    ) {
        /**
         * Reads the fields in the order the outer writeToParcel writes them. A missing id,
         * answerDescription or version becomes "", while buttonString and headerString stay
         * nullable.
         */
        constructor(`in`: Parcel) : this(
                HALObject.Initializer(`in`),
                `in`.readString() ?: "",
                `in`.createTypedArrayList(MultiChoiceOption.CREATOR) ?: emptyList(),
                `in`.readString() ?: "",
                `in`.readParcelable<MultiChoiceQuestionUserAnswer>(MultiChoiceQuestionUserAnswer::class.java.classLoader),
                `in`.readString() ?: "",
                `in`.readString(),
                `in`.readString()
        )
    }

    constructor(init: Initializer = Initializer()) : super(init.superInit) {
        _id = init._id
        choices = init.choices
        answerDescription = init.answerDescription
        userAnswer = init.userAnswer
        version = init.version
        buttonString = init.buttonString
        headerString = init.headerString
    }

    constructor(`in`: Parcel) : this(Initializer(`in`))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(_id)
        dest.writeTypedList(choices)
        dest.writeString(answerDescription)
        // The nullable userAnswer goes through writeParcelable, and the Initializer reads it back
        // with readParcelable.
        dest.writeParcelable(userAnswer, 0)
        dest.writeString(version)
        // A null is written as "", so after a round trip through a Parcel this field reads ""
        // rather than null.
        dest.writeString(if(buttonString == null ) "" else buttonString)
        dest.writeString(if(headerString == null ) "" else headerString)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getID(): String {
        return _id
    }

    // Marks the user's chosen option and computes each option's share of all votes.
    fun preprocess() {
        // Votes are summed in a full first pass, because every percentage needs the final total.
        var totalVotes = 0
        for (option in choices) {
            if (userAnswer != null) {
                if (userAnswer!!.selectedAnswer != null) {
                    // This only sets flags; an option flagged earlier is not cleared here.
                    if (TextUtils.equals(userAnswer!!.selectedAnswer, option.getID())) {
                        option.isSelected = true
                    }
                }
            }
            totalVotes += option.voteCount
        }

        for (option in choices) {
            // A total of zero or less gives every option 0.0, which avoids dividing by zero.
            // Otherwise the share is a fraction: votes of 3 and 1 give 0.75 and 0.25.
            if (totalVotes <= 0) {
                option.percent = 0.0f
                continue
            }
            option.percent = option.voteCount.toFloat() / totalVotes.toFloat()
        }
    }

    var isAnswered: Boolean
        get() = if (userAnswer != null) userAnswer!!.showAnswers else false
        set(answered) {
            // Without a userAnswer the call returns at once, so neither the selection nor the
            // votes change.
            if (userAnswer == null) {
                return
            }
            userAnswer!!.showAnswers = answered
            // Clearing the answer takes back the vote the selection added, and a count never drops
            // below zero.
            if (!answered) {
                for (option in choices) {
                    if (option.isSelected) {
                        if (option.voteCount > 0) {
                            option.voteCount--
                        }
                    }
                    option.isSelected = false
                }
                userAnswer!!.selectedAnswer = null
            }
        }

    var selectedOption: MultiChoiceOption?
        get() {
            // Returns the first option in list order that is either flagged as selected or whose
            // id equals the stored answer.
            for (option in choices) {
                if (option.isSelected) {
                    return option
                }
                if (userAnswer == null) {
                    continue
                }
                if (option.id == userAnswer!!.selectedAnswer) return option
            }
            return null
        }
        set(option) {
            // Choosing the option that is already selected returns early, so its vote is not
            // counted twice.
            if (option == null) return
            if (option.isSelected) return

            // The vote of the previous selection is removed. For example, if A has 5 votes and is
            // selected, choosing B with 2 leaves A at 4 and B at 3.
            for (oneOption in choices) {
                if (oneOption.isSelected && oneOption.voteCount > 0) {
                    oneOption.voteCount--
                }
                oneOption.isSelected = false
            }

            option.isSelected = true
            option.voteCount++
            if (userAnswer != null) {
                userAnswer!!.selectedAnswer = option.getID()
            }
            // This sets showAnswers only when a userAnswer exists.
            isAnswered = true
        }

    /**
     * A question with no option marked as the answer counts as a survey, and so does one with an
     * empty choices list.
     */
    val isSurvey: Boolean
        get() {
            for (option in choices) {
                if (option.isAnswer) return false
            }
            return true
        }

    val isNewQuiz: Boolean
        get() {
            // This is true only when version is exactly "2".
            return !version.isEmpty() && version == VERSION_TWO
        }

    companion object {
        const val VERSION_TWO = "2"

        @JvmField
        val CREATOR: Parcelable.Creator<MultiChoiceQuestion> = object : Parcelable.Creator<MultiChoiceQuestion> {
            override fun createFromParcel(`in`: Parcel): MultiChoiceQuestion {
                return MultiChoiceQuestion(`in`)
            }

            override fun newArray(size: Int): Array<MultiChoiceQuestion?> {
                return arrayOfNulls(size)
            }
        }
       /**
        * Built from the default Initializer, so it has an empty id and no choices.
        */
       val nullObjectInstance = MultiChoiceQuestion()
    }
}
